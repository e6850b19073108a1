/*
 * Tests start-up: the splash screen, the specials in three tabs, and where the specials come from
 * when the server fails. Each test serves a folder through FeedServer: the bundled assets, a copy
 * with "Served " titles, or an empty folder. The static SpecialsActivity.specials list shows which
 * feed was used. One test also changes the default Locale and restores it in a finally block, so
 * later tests run in the original language.
 */
package ch.mda.sbbrailawayfreizeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import ch.mda.sbbrailawayfreizeit.core.Offer;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import feedserver.FeedServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * The start, the specials and the feed fallback (issue 2).
 */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenOpensSpecials() throws Exception {
        server = FeedServer.start(ASSETS, FeedServer.PORT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle delivers the splash image without moving the clock, so the specials have not been
        // started yet.
        idle();
        assertTrue(hasImage(MainActivity.imageView));
        assertNull(next(main));

        // Two more seconds of looper time let the splash start the specials and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SpecialsActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void specialsShowServedFeedInThreeTabs() throws Exception {
        SpecialsActivity activity = startApp(servedFeed());
        // The progress bar is hidden once the feed is shown.
        assertEquals(View.GONE, SpecialsActivity.progressbar.getVisibility());

        List<Offer> specials = SpecialsActivity.specials;
        // The specials are ordered by priority: two prio_1 offers, then two prio_2 offers.
        String[] priorities = {"prio_1", "prio_1", "prio_2", "prio_2"};
        assertEquals(priorities.length, specials.size());
        for (int i = 0; i < priorities.length; i++) {
            assertEquals(priorities[i], specials.get(i).getProrization());
            assertTrue(specials.get(i).getTitle().startsWith("Served "));
        }
        GridView grid = (GridView) page(activity, 0);
        ListView list = (ListView) page(activity, 1).findViewById(R.id.resultList);
        List<Marker> markers = ((MapView) page(activity, 2).findViewById(R.id.map)).getMap().markers;
        // Cell 3 of the grid and row 3 of the list must hold the same offer as index 3 of the
        // static list.
        assertEquals(specials.get(3), grid.getAdapter().getItem(3));
        assertEquals(specials.get(3), list.getAdapter().getItem(3));
        // Four offers give five markers because the cruise has two geocodes, as
        // feedIsStoredWithRegionsCategoriesAndGeocodes shows.
        assertEquals(5, markers.size());
        assertEquals(specials.get(0).getTitle(), markers.get(0).getTitle());

        assertTabsFollowPager(activity);
        tap(grid, 1);
        assertOpened(activity, specials.get(1).getId());
    }

    @Test
    public void errorStatusShowsBundledFeed() throws Exception {
        // An empty folder has no feed_en.xml to serve, so the bundled feed is shown; its first
        // special is the cruise, without the "Served " prefix.
        SpecialsActivity activity = startApp(Files.createTempDirectory("nofeed").toFile());
        assertEquals(3, activity.getSupportActionBar().getTabCount());
        assertEquals(4, SpecialsActivity.specials.size());
        assertEquals("Lake Lucerne cruise", SpecialsActivity.specials.get(0).getTitle());
    }

    @Test
    public void unreachableServerShowsBundledFeedElseKeepsStoredOne() throws Exception {
        // Stores the served feed before the server is taken down.
        startApp(servedFeed());
        server.stop();
        server = null;
        Locale language = Locale.getDefault();
        // With the server down and no German feed bundled, the stored served feed must stay in
        // use.
        Locale.setDefault(Locale.GERMAN); // no bundled feed in German
        try {
            SpecialsActivity again = Robolectric.buildActivity(SpecialsActivity.class).setup().get();
            idle();
            assertEquals(4, SpecialsActivity.specials.size());
            assertTrue(SpecialsActivity.specials.get(0).getTitle().startsWith("Served "));
            // The pager still has its three pages on the fallback.
            assertEquals(3, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
        } finally {
            Locale.setDefault(language);
        }
        // Back in the original language with the server still down, the bundled English feed
        // replaces the stored one.
        Robolectric.buildActivity(SpecialsActivity.class).setup();
        idle();
        assertEquals(4, SpecialsActivity.specials.size());
        assertEquals("Lake Lucerne cruise", SpecialsActivity.specials.get(0).getTitle());
    }

    @Test
    public void feedIsStoredWithRegionsCategoriesAndGeocodes() throws Exception {
        startApp(ASSETS);
        Offer cruise = null;
        for (Offer offer : SpecialsActivity.specials) {
            // Neither the group hike nor the Uetliberg walk is among the specials, although both
            // are in the stored feed, as filterCombinations shows.
            assertFalse(offer.getTitle().equals("Gurten group hike") || offer.getTitle().startsWith("Uetliberg"));
            if (offer.getUrl().equals("/offers/lake-lucerne-cruise")) {
                cruise = offer;
            }
        }
        assertEquals("Train and paddle steamer", cruise.getSubtitle());
        assertEquals("lake-lucerne.jpg", cruise.getImage());
        assertEquals("sunny", cruise.getWeather());
        assertEquals("daytrip", cruise.getType());
        assertEquals("Central Switzerland", cruise.getRegions().get(0).getTitle());
        assertEquals("lakes", cruise.getCategories().get(0).getNameId());
        assertEquals(2, cruise.getGeocodes().size());
        // Index 1 is the second of the cruise's two geocodes; the 1e-9 tolerance makes the check
        // in effect exact.
        assertEquals(46.9027, cruise.getGeocodes().get(1).getLatitude(), 1e-9);
        assertEquals(8.6240, cruise.getGeocodes().get(1).getLongitude(), 1e-9);
    }
}
