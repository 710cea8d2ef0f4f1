/*
 * A category record: the index that items refer to, and its display name.
 */
package article;

/**
 * A sort key (category) that sort items belong to.
 */
public interface SortKeyItem {
    int getIndex();

    String getName();
}
