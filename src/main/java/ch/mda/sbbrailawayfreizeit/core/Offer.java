/*
 * Plain holder of one offer, filled through setters and read by the screens. The three lists start
 * empty, and a setter replaces a list with the one passed rather than copying it.
 */
package ch.mda.sbbrailawayfreizeit.core;

import java.util.ArrayList;

/**
 * One leisure offer of the feed: its texts, image name, prioritization (prio_1 and prio_2 are
 * specials), weather, type, and the geocodes, regions and categories it belongs to.
 */
public class Offer {
    /**
     * The database row id; AroundMeActivity passes it to DetailActivity as offer_id.
     */
    private long id;
    private String type;
    /**
     * The key under which favourites are stored and looked up.
     */
    private String url;
    private String title;
    private String subtitle;
    /**
     * The abstract text shown on the detail screen.
     */
    private String m_abstract;
    /**
     * The image file name; screens put the baseImageUrl preference in front of it to load it.
     */
    private String image;
    private String prorization;
    private String weather;
    /**
     * Each geocode becomes its own marker on the map.
     */
    private ArrayList<Geocode> geocodes = new ArrayList<Geocode>();
    private ArrayList<Region> regions = new ArrayList<Region>();
    private ArrayList<Category> categories = new ArrayList<Category>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getM_abstract() {
        return m_abstract;
    }

    public void setM_abstract(String m_abstract) {
        this.m_abstract = m_abstract;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProrization() {
        return prorization;
    }

    public void setProrization(String prorization) {
        this.prorization = prorization;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public ArrayList<Geocode> getGeocodes() {
        return geocodes;
    }

    public void setGeocodes(ArrayList<Geocode> geocodes) {
        this.geocodes = geocodes;
    }

    public ArrayList<Region> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<Region> regions) {
        this.regions = regions;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }
}
