package cz.torvalin.android.medisalarm.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cz.torvalin.android.medisalarm.core.AppSettings;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;
import cz.torvalin.android.medisalarm.model.DbVersionItem;

import db.AppComponent;

import items.HeaderLine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import security.KeyProvider;
import server.DataServer;
import task.DownloadTask;
import task.ExtractTask;
import util.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mixes ChangeStateEvent objects with the String messages of error and progress events.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onState(ChangeStateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onError(ErrorEvent event) {
        events.add(event.message);
    }

    @Subscribe
    public void onProgress(ProgressUpdateEvent event) {
        events.add(event.message);
    }

    @Before
    public void listen() {
        Host.device();
        Host.settle();
        // Registering after Host.settle leaves events from the setup out of the list.
        App.bus.register(this);
    }

    private void askVersion(DataServer server, String path) {
        // The system property points the service at the fake server; path is appended, e.g.
        // "/jinde" for a path the server does not know.
        System.setProperty("medisalarm.dataServer", server.address() + path);
        try {
            UpdateService.retrieveVersion(app, 0);
            Host.settle();
        } finally {
            // Cleared in finally so a failing call cannot leave later tests aimed at this server.
            System.clearProperty("medisalarm.dataServer");
        }
    }

    @Test
    public void retrieveVersionPostsTheDataServersVersion() throws Exception {
        // Only the text before the comma, B250, is expected in EXTRA_NEW_VERSION.
        try (DataServer server = new DataServer("B250,2025-01-31")) {
            askVersion(server, "");
        }
        assertEquals(List.of(ChangeStateEvent.VERSION_RETRIEVED), events);
        assertEquals("B250", ChangeStateEvent.VERSION_RETRIEVED.getExtras().getString(ChangeStateEvent.EXTRA_NEW_VERSION));
    }

    @Test
    public void versionRepliesWithAnAddressOrWithoutAnswerAreNoVersion() throws Exception {
        DataServer server = new DataServer("B250");
        // Once the server announces an app version and address, the reply asks for an app update
        // instead of giving a data version.
        server.setApp("1.1", "http://127.0.0.1/medisalarm.apk");
        askVersion(server, "");
        assertEquals(List.of(ChangeStateEvent.APP_UPDATE_REQUIRED), events);
        assertEquals("http://127.0.0.1/medisalarm.apk", ChangeStateEvent.APP_UPDATE_REQUIRED.getExtras().getString(ChangeStateEvent.EXTRA_APP_DOWNLOAD_URL));

        events.clear();
        // An unknown path answers 404, reported through error_noVersionData formatted with "404:
        // Not Found".
        askVersion(server, "/jinde");
        assertEquals(List.of(String.format(app.getString(R.string.error_noVersionData), "404: Not Found")), events);

        events.clear();
        // With the server closed there is no answer at all, which gives the short message.
        server.close();
        askVersion(server, "");
        assertEquals(List.of(app.getString(R.string.error_noVersionData_short)), events);
    }

    /** The service as it is after any intent, e.g. the ping every screen sends. */
    private UpdateService service() {
        // ping queues an intent; the service is created from it and handles it on this thread,
        // leaving it as any intent would.
        UpdateService.ping(app);
        Intent ping = shadowOf(app).getNextStartedService();
        UpdateService service = Robolectric.buildIntentService(UpdateService.class, ping).create().get();
        service.onHandleIntent(ping);
        return service;
    }

    /** What updateFromSD does once the registration check has let it through. */
    private void decompress(UpdateService service, ExtractTask task) throws Exception {
        // decompressFile is private, so reflection reaches it; setAccessible must come before
        // invoke.
        Method decompressFile = UpdateService.class.getDeclaredMethod("decompressFile", ExtractTask.class);
        decompressFile.setAccessible(true);
        decompressFile.invoke(service, task);
    }

    private File external(String name) {
        return new File(app.getExternalFilesDir(null), name);
    }

    @Test
    public void updateFromSdInstallsTheDatabaseFromTheDownloaded7z() throws Exception {
        // Writes a database whose only version row is B250, closes it so the file is complete,
        // copies its bytes and deletes it, so the only copy left is inside the 7z archive.
        AppComponent made = new AppComponent(app);
        made.getDao(DbVersionItem.class).create(new DbVersionItem(new HeaderLine(-1, 0, "VERSION", "B250", "B250"), null));
        made.close();
        File database = app.getDatabasePath(AppComponent.DATABASE_NAME);
        byte[] ready = Files.readAllBytes(database.toPath());
        assertTrue(database.delete());
        // getUpdateFileName(true) gives the 7z name; the zip test uses false.
        File archive = external(App.settings.getUpdateFileName(true));
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            out.putArchiveEntry(out.createArchiveEntry(database, AppComponent.DATABASE_NAME));
            out.write(ready);
            out.closeArchiveEntry();
        }
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        DownloadManager.Request download = new DownloadManager.Request(Uri.parse("http://127.0.0.1/update.7z"));
        long id = downloads.enqueue(download);
        // The download is marked successful and UPDATE_IN_PROGRESS set, so the test can check that
        // decompression clears both.
        shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(AppSettings.isDownloadRunning(app, id, true));
        App.settings.k_3.edit().putBoolean("UPDATE_IN_PROGRESS", true).commit();

        UpdateService service = service();
        decompress(service, new DownloadTask(service, archive, id, downloads));

        // After installing, the current version is B250, the archive and the extracted file are
        // gone, and progress at 100% precedes UPDATED_FROM_SD.
        assertEquals("B250", App.settings.getCurrent(App.getDbHelper(app)).getName());
        assertFalse(archive.exists());
        assertFalse(external(AppComponent.DATABASE_NAME).exists());
        assertFalse(AppSettings.isDownloadRunning(app, id, true));
        assertFalse(App.settings.k_3.getBoolean("UPDATE_IN_PROGRESS", true));
        assertEquals(List.of(app.getString(R.string.progress_extractingDownloadedUpdate) + " 100%", ChangeStateEvent.UPDATED_FROM_SD), events);
    }

    @Test
    public void aZipIsOpenedWithTheKeyProvidersPassword() throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setFileNameInZip("wwwverze.dat");
        byte[] data = "B250\n".getBytes(StandardCharsets.US_ASCII);
        // The zip is AES-encrypted with KeyProvider's password, so wwwverze.dat is only extracted
        // if decompression uses that same password.
        try (ZipFile zip = new ZipFile(external(App.settings.getUpdateFileName(false)), new KeyProvider(app).getPassword())) {
            zip.addStream(new ByteArrayInputStream(data), parameters);
        }
        boolean[] ran = {false};

        // ExtractTask has one method; the lambda records that it ran after extraction.
        decompress(service(), () -> ran[0] = true);

        assertTrue(ran[0]);
        assertArrayEquals(data, Files.readAllBytes(external("wwwverze.dat").toPath()));
    }

    @Test
    public void aBrokenOrMissingArchiveIsReportedAndNothingRuns() throws Exception {
        // Bytes that are not a 7z give decompressError; once the file is deleted,
        // downloadNotFound. The task never runs, so "ran" never appears.
        Files.write(external(App.settings.getUpdateFileName(true)).toPath(), "7z? ne".getBytes(StandardCharsets.US_ASCII));
        UpdateService service = service();
        ExtractTask never = () -> events.add("ran");
        decompress(service, never);
        assertTrue(external(App.settings.getUpdateFileName(true)).delete());
        decompress(service, never);

        assertEquals(List.of(app.getString(R.string.error_decompressError), app.getString(R.string.error_downloadNotFound)), events);
    }

    @Test
    public void theDatabaseAndCacheActionsDoTheirWork() throws Exception {
        UpdateService.openDb(app);
        Host.settle();
        App.getDbHelper(app).getDao(DbVersionItem.class).create(new DbVersionItem(new HeaderLine(-1, 0, "VERSION", "B250", "B250"), null));
        File cached = new File(app.getCacheDir(), "stranka.html");
        Files.write(cached.toPath(), new byte[1]);
        // The export runs before clearDb, so the exported copy still has the B250 row.
        UpdateService.clearCache(app);
        UpdateService.copyDBtoSD(app);
        UpdateService.clearDb(app);
        Host.settle();

        assertFalse(cached.exists());
        try (SQLiteDatabase exported = SQLiteDatabase.openDatabase(external(AppComponent.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals("B250", DatabaseUtils.stringForQuery(exported, "SELECT name FROM version", null));
        }
        // After clearing, getCurrent returns the DbVersionItem.NULL instance itself.
        assertSame(DbVersionItem.NULL, App.settings.getCurrent(App.getDbHelper(app)));
        // DEMO_DATA_LOADED comes between export and clear; only ChangeStateEvents are compared
        // because progress messages are mixed in.
        assertEquals(List.of(ChangeStateEvent.DB_OPENED, ChangeStateEvent.CACHE_CLEARED, ChangeStateEvent.DB_EXPORTED,
                ChangeStateEvent.DEMO_DATA_LOADED, ChangeStateEvent.DB_CLEARED),
                events.stream().filter(event -> event instanceof ChangeStateEvent).collect(Collectors.toList()));
    }

    @Test
    public void terminateEndsTheProcess() {
        UpdateService.terminateApp(app);
        // Host.exitStatus runs settle and returns the status the process tried to exit with, here
        // 1.
        assertEquals(Integer.valueOf(1), Host.exitStatus(Host::settle));
    }
}
