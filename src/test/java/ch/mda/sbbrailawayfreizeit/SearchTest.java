/*
 * Tests the search screen, the results and the visitor type, using the bundled feed and small
 * generated feeds. The hit text is the main thing observed: every spinner change, slider release
 * and visitor type choice must recount the offers. Filtering is also checked directly through
 * OfferRepository.getFilteredOffers, on a database opened from SpecialsActivity.context, so
 * startApp must come first. The visitor type is stored as booleans in SpecialsActivity.preferences
 * and narrows every query, both on screen and in the repository.
 */
package ch.mda.sbbrailawayfreizeit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.core.OfferRepository;
import ch.mda.sbbrailawayfreizeit.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Search, results and the visitor type (issue 3).
 */
public class SearchTest extends AppTestBase {

    private static String[] items(Spinner spinner) {
        // Uses each item's toString, so the labels come out the same whatever item type the
        // adapter holds.
        String[] items = new String[spinner.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = spinner.getAdapter().getItem(i).toString();
        }
        return items;
    }

    private static String hits(SearchActivity search) {
        return ((TextView) search.findViewById(R.id.hits)).getText().toString();
    }

    private static void release(SeekBar bar, int progress) {
        // setProgress alone does not call onStopTrackingTouch; calling it by hand acts like
        // lifting the finger, which is when the screen moves the slider to its end and recounts.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Keeps the list order, so comparing the results also checks the order of the offers.
     */
    private static List<String> titles(List<Offer> offers) {
        List<String> titles = new ArrayList<String>();
        for (Offer offer : offers) {
            titles.add(offer.getTitle());
        }
        return titles;
    }

    @Test
    public void searchFromMenuCountsEveryChange() throws Exception {
        SearchActivity search = (SearchActivity) open(choose(startApp(ASSETS), R.id.activity_search));
        Spinner region = (Spinner) search.findViewById(R.id.region);
        Spinner category = (Spinner) search.findViewById(R.id.category);
        assertArrayEquals(new String[]{"All regions", "Bern", "Central Switzerland", "Zurich"}, items(region));
        assertArrayEquals(new String[]{"All categories", "Culture and museums", "Hiking", "Lakes and boats"}, items(category));
        assertEquals("4 offers found", hits(search));

        // Position 2 is "Central Switzerland", which holds 2 of the 4 offers.
        region.setSelection(2);
        // The spinner's selection listener runs only once the looper is idled, so the hit text
        // changes after idle.
        idle();
        assertEquals("2 offers found", hits(search));
        // Position 2 is "Hiking": of the two Central Switzerland offers, only one is a hiking
        // offer.
        category.setSelection(2);
        idle();
        assertEquals("1 offers found", hits(search));
        SeekBar bar = (SeekBar) search.findViewById(R.id.weatherSeekBar);
        // Released at 20, the slider ends at 0, the all-weather end. The only hit so far is a
        // sunny offer, so nothing is left and Find is disabled. Released at 70, it ends at 100 and
        // the sunny offer is found again.
        release(bar, 20);
        assertEquals(0, bar.getProgress());
        assertEquals("0 offers found", hits(search));
        assertFalse(search.findViewById(R.id.find).isEnabled());
        release(bar, 70);
        assertEquals(100, bar.getProgress());
        assertEquals("1 offers found", hits(search));
        assertTrue(search.findViewById(R.id.find).isEnabled());
        // A release at 40 leaves the count at 1.
        release(bar, 40);
        assertEquals("1 offers found", hits(search));
    }

    /** A feed of one offer with the given elements, and the given categories and regions lists. */
    private static byte[] feed(String offer, String categories, String regions) throws Exception {
        // Wraps one offer, "/offers/one", titled One, with a fixed image and weather. The first
        // argument adds elements to the offer; the other two fill the categories and regions
        // lists, and either may be an empty string.
        return ("<railaway><types><category id=\"daytrip\">Day trips</category></types><categories>"
                + categories + "</categories><offers><offer id=\"/offers/one\"><title>One</title>"
                + "<image suffix=\".jpg\">one</image><weather>sunny</weather>" + offer
                + "</offer></offers><regions>" + regions + "</regions></railaway>").getBytes("UTF-8");
    }

    @Test
    public void emptyListsAndOffersWithoutRegionOrCategory() throws Exception {
        // Named like the bundled feed, as servedFeed does, and served from its temp parent folder.
        File feed = new File(Files.createTempDirectory("feed").toFile(), "feed_en.xml");
        // The first feed has one offer with a category and an empty regions list, so the region
        // spinner holds only its "All regions" entry.
        Files.write(feed.toPath(), feed("<prioritization>prio_1</prioritization><category>lakes</category>",
                "<category id=\"lakes\">Lakes</category>", ""));
        SpecialsActivity specials = startApp(feed.getParentFile());
        assertEquals("lakes", SpecialsActivity.specials.get(0).getCategories().get(0).getNameId());
        SearchActivity search = (SearchActivity) open(choose(specials, R.id.activity_search));
        assertArrayEquals(new String[]{"All regions"}, items((Spinner) search.findViewById(R.id.region)));

        // Rewritten while the server runs: now the offer has a region but the categories list is
        // empty.
        Files.write(feed.toPath(), feed("<prioritization>prio_3</prioritization><region>bern</region>",
                "", "<region id=\"bern\">Bern</region>"));
        // Opening the specials from the search menu fetches and stores the rewritten feed before
        // search is opened again.
        open(choose(search, R.id.activity_specials));
        search = (SearchActivity) open(choose(specials, R.id.activity_search));
        assertArrayEquals(new String[]{"All categories"}, items((Spinner) search.findViewById(R.id.category)));
        // The offer has no category but is still counted under "All categories".
        assertEquals("1 offers found", hits(search));
    }

    @Test
    public void sliderPositionSurvivesRecreation() throws Exception {
        startApp(ASSETS);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        // A release at 10 leaves the slider at 0, the all-weather end.
        release((SeekBar) controller.get().findViewById(R.id.weatherSeekBar), 10);
        // recreate destroys the activity and builds a new one from its saved state; slider
        // position, weather and hit count must all survive.
        controller.recreate();
        SearchActivity search = controller.get();
        assertEquals(0, ((SeekBar) search.findViewById(R.id.weatherSeekBar)).getProgress());
        assertEquals("allweather", search.weather);
        // With no region or category chosen, all-weather finds one offer; filterCombinations shows
        // it is the Bern museum pass.
        assertEquals("1 offers found", hits(search));
    }

    @Test
    public void findShowsResultsInTabs() throws Exception {
        SearchActivity search = (SearchActivity) open(choose(startApp(ASSETS), R.id.activity_search));
        // A release at 90 selects the sunny end, which finds three offers: the cruise, Pilatus and
        // the Uetliberg walk.
        release((SeekBar) search.findViewById(R.id.weatherSeekBar), 90);
        ((Button) search.findViewById(R.id.find)).performClick();
        ResultActivity result = (ResultActivity) open(next(search));

        ListView list = (ListView) page(result, 1).findViewById(R.id.resultList);
        assertEquals(3, list.getAdapter().getCount());
        // The results screen must show the same offers, in the same order, as the search screen's
        // static list.
        assertEquals(titles(SearchActivity.offers), titles(ResultActivity.filteredOffers));
        AdapterView<?> grid = (AdapterView<?>) page(result, 0);
        assertEquals(3, grid.getAdapter().getCount());

        assertTabsFollowPager(result);
        tap(list, 2);
        assertOpened(result, ResultActivity.filteredOffers.get(2).getId());
    }

    @Test
    public void visitorTypeIsStoredCheckedAndFilters() throws Exception {
        SearchActivity search = (SearchActivity) open(choose(startApp(ASSETS), R.id.activity_search));
        // Choosing groups stores groups=true and individuals=false; only one offer is for groups.
        choose(search, R.id.action_groups);
        assertTrue(SpecialsActivity.preferences.getBoolean("groups", false));
        assertFalse(SpecialsActivity.preferences.getBoolean("individuals", true));
        assertEquals("1 offers found", hits(search));
        // A fresh menu shows that the checked item is rebuilt from the stored preference.
        RoboMenu menu = new RoboMenu(search);
        search.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_groups).isChecked());
        assertFalse(menu.findItem(R.id.action_individuals).isChecked());

