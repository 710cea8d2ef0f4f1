// Stand-in for androidx.core's style extractors, merged under one int-mode class: mode 6 reads a
// res.FontEntry (font resource), mode 8 a provider.FontInfo (downloadable font).
package webview;

import app.support.CallbackDispatcher;
import graphics.FontMatcher;
import provider.FontInfo;
import res.FontEntry;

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
                return ((FontEntry) font).weight;
            default:
                return ((FontInfo) font).weight;
        }
    }

    @Override
    public boolean isItalic(Object font) {
        switch (mode) {
            case 6:
                return ((FontEntry) font).italic;
            default:
                return ((FontInfo) font).italic;
        }
    }
}
