/*
 * A named entry at an index, optionally filed under a SortKeyItem.
 */
package article;

/**
 * A searchable name of one article block (index), under an optional sort key.
 */
public interface SortItem {
    SortKeyItem getSortKeyItem();

    int getIndex();

    String getName();
}
