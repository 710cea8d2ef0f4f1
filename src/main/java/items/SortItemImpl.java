/*
 * Mutable holder behind SortItem: the public fields are filled after construction and the getters
 * read them, so sortKeyItem stays null until set.
 */
package items;

import article.SortItem;
import article.SortKeyItem;

/**
 * A parsed line of the sort file.
 */
public class SortItemImpl implements SortItem {
    public int index;
    public String name;
    public SortKeyItem sortKeyItem;

    @Override
    public SortKeyItem getSortKeyItem() {
        return sortKeyItem;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getName() {
        return name;
    }
}
