/*
 * Looks up and removes rows of the favorite table by their offer_url value, the same column
 * OfferRepository.getFavorites joins to offer URLs.
 */
package ch.mda.sbbrailawayfreizeit.core;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and deletes favorites in the database.
 */
public class FavoriteRepository {

    public static Favorite getFavoriteByUrl(String url, SQLiteDatabase db) {
        Favorite favorite = null;
        String selectFavoriteByUrl = "offer_url = ?";
        String where[] = {url};
        Cursor cursor = db.query("favorite", null, selectFavoriteByUrl, where, null, null, null, null);
        // On an empty result the first getLong throws CursorIndexOutOfBoundsException, which is
        // caught below, so null is returned; with several matching rows the last one read wins.
        cursor.moveToFirst();
        try {
            do {
                favorite = new Favorite(cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("offer_url")));
            }
            while (cursor.moveToNext());
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        cursor.close();
        return favorite;

    }
    public static void deleteFavoriteByUrl (String url,  SQLiteDatabase db){
        String where[] = {url};

        // Removes every row with this URL; when none matches, nothing changes.
        db.delete("favorite", "offer_url = ?", where);
    }
}
