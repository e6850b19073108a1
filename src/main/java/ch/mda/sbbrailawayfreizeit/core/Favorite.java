/*
 * Holds one favorite as a row id and an offer URL; insert writes the URL as a new row of the
 * favorite table inside a transaction and returns the new row id, and OfferRepository.getFavorites
 * later joins these URLs to offers.
 */
package ch.mda.sbbrailawayfreizeit.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class Favorite {
    private long id;
    private String offerUrl;

    public Favorite() {
    }

    public Favorite(long id, String offerUrl) {
        this.id = id;
        this.offerUrl = offerUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOfferUrl() {
        return offerUrl;
    }

    public void setOfferUrl(String offerUrl) {
        this.offerUrl = offerUrl;
    }

    /**
     * The result comes from executeInsert, which is -1 when the insert fails; the local id shadows
     * the field, so this object's id is left unchanged.
     */
    public long insert(SQLiteDatabase db) {
        long id = 0;

        try {
            String insertFavoriteSQL = "INSERT INTO favorite (offer_url) VALUES (?);";

            db.beginTransaction();
            SQLiteStatement statement = db.compileStatement(insertFavoriteSQL);
            statement.bindString(1, this.getOfferUrl());


            id = statement.executeInsert();
            statement.clearBindings();
            statement.close();


        } finally {

            //commit data to the table
            db.setTransactionSuccessful();

            //end transaction
            db.endTransaction();
        }
        return id;
    }
}
