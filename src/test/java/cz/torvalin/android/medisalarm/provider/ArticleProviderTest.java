/*
 * Reads article pages and attached files back through the app's article content provider after the
 * bundled demo data has been copied to the external files folder and parsed. Page URIs carry
 * ZobMod (the page) and pozice (the position) after a '$' where a query would have '?', and every
 * read goes through the content resolver and is decoded as UTF-8, so each check is a plain
 * substring test on the served HTML.
 */
package cz.torvalin.android.medisalarm.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.service.UpdateService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The stream is closed by try-with-resources before the text is returned, whatever the
     * provider served.
     */
    private String read(String uri) throws Exception {
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String page(int page, int position) throws Exception {
        return read("content://" + ArticleProvider.AUTHORITY + "/db/nacti.php$ZobMod=" + page + "&pozice=" + position);
    }

    @Test
    public void servesThePageOfTheArticleAtAPositionTheIntroAndLinkArticles() throws Exception {
        Host.device();
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        UpdateService.copyDemoData(RuntimeEnvironment.getApplication(), dir);
        // The parse is only queued here; Host.settle runs it so the database holds the demo
        // articles before any page is read.
        UpdateService.startParse(RuntimeEnvironment.getApplication(), dir);
        Host.settle();

        // position P is sort index P-1: its 8 articles are pages 0-7
        assertTrue(page(0, 1).contains("<h2>Aceton – Identifikace</h2>"));
        assertTrue(page(3, 2).contains("<h2>Čpavek – Hašení požáru</h2>"));
        assertTrue(page(7, 4).contains("<h2>Kyselina sírová – Přeprava</h2>"));
        // no article chosen: link article UVOD<-P> on page 0, UVOD<-P>_<page> on the others
        assertTrue(page(0, -1).contains("<h2>Ukázková data</h2>"));
        assertTrue(page(4, -1).contains("<h2>Oddíl 5 – Únik látky</h2>"));
        assertTrue(page(0, -3).contains("<h2>Žádná látka není vybrána</h2>"));
        // No link article matches this page, so the provider still answers, with an empty body.
        assertTrue(page(2, -3).contains("<body></body>"));

        // buildArticleUri produces a '?' query, while the provider's paths use '$', so it is
        // swapped before reading.
        String link = ArticleProvider.buildArticleUri("SVETYPL", "S-věty").toString().replace('?', '$');
        assertTrue(read(link).contains("<title>S-věty</title></head><body><h2>S-věty (PL)</h2><p>S2 Chronić przed dziećmi.</p>"));
        // %23 is an encoded '#', so the link names #SOUBOR:aceton.pdf, which is served as a PDF
        // file rather than an HTML page.
        String file = "content://" + ArticleProvider.AUTHORITY + "/db/odkaz.php$odk=%23SOUBOR:aceton.pdf";
        assertEquals("application/pdf", resolver.getType(Uri.parse(file)));
        assertTrue(read(file).startsWith("%PDF-"));
    }
}
