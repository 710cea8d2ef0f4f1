// Stand-in for androidx.core's font style extractor: weight and slant of a font entry.
package graphics;

public interface FontMatcher {

    int getWeight(Object font);

    boolean isItalic(Object font);
}
