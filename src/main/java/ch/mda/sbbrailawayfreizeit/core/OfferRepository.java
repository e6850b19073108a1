/*
 * Builds Offer objects from the offer table for four views: the specials, the favorites, a single
 * offer by id and a list filtered by region, category, weather and audience type. Each row is read
 * into a new Offer and then filled in with follow-up queries: populateOffer adds geocodes, regions
 * and categories, while the favorites and filter paths add only geocodes. The filter path first
 * resolves region and category names into ids through RegionRepository and CategoryRepository, and
 * reads audience switches from SpecialsActivity's static preferences and context, so those must be
 * set before it runs.
 */
package ch.mda.sbbrailawayfreizeit.core;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;

import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.SpecialsActivity;

import java.util.ArrayList;

/**
 * Reads offers from the database.
 */
public class OfferRepository {




    /**
     * Returns an ArrayList with all Specials.
     */
    public static ArrayList<Offer> getSpecials(SQLiteDatabase db) {

        ArrayList<Offer> specials = new ArrayList<Offer>();

        // Only these columns are fetched, which covers every column populateOffer reads.
        String[] offerProjection = {"_id", "type", "url", "title", "subtitle", "abstract", "image", "priorization", "weather"};

        // LIKE treats the underscore as a one-character wildcard and ignores ASCII case, so these
        // patterns also match values with any single character in that position.
        String selectOffer = "priorization LIKE ? or priorization LIKE ?";
        String where[] = {"prio_1", "prio_2"};
        // Ascending text order puts prio_1 rows before prio_2 rows.
        String sortOrder = "priorization ASC";

        Cursor cursor = db.query("offer", offerProjection, selectOffer, where, null, null, sortOrder);

        Offer offer;
        while (cursor.moveToNext()) {
            // Each special gets its geocodes, regions and categories, which costs three extra
            // queries per row.
            offer = populateOffer(cursor,db);

            specials.add(offer);

        }

        cursor.close();

        return specials;
    }

    public static ArrayList<Offer> getFavorites(SQLiteDatabase db){
        Offer offer;
        ArrayList<Offer> favoriteList = new ArrayList<>();

        // The join yields one row per favorite whose offer_url equals an offer's url; a URL saved
        // twice returns that offer twice, and favorites with no matching offer are left out.
        String query = "SELECT o._id, o.type, o.url, o.title, o.subtitle, o.abstract, o.image, o.priorization, o.weather FROM offer o,favorite f WHERE o.url = f.offer_url";

        Cursor cursor = db.rawQuery(query,null);

        // With no rows the first getter throws CursorIndexOutOfBoundsException, a subclass of
        // IndexOutOfBoundsException, which the catch absorbs so an empty list is returned.
        cursor.moveToFirst();
        try {
            do {

                    offer = new Offer();
                    offer.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    offer.setType(cursor.getString(cursor.getColumnIndex("type")));
                    offer.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    offer.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    offer.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                    offer.setM_abstract(cursor.getString(cursor.getColumnIndex("abstract")));
                    offer.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    offer.setProrization(cursor.getString(cursor.getColumnIndex("priorization")));
                    offer.setWeather(cursor.getString(cursor.getColumnIndex("weather")));

                    // Init geocode data
                    ArrayList<Geocode> geocodes = GeocodeRepository.getGeocodesByOfferId(offer.getId(), db);
                    // Only geocodes are loaded here; regions and categories are not set on
                    // favorites, unlike in populateOffer.
                    offer.setGeocodes(geocodes);


                favoriteList.add(offer);
            }
            while (cursor.moveToNext());

        }
        catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        cursor.close();

        return favoriteList;

    }
    /**
     * Returns an Offer by Id
     *
     * @return offer
     */
    public static Offer getOfferById(long id, SQLiteDatabase db) {


        String selectOffer = "_id =? ";

        String where[] = {String.valueOf(id)};
        // The null projection fetches every column of offer, which covers all columns
        // populateOffer reads.
        Cursor cursor = db.query("offer", null, selectOffer, where, null, null, null);

        cursor.moveToFirst();

        Offer offer = populateOffer(cursor, db);

        cursor.close();

        return offer;
    }

