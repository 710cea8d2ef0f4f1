/*
 * The fields of one version-file line: chapter, order, link, short name and long name.
 */
package article;

/**
 * A line of the version file: data version headers and the chapters' entries.
 */
public interface VersionItem {
    int getChapter();

    int getOrder();

    String getLink();

    String getName();

    String getLongName();
}
