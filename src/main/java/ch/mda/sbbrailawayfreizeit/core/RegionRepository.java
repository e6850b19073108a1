package ch.mda.sbbrailawayfreizeit.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class RegionRepository {

    /**
     * Returns an ArrayList with regions by @param offer_id given.
     */

    public static ArrayList<Region> getRegionsByOfferId(long offer_id, SQLiteDatabase db) {
        ArrayList<Region> liste = new ArrayList<Region>();
        // Joins region with offer_region on the region id, selecting only id_name and title, so
        // each Region built here carries no _id.
        String query = "SELECT id_name, title FROM region, offer_region WHERE region._id = region_id AND offer_id = ?;";
        String selectionArgs[] = {"" + offer_id};
        Cursor cursorReg = db.rawQuery(query, selectionArgs);
        Region region;
        // An offer without regions gets an empty list.
        while (cursorReg.moveToNext()) {
            region = new Region(cursorReg.getString(cursorReg.getColumnIndex("id_name")),
                    cursorReg.getString(cursorReg.getColumnIndex("title")));
            liste.add(region);
        }
        cursorReg.close();

        return liste;
    }

    /**
     * return a region map of all regions (TreeMap) because of orders by title
     */
    public static Map<String, String> getRegions(SQLiteDatabase db) {

        //TreeMap to sort the array, by Title
        Map<String, String> regionsmap = new TreeMap<String, String>();
        String sortOrder = "title ASC";
        String[] projection = new String[]{"title", "id_name"};
        Cursor cursor = db.query("region", projection, null, null, null, null, sortOrder);

        while (cursor.moveToNext()) {
            regionsmap.put(cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("id_name")));
        }

        cursor.close();

        return regionsmap;
    }

    /**
     * gets the region by the nameId
     */
    public static Region getRegionByNameId(String nameId, SQLiteDatabase db) {

        // LIKE compares ASCII letters case-insensitively and treats % and _ in nameId as
        // wildcards; when several rows match, the loop keeps the last one; with none, null.
        String selectRegion = "id_name LIKE ?";
        String where[] = {nameId};
        Cursor cursor = db.query("region", null, selectRegion, where, null, null, null, null);
        Region region = null;

        while (cursor.moveToNext()) {
            region = new Region(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("id_name")),
                    cursor.getString(cursor.getColumnIndex("title")));

        }

        cursor.close();
        return region;
    }

}
