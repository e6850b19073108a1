/*
 * Defines the SQLite schema as string constants: table and column names, plus the CREATE, INSERT,
 * DELETE and DROP statements that DatabaseHelper executes. Each nested class describes one table
 * and, through BaseColumns, uses _ID as an integer primary key that aliases SQLite's rowid. The
 * offer, category and region tables hold the cached content. The geocode, offer_category and
 * offer_region tables point back to them by _id, while favorite points to offers by url. Every
 * INSERT uses ? placeholders in a fixed column order, so callers bind by those positions.
 */
package ch.mda.sbbrailawayfreizeit.db;

import android.provider.BaseColumns;

/**
 * SBBRailAwayFreizeitContract
 * Contract class simplifies access to columns and tables.
 */

public final class SBBRailAwayFreizeitContract {

    /**
     * File name passed to SQLiteOpenHelper; changing it makes the app open a new database created
     * through onCreate rather than the existing file.
     */
    public static final String DB_NAME = "SBBRailAwayFreizeit.db";

    /**
     * Holds no state; every member is static.
     */
    public SBBRailAwayFreizeitContract() {
    }

    /**
     * One row per offer; dumpData deletes and reinserts all of them, so an offer's _id is assigned
     * anew on each dump.
     */
    public static abstract class OfferEntry implements BaseColumns {

        public static final String TABLE_NAME = "offer";

        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_SUBTITLE = "subtitle";
        public static final String COLUMN_NAME_ABSTRACT = "abstract";
        public static final String COLUMN_NAME_IMAGE = "image";
        public static final String COLUMN_NAME_PRIORIZATION = "priorization";
        public static final String COLUMN_NAME_WEATHER = "weather";

        /**
         * Every content column is TEXT; _id as INTEGER PRIMARY KEY lets the row id returned by
         * executeInsert serve directly as the key the link tables store.
         */
        public static final String CREATE_TABLE_STATEMENT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                        OfferEntry._ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_TYPE + " TEXT," +
                        COLUMN_NAME_URL + " TEXT," +
                        COLUMN_NAME_TITLE + " TEXT," +
                        COLUMN_NAME_SUBTITLE + " TEXT," +
                        COLUMN_NAME_ABSTRACT + " TEXT," +
                        COLUMN_NAME_IMAGE + " TEXT," +
                        COLUMN_NAME_PRIORIZATION + " TEXT," +
                        COLUMN_NAME_WEATHER + " TEXT" +
                        " );";

        /**
         * Column order here fixes the bind indexes 1 to 8 in dumpData; _id is omitted so SQLite
         * assigns it.
         */
        public static final String INSERT_ROW_STATEMENT =
                "INSERT INTO " + TABLE_NAME + " (" +
                        COLUMN_NAME_TYPE + "," +
                        COLUMN_NAME_URL + "," +
                        COLUMN_NAME_TITLE + "," +
                        COLUMN_NAME_SUBTITLE + "," +
                        COLUMN_NAME_ABSTRACT + "," +
                        COLUMN_NAME_IMAGE + "," +
                        COLUMN_NAME_PRIORIZATION + "," +
                        COLUMN_NAME_WEATHER + ") VALUES (?,?,?,?,?,?,?,?);";

        /**
         * DELETE empties the table but keeps it, as dumpData needs; DROP removes the table for a
         * schema rebuild, and IF EXISTS keeps it from failing when the table is absent.
         */
        public static final String DELETE_TABLE_STATEMENT = "DELETE FROM " + TABLE_NAME;
        public static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Category lookup table; id_name stores the nameId that dumpData keys its map on.
     */
    public static abstract class CategoryEntry implements BaseColumns {

        public static final String TABLE_NAME = "category";

        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_ID_NAME = "id_name";

        /**
         * No UNIQUE constraint on id_name, so duplicate nameIds produce separate rows.
         */
        public static final String CREATE_TABLE_STATEMENT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                        CategoryEntry._ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_TITLE + " TEXT, " +
                        COLUMN_NAME_ID_NAME + " TEXT );";

        public static final String INSERT_ROW_STATEMENT =
                "INSERT INTO " + TABLE_NAME + " (" +
                        COLUMN_NAME_TITLE + "," +
                        COLUMN_NAME_ID_NAME + ") VALUES (?,?);";

        public static final String DELETE_TABLE_STATEMENT = "DELETE FROM " + TABLE_NAME;
        public static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Region table, with the same shape and use as category.
     */
    public static abstract class RegionEntry implements BaseColumns {

        public static final String TABLE_NAME = "region";

        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_ID_NAME = "id_name";

        public static final String CREATE_TABLE_STATEMENT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                        RegionEntry._ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_TITLE + " TEXT, " +
                        COLUMN_NAME_ID_NAME + " TEXT );";

        public static final String INSERT_ROW_STATEMENT =
                "INSERT INTO " + TABLE_NAME + " (" +
                        COLUMN_NAME_TITLE + "," +
                        COLUMN_NAME_ID_NAME + ") VALUES (?,?);";

        public static final String DELETE_TABLE_STATEMENT = "DELETE FROM " + TABLE_NAME;
        public static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Zero or more coordinate rows per offer, linked by offer_id.
     */
    public static abstract class GeocodeEntry implements BaseColumns {

        public static final String TABLE_NAME = "geocode";

        public static final String COLUMN_NAME_LATITUDE = "latitude";
        public static final String COLUMN_NAME_LONGITUDE = "longitude";
        public static final String COLUMN_NAME_OFFER_ID = "offer_id";