        // Switching to schools also finds one offer, but a different one.
        choose(search, R.id.action_schools);
        assertEquals("1 offers found", hits(search));
        assertEquals("Zurich science day", SearchActivity.offers.get(0).getTitle());

        search.showResults(null);
        ResultActivity result = (ResultActivity) open(next(search));
        // Choosing a visitor type on the results screen starts SearchActivity again rather than
        // filtering in place.
        Intent reload = choose(result, R.id.action_individuals);
        assertEquals(SearchActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(SpecialsActivity.preferences.getBoolean("individuals", false));
        assertEquals("4 offers found", hits((SearchActivity) open(reload)));
    }

    private static List<String> filtered(String region, String category, String weather) {
        // The database is opened on the static context and closed once the titles are read; a null
        // argument means no filter on that field.
        DatabaseHelper dbHelper = new DatabaseHelper(SpecialsActivity.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> titles = titles(OfferRepository.getFilteredOffers(region, category, weather, db));
        dbHelper.close();
        return titles;
    }

    private static List<String> list(String... titles) {
        return java.util.Arrays.asList(titles);
    }

    @Test
    public void filterCombinations() throws Exception {
        startApp(ASSETS);
        String cruise = "Lake Lucerne cruise", museums = "Bern museum pass", pilatus = "Pilatus round trip",
                walk = "Uetliberg panorama walk";
        // With no filters and the default visitor type, all four offers come back, in this order.
        assertEquals(list(cruise, museums, pilatus, walk), filtered(null, null, null));
        assertEquals(list(museums), filtered("bern", null, null));
        assertEquals(list(pilatus, walk), filtered(null, "hiking", null));
        assertEquals(list(cruise, pilatus, walk), filtered(null, null, "sunny"));
        assertEquals(list(museums), filtered(null, null, "allweather"));
        assertEquals(list(walk), filtered("zurich", "hiking", null));
        // Filters combine with AND: Central Switzerland and sunny leave the cruise and Pilatus.
        assertEquals(list(cruise, pilatus), filtered("central", null, "sunny"));
        // An offer can have several categories: the Uetliberg walk counts under both hiking and
        // lakes.
        assertEquals(list(cruise, walk), filtered(null, "lakes", "sunny"));
        assertEquals(list(walk), filtered("zurich", "lakes", "sunny"));
        // Bern holds only the museum pass, which is an all-weather offer, so nothing is sunny
        // there.
        assertEquals(list(), filtered("bern", "culture", "sunny"));
    }

    @Test
    public void visitorTypesSelectTheirOffers() throws Exception {
        startApp(ASSETS);
        // Written straight to the preferences instead of through the menu; commit writes
        // synchronously, so the next query already sees the change.
        SpecialsActivity.preferences.edit().putBoolean("individuals", false).putBoolean("groups", true)
                .putBoolean("schools", false).commit();
        assertEquals(list("Gurten group hike"), filtered(null, null, null));
        // The group hike is not in Zurich, so adding that region leaves nothing.
        assertEquals(list(), filtered("zurich", null, null));
        SpecialsActivity.preferences.edit().putBoolean("groups", false).putBoolean("schools", true).commit();
        assertEquals(list("Zurich science day"), filtered(null, "culture", "allweather"));
    }
}
