/*
 * Immutable record of one version file line, with chapter, order, link, name and long name given
 * once to the constructor and returned unchanged by the VersionItem getters. Nothing is checked,
 * so nulls and any numbers pass through as given.
 */
package items;

import article.VersionItem;

/**
 * One parsed line of the version file.
 */
public class HeaderLine implements VersionItem {
    private final int chapter;
    private final int order;
    private final String link;
    private final String name;
    private final String longName;

    public HeaderLine(int chapter, int order, String link, String name, String longName) {
        this.chapter = chapter;
        this.order = order;
        this.link = link;
        this.name = name;
        this.longName = longName;
    }

    @Override
    public int getChapter() {
        return chapter;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLongName() {
        return longName;
    }
}
