/*
 * Mirrors offers, regions and categories into a local SQLite database and rebuilds its schema when
 * the version changes. SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade when the database
 * is opened, using the statement strings from SBBRailAwayFreizeitContract. dumpData replaces all
 * cached rows. It clears six tables, then inserts categories and regions while recording each
 * nameId's new row id. It then inserts offers with their geocodes and with link rows that look up
 * those ids. The favorite table is never cleared or dropped here, so its rows outlive every dump
 * and schema rebuild.
 */
package ch.mda.sbbrailawayfreizeit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import ch.mda.sbbrailawayfreizeit.core.Category;
import ch.mda.sbbrailawayfreizeit.core.Geocode;
import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.core.Region;
import ch.mda.sbbrailawayfreizeit.core.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * DatabaseHelper
 * Handles creation & upgrade of the database.
 * Provides dumpData() method to dump offers, regions, categories & types to the database.
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on the next open of an existing
     * database; lowering it runs onDowngrade.
     */
    public static final int DATABASE_VERSION = 6;

    public DatabaseHelper(Context context) {
        super(context, SBBRailAwayFreizeitContract.DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation order puts offer before the tables whose foreign keys name it, and category and
        // region before the link tables.
        db.execSQL(SBBRailAwayFreizeitContract.OfferEntry.CREATE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.CategoryEntry.CREATE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.RegionEntry.CREATE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.GeocodeEntry.CREATE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.OfferCategoryEntry.CREATE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.OfferRegionEntry.CREATE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.FavoriteEntry.CREATE_TABLE_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops six cached tables but not favorite; onCreate then recreates them empty, and its
        // CREATE TABLE IF NOT EXISTS leaves the existing favorite table and its rows untouched.
        db.execSQL(SBBRailAwayFreizeitContract.OfferEntry.DROP_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.CategoryEntry.DROP_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.RegionEntry.DROP_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.GeocodeEntry.DROP_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.OfferCategoryEntry.DROP_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.OfferRegionEntry.DROP_TABLE_STATEMENT);

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws, so routing to onUpgrade lets a lower
        // DATABASE_VERSION open the file by rebuilding the cached tables the same way.
        onUpgrade(db, oldVersion, newVersion);
    }


    /**
     * dumpData()
     * used to dump data to the database.
     */

    public void dumpData(ArrayList<Offer> offers,
                         ArrayList<Region> regions,
                         ArrayList<Category> categories,
                         ArrayList<Type> types) {

        // Each DELETE below runs outside any explicit transaction and commits on its own, so the
        // cached tables are already empty before any insert starts; favorite is left as it is.
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL(SBBRailAwayFreizeitContract.CategoryEntry.DELETE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.RegionEntry.DELETE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.OfferEntry.DELETE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.GeocodeEntry.DELETE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.OfferCategoryEntry.DELETE_TABLE_STATEMENT);
        db.execSQL(SBBRailAwayFreizeitContract.OfferRegionEntry.DELETE_TABLE_STATEMENT);

        // Each map links a source nameId to the _id its row got in this dump; a duplicate nameId
        // overwrites, so the later row's id wins. Example: if category "x" is inserted as row 3,
        // categoryMap holds x→3 and every offer listing x gets an offer_category row pointing at
        // 3.
        Map<String, Long> categoryMap = new HashMap<>();
        Map<String, Long> regionMap = new HashMap<>();


        // Categories

        try {

            String insertSQL = SBBRailAwayFreizeitContract.CategoryEntry.INSERT_ROW_STATEMENT;

            // All inserts of one table share a transaction; endTransaction in finally commits only
            // if setTransactionSuccessful was reached and otherwise rolls back.
            db.beginTransaction();
            SQLiteStatement stmt = db.compileStatement(insertSQL);

            for (int i = 0; i < categories.size(); i++) {

                stmt.bindString(1, categories.get(i).getTitle());
                stmt.bindString(2, categories.get(i).getNameId());
                // executeInsert returns the new row id, which equals _id because that column is
                // INTEGER PRIMARY KEY, or -1 if the insert failed. Bindings persist between
                // executions, hence the clear after each row.
                long newCategoryId = stmt.executeInsert();

                stmt.clearBindings();

                // category & it's newly saved id in the database into a map to use it later on,
                // when associating the offer <-> category relation.
                categoryMap.put(categories.get(i).getNameId(), newCategoryId);
            }
            stmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Regions

        try {

            String insertSQL = SBBRailAwayFreizeitContract.RegionEntry.INSERT_ROW_STATEMENT;

            // Categories and regions commit in their own transactions, so a later failure among
            // offers leaves them stored while the offer tables stay empty.
            db.beginTransaction();
            SQLiteStatement stmt = db.compileStatement(insertSQL);

            for (int i = 0; i < regions.size(); i++) {

                stmt.bindString(1, regions.get(i).getTitle());
                stmt.bindString(2, regions.get(i).getNameId());
                long newRegionId = stmt.executeInsert();

                regionMap.put(regions.get(i).getNameId(), newRegionId); // save to the map
            }
            stmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }


        // Offers // Geocodes // OfferCategories // OfferRegions

        try {

            String insertSQLOfferEntry = SBBRailAwayFreizeitContract.OfferEntry.INSERT_ROW_STATEMENT;
            String insertSQLGeocodeEntry = SBBRailAwayFreizeitContract.GeocodeEntry.INSERT_ROW_STATEMENT;
            String insertSQLOfferCategoryEntry = SBBRailAwayFreizeitContract.OfferCategoryEntry.INSERT_ROW_STATEMENT;
            String insertSQLOfferRegionEntry = SBBRailAwayFreizeitContract.OfferRegionEntry.INSERT_ROW_STATEMENT;


            // One transaction covers all offer, geocode and link inserts, so an exception before
            // setTransactionSuccessful rolls back every offer of this dump.
            db.beginTransaction();
            SQLiteStatement stmtOfferEntry = db.compileStatement(insertSQLOfferEntry);
            SQLiteStatement stmtGeocodeEntry = db.compileStatement(insertSQLGeocodeEntry);
            SQLiteStatement stmtOfferCategoryEntry = db.compileStatement(insertSQLOfferCategoryEntry);
            SQLiteStatement stmtOfferRegionEntry = db.compileStatement(insertSQLOfferRegionEntry);

            for (int i = 0; i < offers.size(); i++) {

                Offer offer = offers.get(i);

                // Offers

                stmtOfferEntry.bindString(1, offer.getType());
                // Android's bindString rejects null with IllegalArgumentException, so each bound
                // Offer getter must return a non-null string; indexes 1 to 8 follow the column
                // order of OfferEntry.INSERT_ROW_STATEMENT.
                stmtOfferEntry.bindString(2, offer.getUrl());
                stmtOfferEntry.bindString(3, offer.getTitle());
                stmtOfferEntry.bindString(4, offer.getSubtitle());
                stmtOfferEntry.bindString(5, offer.getM_abstract());
                stmtOfferEntry.bindString(6, offer.getImage());
                stmtOfferEntry.bindString(7, offer.getProrization());
                stmtOfferEntry.bindString(8, offer.getWeather());

                long newOfferId = stmtOfferEntry.executeInsert();
                stmtOfferEntry.clearBindings();

                // Geocodes

                for (int j = 0; j < offer.getGeocodes().size(); j++) {

                    Geocode geocode = offer.getGeocodes().get(j);

                    stmtGeocodeEntry.bindLong(1, newOfferId);
                    // Latitude and longitude are bound as doubles, but their columns have TEXT
                    // affinity, so SQLite stores them as text.
                    stmtGeocodeEntry.bindDouble(2, geocode.getLatitude());
                    stmtGeocodeEntry.bindDouble(3, geocode.getLongitude());

                    stmtGeocodeEntry.executeInsert();
                    stmtGeocodeEntry.clearBindings();
                }

                // OfferCategories

                for (int j = 0; j < offer.getCategories().size(); j++) {

                    Category category = offer.getCategories().get(j);

                    stmtOfferCategoryEntry.bindLong(1, newOfferId);
                    // A category nameId absent from categoryMap makes get return null, and
                    // unboxing it throws NullPointerException; nothing here catches it, so the
                    // offer transaction rolls back and dumpData exits before closing the database.
                    stmtOfferCategoryEntry.bindLong(2, categoryMap.get(category.getNameId()));

                    stmtOfferCategoryEntry.executeInsert();
                    stmtOfferCategoryEntry.clearBindings();
                }

                // OfferRegions

                for (int j = 0; j < offer.getRegions().size(); j++) {

                    Region region = offer.getRegions().get(j);

                    try {

                        stmtOfferRegionEntry.bindLong(1, newOfferId);
                        // A region nameId absent from regionMap makes get return null, and
                        // unboxing throws before executeInsert; the catch below prints it and
                        // skips only that link, and the next pass rebinds both parameters.
                        stmtOfferRegionEntry.bindLong(2, regionMap.get(region.getNameId())); // region may be missing from the map

                        stmtOfferRegionEntry.executeInsert();
                        stmtOfferRegionEntry.clearBindings();

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            stmtOfferEntry.close();
            stmtGeocodeEntry.close();
            stmtOfferCategoryEntry.close();
            stmtOfferRegionEntry.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Closes the connection this helper opened; a later getWritableDatabase or
        // getReadableDatabase call opens a new one.
        db.close(); // Closing database connection
    }

}