    /**
     * returns an arraylist of filtered offers by parameters
     */

    public static ArrayList<Offer> getFilteredOffers(String regionIdName, String categoryIdName, String weather, SQLiteDatabase db) {
        ArrayList<Offer> filteredOffers = new ArrayList<Offer>();
        Offer offer = null;
        Category category = null;
        Region region = null;
        // A name that matches no category leaves category null, so the category filter is dropped
        // rather than producing an empty result; the same holds for an unmatched region name
        // below.
        if (categoryIdName != null) {
            category = CategoryRepository.getCategoryByNameId(categoryIdName, db);
        }
        if (regionIdName != null) {
            region = RegionRepository.getRegionByNameId(regionIdName, db);

        }
        //QueryFilter
        String query = "SELECT ";
        String columns = "o._id, o.type, o.url, o.title, o.subtitle, o.abstract, o.image, o.priorization, o.weather";
        String tables;
        String where;
        // Rows are ordered by priorization first, then alphabetically by title within each
        // priorization.
        String orderBy = " ORDER BY o.priorization ASC, o.title ASC;";
        String[] condition;
        String offerType = ";";
        // Each audience switch defaults to true when the preference has never been stored.
        Boolean individuals = SpecialsActivity.preferences.getBoolean(SpecialsActivity.context.getString(R.string.action_individuals_key), true);
        Boolean groups = SpecialsActivity.preferences.getBoolean(SpecialsActivity.context.getString(R.string.action_groups_key), true);
        Boolean schools = SpecialsActivity.preferences.getBoolean(SpecialsActivity.context.getString(R.string.action_schools_key), true);

        // The individuals switch takes precedence: when it is on, only types other than the group
        // and school keys are kept, whatever the other two switches say; otherwise a single group
        // or school type is chosen, with groups preferred.
        if (individuals) {
            offerType = " o.type NOT LIKE '" + SpecialsActivity.context.getString(R.string.action_groups_key) + "' AND type NOT LIKE '" + SpecialsActivity.context.getString(R.string.action_schools_key) + "'";
        } else {
            if (groups) {
                offerType = " o.type LIKE '" + SpecialsActivity.context.getString(R.string.action_groups_key) + "'";
            } else if (schools) {
                offerType = " o.type LIKE '" + SpecialsActivity.context.getString(R.string.action_schools_key) + "'";
            }
        }

        // The seven branches plus the fallback cover every combination of the three filters; each
        // adds only the join tables it needs and builds a condition array whose entries follow the
        // placeholder order, weather first, then region id, then category id.
        if (region != null && category != null && weather != null) {
            tables = "offer o, offer_category o_c, offer_region o_r";
            where = " WHERE o.weather LIKE ? AND o_r.region_id = ? AND o_c.category_id = ? AND o._id= o_r.offer_id AND o._id= o_c.offer_id AND " + offerType;
            // For example weather sunny, region id 3 and category id 5 give the arguments {sunny,
            // 3, 5}, bound in that order to the three placeholders.
            condition = new String[]{weather, "" + region.getId(), "" + category.getId()};

        } else if (region != null && category != null && weather == null) {
            tables = "offer o, offer_category o_c, offer_region o_r";
            where = " WHERE o_r.region_id = ? AND o_c.category_id = ? AND o._id= o_r.offer_id AND o._id= o_c.offer_id AND " + offerType;
            condition = new String[]{"" + region.getId(), "" + category.getId()};

        } else if (region != null && category == null && weather == null) {
            //RegionId, NOT categoryName, NOT weather
            tables = "offer o, offer_region o_r";
            where = " WHERE o_r.region_id = ? AND o._id= o_r.offer_id AND " + offerType;
            condition = new String[]{"" + region.getId()};

        } else if (region == null && category == null && weather != null) {
            tables = "offer o";
            where = " WHERE o.weather LIKE ? AND " + offerType;
            // Weather is bound to a LIKE pattern, so % or _ inside it act as wildcards.
            condition = new String[]{weather};
        } else if (region == null && category != null && weather != null) {
            tables = "offer o, offer_category o_c";
            where = " WHERE o.weather LIKE ? AND o_c.category_id = ? AND o._id= o_c.offer_id AND " + offerType;
            condition = new String[]{weather, "" + category.getId()};
        } else if (region == null && category != null && weather == null) {
            tables = "offer o, offer_category o_c";
            where = " WHERE o_c.category_id = ? AND o._id= o_c.offer_id AND " + offerType;
            condition = new String[]{"" + category.getId()};
        } else if (region != null && category == null && weather != null) {
            tables = "offer o, offer_region o_r";
            where = " WHERE o.weather LIKE ? AND o_r.region_id = ? AND o._id= o_r.offer_id AND " + offerType;
            condition = new String[]{weather, "" + region.getId()};

        } else {
            // select all
            tables = "offer o";
            where = " WHERE " + offerType;
            // With no filter the only condition is the audience type, so no arguments are bound.
            condition = new String[]{};
        }

        //complete the query
        query += columns + " FROM " + tables + where + orderBy;

        Cursor cursor = db.rawQuery(query, condition);
        // As in getFavorites, an empty result throws on the first getter and ends in an empty list
        // through the catch.
        cursor.moveToFirst();
        try {
            do {

                offer = new Offer();
                offer.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                offer.setType(cursor.getString(cursor.getColumnIndex("type")));
                offer.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                offer.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                offer.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                offer.setM_abstract(cursor.getString(cursor.getColumnIndex("abstract")));
                offer.setImage(cursor.getString(cursor.getColumnIndex("image")));
                offer.setProrization(cursor.getString(cursor.getColumnIndex("priorization")));
                offer.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                // Each filtered offer costs one geocode query; regions and categories stay unset
                // here.
                ArrayList<Geocode> geocodes = GeocodeRepository.getGeocodesByOfferId(offer.getId(), db);
                offer.setGeocodes(geocodes);
                filteredOffers.add(offer);
            }
            while (cursor.moveToNext());

        }
        catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        finally {
            // The finally closes the cursor even when an exception other than the caught one
            // escapes.
            cursor.close();
        }


        return filteredOffers;
    }

