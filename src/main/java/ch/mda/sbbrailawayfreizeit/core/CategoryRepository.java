package ch.mda.sbbrailawayfreizeit.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class CategoryRepository {


    /**
     * Returns an ArrayList with categories by @param id given.
     *
     * @param id (id from offer)
     */

    public static ArrayList<Category> getCategoriesByOfferId(long id, SQLiteDatabase db) {
        ArrayList<Category> liste = new ArrayList<>();
        // Joins category with offer_category on the category id, selecting only id_name and title,
        // so each Category built here carries no _id.
        String query = "SELECT id_name, title FROM category, offer_category WHERE category._id = category_id AND offer_id = ?;";
        String selectionArgs[] = {"" + id};
        Cursor cursorCat = db.rawQuery(query, selectionArgs);
        Category cat;
        // An offer without categories gets an empty list.
        while (cursorCat.moveToNext()) {
            cat = new Category(cursorCat.getString(cursorCat.getColumnIndex("id_name")),
                    cursorCat.getString(cursorCat.getColumnIndex("title")));
            liste.add(cat);
        }
        cursorCat.close();

        return liste;
    }

    /**
     * Returns a map of categories, whith nameId and name.
     */
    public static Map<String, String> getCategories(SQLiteDatabase db) {

        //TreeMap to sort the array, by Title
        Map<String, String> categoriesMap = new TreeMap<>();
        String sortOrder = " title ASC";
        String[] projection = new String[]{"title", "id_name"};
        Cursor cursor = db.query("category", projection, null, null, null, null, sortOrder);

        while (cursor.moveToNext()) {
            categoriesMap.put(cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("id_name")));
        }
        cursor.close();

        return categoriesMap;
    }

    /**
     * returns a category by the nameId
     */

    public static Category getCategoryByNameId(String nameId, SQLiteDatabase db) {
        // LIKE compares ASCII letters case-insensitively and treats % and _ in nameId as
        // wildcards; when several rows match, the loop keeps the last one; with none, null.
        String selectCategory = "id_name LIKE ?";
        String where[] = {nameId};

        Cursor cursor = db.query("category", null, selectCategory, where, null, null, null, null);
        Category category = null;
        while (cursor.moveToNext()) {
            category = new Category(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("id_name")),
                    cursor.getString(cursor.getColumnIndex("title")));
        }

        cursor.close();

        return category;
    }
}
