/*
 * Checks that FileLockHandle gives one lock per path, backed by a .lck file in the given
 * directory. A second handle for the same path blocks in its constructor until the first is
 * released, and then shares the same lock object. The test also checks how MigrationStep values
 * sort.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FileLockHandleTest {

    @Test
    public void oneLockPerPathHeldUntilRelease() throws Exception {
        File dir = Files.createTempDirectory("locks").toFile();
        FileLockHandle first = new FileLockHandle("db", dir, true);
        assertTrue(new File(dir, "db.lck").exists());
        assertTrue(first.channel.isOpen());

        // Another handle for the same path waits in its constructor until the first is released.
        ExecutorService other = Executors.newSingleThreadExecutor();
        Future<FileLockHandle> second = other.submit(() -> new FileLockHandle("db", dir, false));
        // The 200 ms pause lets the second constructor reach its wait before the check that it has
        // not finished.
        Thread.sleep(200);
        assertFalse(second.isDone());
        first.release();
        assertFalse(first.channel.isOpen());
        FileLockHandle next = second.get(5, TimeUnit.SECONDS);
        assertSame(first.lock, next.lock);
        // Released on the executor thread that acquired it.
        other.submit(next::release).get(5, TimeUnit.SECONDS);

        MigrationStep[] steps = {new MigrationStep(2, 1, "c", ""), new MigrationStep(1, 2, "b", ""), new MigrationStep(1, 1, "a", "")};
        // Steps sort by their first number, then by their second: (1,1) a, (1,2) b, (2,1) c.
        Arrays.sort(steps);
        assertEquals("abc", steps[0].name + steps[1].name + steps[2].name);
    }
}