        /**
         * Latitude and longitude are declared TEXT, so SQLite's type affinity stores numeric
         * values bound into them as text.
         */
        public static final String CREATE_TABLE_STATEMENT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                        GeocodeEntry._ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_LATITUDE + " TEXT," +
                        COLUMN_NAME_LONGITUDE + " TEXT," +
                        COLUMN_NAME_OFFER_ID + " integer," +
                        " FOREIGN KEY (" + COLUMN_NAME_OFFER_ID + ") REFERENCES " +
                        OfferEntry.TABLE_NAME + "(" + OfferEntry._ID + ") " +
                        " );";

        /**
         * offer_id comes first here though it is last in the table, so it is bind index 1.
         */
        public static final String INSERT_ROW_STATEMENT =
                "INSERT INTO " + TABLE_NAME + " (" +
                        COLUMN_NAME_OFFER_ID + "," +
                        COLUMN_NAME_LATITUDE + "," +
                        COLUMN_NAME_LONGITUDE + ") VALUES (?,?,?);";

        public static final String DELETE_TABLE_STATEMENT = "DELETE FROM " + TABLE_NAME;
        public static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Stores favorites by offer url rather than offer _id; offer ids are reassigned with every
     * dump, while this table holds urls and is never cleared or dropped by DatabaseHelper.
     */
    public static abstract class FavoriteEntry implements BaseColumns {

        public static final String TABLE_NAME = "favorite";

        public static final String COLUMN_NAME_OFFER_URL = "offer_url";

        public static final String CREATE_TABLE_STATEMENT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                        FavoriteEntry._ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_OFFER_URL + " TEXT NOT NULL, " +
                        "FOREIGN KEY (" + COLUMN_NAME_OFFER_URL + ") REFERENCES " +
                        OfferEntry.TABLE_NAME + "(" + OfferEntry.COLUMN_NAME_URL + ")" +
                        ");";

        public static final String INSERT_ROW_STATEMENT =
                "INSERT INTO " + TABLE_NAME + " (" +
                        COLUMN_NAME_OFFER_URL + ") VALUES (?);";

        /**
         * LIKE compares ASCII letters case-insensitively and treats % and _ in the bound value as
         * wildcards, so one call can delete several rows whose urls match the pattern.
         */
        public static final String DELETE_ROW_STATEMENT =
                "DELETE FROM " + TABLE_NAME +
                        " WHERE " + COLUMN_NAME_OFFER_URL + " LIKE ?";

        public static final String DELETE_TABLE_STATEMENT = "DELETE FROM " + TABLE_NAME;

        public static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }


    /**
     * Many-to-many link between offers and categories, with one row per category listed on an
     * offer; nothing makes the pair unique, so a category listed twice on one offer yields two
     * rows.
     */
    public static abstract class OfferCategoryEntry implements BaseColumns {

        public static final String TABLE_NAME = "offer_category";

        public static final String COLUMN_NAME_OFFER_ID = "offer_id";
        public static final String COLUMN_NAME_CATEGORY_ID = "category_id";

        /**
         * Both ids are NOT NULL, so every row must name an offer and a category.
         */
        public static final String CREATE_TABLE_STATEMENT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                        OfferCategoryEntry._ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_OFFER_ID + " integer NOT NULL," +
                        COLUMN_NAME_CATEGORY_ID + " integer NOT NULL," +
                        " FOREIGN KEY (" + COLUMN_NAME_OFFER_ID + ") REFERENCES " +
                        OfferEntry.TABLE_NAME + "(" + OfferEntry._ID + ")," +
                        " FOREIGN KEY (" + COLUMN_NAME_CATEGORY_ID + ") REFERENCES " +
                        CategoryEntry.TABLE_NAME + "(" + CategoryEntry._ID + ")" +
                        " );";

        public static final String INSERT_ROW_STATEMENT =
                "INSERT INTO " + TABLE_NAME + " (" +
                        COLUMN_NAME_OFFER_ID + "," +
                        COLUMN_NAME_CATEGORY_ID + ") VALUES (?,?);";

        public static final String DELETE_TABLE_STATEMENT = "DELETE FROM " + TABLE_NAME;

        public static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Many-to-many link between offers and regions, shaped like offer_category; dumpData writes no
     * row for a pair whose region is not among the dumped regions.
     */
    public static abstract class OfferRegionEntry implements BaseColumns {

        public static final String TABLE_NAME = "offer_region";

        public static final String COLUMN_NAME_OFFER_ID = "offer_id";
        public static final String COLUMN_NAME_REGION_ID = "region_id";

        public static final String CREATE_TABLE_STATEMENT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                        OfferRegionEntry._ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_OFFER_ID + " integer NOT NULL," +
                        COLUMN_NAME_REGION_ID + " integer NOT NULL," +
                        " FOREIGN KEY (" + COLUMN_NAME_OFFER_ID + ") REFERENCES " +
                        OfferEntry.TABLE_NAME + "(" + OfferEntry._ID + ")," +
                        " FOREIGN KEY (" + COLUMN_NAME_REGION_ID + ") REFERENCES " +
                        RegionEntry.TABLE_NAME + "(" + RegionEntry._ID + ")" +
                        " );";

        /**
         * Bind index 1 is the offer id and index 2 the region id, matching dumpData.
         */
        public static final String INSERT_ROW_STATEMENT =
                "INSERT INTO " + TABLE_NAME + " (" +
                        COLUMN_NAME_OFFER_ID + "," +
                        COLUMN_NAME_REGION_ID + ") VALUES (?,?);";

        public static final String DELETE_TABLE_STATEMENT = "DELETE FROM " + TABLE_NAME;

        public static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }
}
