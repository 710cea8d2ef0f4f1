// Stand-in for androidx.core's style extractors (private in TypefaceCompatBaseImpl), merged under
// one int-mode class: mode 6 reads a font file entry of a font family resource, mode 8 a
// downloadable font's FontInfo; both are androidx.core's own classes.
package webview;

import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import app.support.CallbackDispatcher;
import graphics.FontMatcher;

public final class FontComparator implements FontMatcher {

    public final int mode;
    public final CallbackDispatcher owner;

    public FontComparator(int mode, CallbackDispatcher owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public int getWeight(Object font) {
        switch (mode) {
            case 6:
                return ((FontFileResourceEntry) font).getWeight();
            default:
                return ((FontInfo) font).getWeight();
        }
    }

    @Override
    public boolean isItalic(Object font) {
        switch (mode) {
            case 6:
                return ((FontFileResourceEntry) font).isItalic();
            default:
                return ((FontInfo) font).isItalic();
        }
    }
}
