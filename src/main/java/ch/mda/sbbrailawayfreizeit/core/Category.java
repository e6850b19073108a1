/*
 * Holds one category's row id, feed id and title; a constructor without an id leaves the id at 0,
 * and the one that takes only nameId leaves the title null.
 */
package ch.mda.sbbrailawayfreizeit.core;

/**
 * A category of offers: its row id in the database, the feed's id (nameId) and its title.
 */
public class Category {
    private long id;
    private String nameId;
    private String title;

    public Category(long id, String nameId, String title) {
        this.id = id;
        this.nameId = nameId;
        this.title = title;
    }

    public Category(String nameId, String title) {
        this.nameId = nameId;
        this.title = title;
    }

    public Category(String nameId) {
        this.nameId = nameId;
    }

    public long getId() {
        return id;
    }

    public String getNameId() {
        return nameId;
    }

    public String getTitle() {
        return title;
    }
}
