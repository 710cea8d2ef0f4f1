package items;

import article.SortKeyItem;

/**
 * A sort key and the lines of the sort file (start to end, inclusive, 0-based) that belong to it.
 */
public class SortKeyRange implements SortKeyItem {
    public int start;
    public int end;
    private final String name;

    public SortKeyRange(int start, int end, String name) {
        this.start = start;
        this.end = end;
        this.name = name;
    }

    @Override
    public int getIndex() {
        return start;
    }

    @Override
    public String getName() {
        return name;
    }
}
