package cz.torvalin.android.medisalarm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.provider.ArticleProvider;
import cz.torvalin.android.medisalarm.service.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class DbCoreTest {

    private static final Charset CP1250 = Charset.forName("Cp1250");

    private final Context context = RuntimeEnvironment.getApplication();

    public static final class Errors {
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void onError(ErrorEvent event) {
            messages.add(event.message);
        }
    }

    /** Writes the data files the app's parser reads from the external files folder. */
    private void write(String sort) throws Exception {
        file("wwwverze.dat", "Demo 1\nREC\n2|1|Dva|DVA|Dlouhý\n\n".getBytes(CP1250));
        // articles "abc" and "defghi": each offset is 1 + the end of its article
        file("wwwalarmkey.dat", "000000040000000A".getBytes(CP1250));
        file("wwwalarm_c.dat", encode("abcdefghi".getBytes(CP1250), 0));
        // links A = "xy", B = "zzz": each offset is 1 + the start of its link; the last closes B
        file("wwwodkazkey.dat", "00000001A\\00000003B\u000100000006\\".getBytes(CP1250));
        file("wwwodkaz_c.dat", encode("xyzzz".getBytes(CP1250), 0));
        // key 1 "Název" owns sort lines 0-1, key 2 "Synonymum" lines 2-3; the last line closes it
        file("sortkey.dat", "000001000000000000 Název\n000002000002000000 Synonymum\n000003000004000000 \n".getBytes(CP1250));
        file("sort.dat", sort.getBytes(CP1250));
    }

    private void file(String name, byte[] data) throws Exception {
        try (OutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), name))) {
            out.write(data);
        }
    }

    /** The content files' encoding: each byte XOR the key byte of its file position. */
    private byte[] encode(byte[] data, int position) {
        byte[] key = context.getPackageName().getBytes(CP1250);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[(position + i) % key.length]);
        }
        return out;
    }

    private List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = App.getDbHelper(context).getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i > 0 ? "|" : "").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void storesRangesFromOffsetsAndRepeatsABlankSortName() throws Exception {
        write("00001Ethanol\n00002Methanol\n00001Líh\n00002\n");
        App.core.parse();

        assertEquals(List.of("1|0|3", "2|3|6"), rows("SELECT _id, offset, size FROM article"));
        assertEquals(List.of("A|0|2", "B|2|3"), rows("SELECT link, offset, size FROM link_article"));
        List<DbAlarmArticle> articles = App.getDbHelper(context).getDao(DbAlarmArticle.class).queryForAll();
        assertEquals("defghi", articles.get(1).getContent());
        assertEquals("zzz", App.getDbHelper(context).getDao(DbLinkArticle.class).queryForEq("link", "B").get(0).getContent());
        assertEquals(List.of("0|1|Ethanol", "1|1|Methanol", "0|2|Líh", "1|2|Líh"),
                rows("SELECT `index`, sort_key_id, name FROM sort_item ORDER BY _id"));
        assertEquals(List.of("~~1~~METHANOL~~,~~2~~LYH~~"), rows("SELECT normalized_searched_text FROM search_item WHERE `index` = 1"));
        assertEquals(List.of("VERSION|Demo 1", "REC|REC", "DVA|Dva"), rows("SELECT link, name FROM version"));
    }

    @Test
    public void aBrokenLineNamesTheFileAndLineAndStoresNothing() throws Exception {
        write("00001Ethanol\n0000xMethanol\n");
        Errors errors = new Errors();
        App.eventBus.register(errors);
        App.core.parse();

        assertEquals(1, errors.messages.size());
        assertTrue(errors.messages.get(0), errors.messages.get(0).endsWith(new File(context.getExternalFilesDir(null), "sort.dat").getAbsolutePath() + ":1"));
        assertEquals(0, App.getDbHelper(context).getDao(DbVersionItem.class).countOf());
    }

    private String firstPage() throws Exception {
        Uri page = Uri.parse("content://" + ArticleProvider.AUTHORITY + "/db/nacti.php$ZobMod=0&pozice=1");
        try (InputStream in = context.getContentResolver().openInputStream(page)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void anUpdateInTheSameProcessHoldsOnlyTheNewDataAndPages() throws Exception {
        Host.device();
        UpdateService.copyDemoData(context, context.getExternalFilesDir(null).getAbsolutePath());
        Host.settle();
        App.core.parse();
        assertTrue(firstPage().contains("<h2>Aceton – Identifikace</h2>"));

        // the update's own steps: the database is deleted, then the new files are parsed
        UpdateService.clearDb(context);
        Host.settle();
        assertTrue(firstPage().contains("<body></body>"));
        write("00001Ethanol\n");
        App.core.parse();

        assertEquals(List.of("2"), rows("SELECT count(*) FROM article"));
        assertEquals(List.of("Demo 1"), rows("SELECT name FROM version WHERE link = 'VERSION'"));
        assertTrue(firstPage().contains("<body>abc</body>"));
    }
}
