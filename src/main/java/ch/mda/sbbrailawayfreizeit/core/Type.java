/*
 * Holds an offer type's id and title as given, with no accessors.
 */
package ch.mda.sbbrailawayfreizeit.core;

/**
 * An offer type of the feed (day trip, groups, schools): its id and title.
 */
public class Type {
    private String id;
    private String title;

    public Type(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
