// Stand-in for androidx.core's font-family resource entry: the fonts of one family.
package res;

public final class FontFamily {

    public final FontEntry[] entries;

    public FontFamily(FontEntry[] entries) {
        this.entries = entries;
    }
}