    /**
     * Builds an Offer from the cursor's current row plus its geocodes, regions and categories. If
     * there is no current row, the thrown CursorIndexOutOfBoundsException is caught here, and the
     * Offer is returned with no fields set.
     */
    private static Offer populateOffer(Cursor cursor, SQLiteDatabase db){
        Offer offer = new Offer();

        try {

            // The id read here is the key for the three follow-up queries below, so it must be set
            // before them.
            offer.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            offer.setType(cursor.getString(cursor.getColumnIndex("type")));
            offer.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            offer.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            offer.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            offer.setM_abstract(cursor.getString(cursor.getColumnIndex("abstract")));
            offer.setImage(cursor.getString(cursor.getColumnIndex("image")));
            offer.setProrization(cursor.getString(cursor.getColumnIndex("priorization")));
            offer.setWeather(cursor.getString(cursor.getColumnIndex("weather")));

            // Init geocode data
            ArrayList<Geocode> geocodes = GeocodeRepository.getGeocodesByOfferId(offer.getId(), db);
            offer.setGeocodes(geocodes);

            //Init regions data
            ArrayList<Region> regions = RegionRepository.getRegionsByOfferId(offer.getId(),db);
            offer.setRegions(regions);

            //Init category data
            ArrayList<Category> categories = CategoryRepository.getCategoriesByOfferId(offer.getId(),db);
            offer.setCategories(categories);

        }
        catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
        }

        return offer;
    }


}
