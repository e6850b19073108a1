/*
 * Collects the latitude/longitude pairs stored for one offer; OfferRepository calls it once for
 * each offer it builds.
 */
package ch.mda.sbbrailawayfreizeit.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * gets the geocodes by offer_id given
 */
public class GeocodeRepository {

    public static ArrayList<Geocode> getGeocodesByOfferId(long id, SQLiteDatabase db) {

        ArrayList<Geocode> liste = new ArrayList<Geocode>();

        String where = "offer_id = ?";
        String selectionArgs[] = {"" + id};
        Geocode geocode = null;


        Cursor cursor = db.query("geocode", null, where, selectionArgs, null, null, null);

        // Checking the count first keeps the do-while from reading a row that does not exist; with
        // no rows the list comes back empty, not null.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                geocode = new Geocode(cursor.getString(cursor.getColumnIndex("latitude")),
                        cursor.getString(cursor.getColumnIndex("longitude")));
                liste.add(geocode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return liste;
    }

}
