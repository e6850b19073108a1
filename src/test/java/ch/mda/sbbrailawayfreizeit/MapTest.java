/*
 * Tests the map pages of specials, results and favourites, the Around me screen, the imprint, and
 * the options menu that all screens share. GoogleMap, MapView and MapsInitializer are used here
 * through public fields (markers, onInfoWindowClickListener, myLocationEnabled,
 * servicesAvailable), which the tests read and set directly. Markers are expected in offer order
 * and, within one offer, in geocode order. Clicking a marker's info window must start
 * DetailActivity for that marker's offer. servicesAvailable is a static switch that one test turns
 * off and mapServicesBack turns on again after every test.
 */
package ch.mda.sbbrailawayfreizeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.core.Geocode;
import ch.mda.sbbrailawayfreizeit.core.Offer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/**
 * The map tabs, Around me, Imprint and the menu between screens (issue 6).
 */
public class MapTest extends AppTestBase {

    private static GoogleMap map(View view) {
        // getMap gives null while the map is not set up, which assertMapWaitsForServices relies
        // on.
        return ((MapView) view.findViewById(R.id.map)).getMap();
    }

    /** One marker per geocode, titled with its offer, whose info window opens that offer. */
    private static void assertMarkersOpenTheirOffers(Activity activity, GoogleMap map, List<Offer> offers) {
        // i walks the flat marker list in step with the nested loops; for example, offers with 2
        // and 1 geocodes map to markers 0 and 1, then marker 2.
        int i = 0;
        for (Offer offer : offers) {
            for (Geocode geocode : offer.getGeocodes()) {
                Marker marker = map.markers.get(i++);
                assertEquals(offer.getTitle(), marker.getTitle());
                assertEquals(geocode.getLatitude(), marker.getPosition().latitude, 1e-9);
                assertEquals(geocode.getLongitude(), marker.getPosition().longitude, 1e-9);
                // Calls the listener directly and reads the started intent at once, so each
                // click's intent is consumed before the next marker is tried.
                map.onInfoWindowClickListener.onInfoWindowClick(marker);
                assertOpened(activity, offer.getId());
            }
        }
        // The total must equal the number of geocodes, so the map holds no markers beyond the ones
        // checked.
        assertEquals(i, map.markers.size());
    }

    @Test
    public void mapTabsMarkTheirOffers() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        assertMarkersOpenTheirOffers(specials, map(page(specials, 2)), SpecialsActivity.specials);

        SearchActivity search = (SearchActivity) open(choose(specials, R.id.activity_search));
        // Called with a null View, so showResults must not use its argument.
        search.showResults(null);
        ResultActivity result = (ResultActivity) open(next(search));
        assertMarkersOpenTheirOffers(result, map(page(result, 2)), ResultActivity.filteredOffers);

        tap((AdapterView<?>) page(specials, 0), 0);
        // Favourites the first special; the two markers expected on the favourites map mean that
        // offer has two geocodes.
        open(next(specials)).findViewById(R.id.favoriteButton).performClick();
        FavoriteActivity favorites = (FavoriteActivity) open(choose(specials, R.id.activity_favorite));
        assertEquals(2, map(page(favorites, 2)).markers.size());
        assertMarkersOpenTheirOffers(favorites, map(page(favorites, 2)), FavoriteActivity.favoriteOffers);
    }

    @After
    public void mapServicesBack() {
        // Turns the static flag back on even when a test fails midway; otherwise it would stay off
        // for later tests in the same JVM.
        MapsInitializer.servicesAvailable = true;
    }

    /**
     * Opens the screen while the map services are missing: it shows no map. Once they are back,
     * the next resume sets the map up; destroying the screen releases it.
     */
    private static void assertMapWaitsForServices(Intent intent, int markers) throws Exception {
        MapsInitializer.servicesAvailable = false;
        // Built directly rather than through open(), so the controller stays available to drive
        // pause, resume and destroy afterwards.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle();
        // Around me keeps its map in the content view; the tabbed screens hold it on pager page 2.
        View root = screen.get() instanceof AroundMeActivity ? screen.get().findViewById(android.R.id.content)
                : page((FragmentActivity) screen.get(), 2);
        MapView view = (MapView) root.findViewById(R.id.map);
        assertNull(view.getMap());

        MapsInitializer.servicesAvailable = true;
        // A pause and resume, with no new creation, must be enough to set the map up once services
        // return.
        screen.pause().resume();
        GoogleMap map = view.getMap();
        assertEquals(markers, map.markers.size());
        assertNotNull(map.onInfoWindowClickListener);
        // After destroy, the same GoogleMap object must have no markers and no listener left.
        screen.pause().stop().destroy();
        assertTrue(map.markers.isEmpty());
        assertNull(map.onInfoWindowClickListener);
    }

    @Test
    public void mapsWaitForMapServicesAndAreReleased() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        // Favouriting the first special gives the favourites screen its two markers.
        tap((AdapterView<?>) page(specials, 0), 0);
        open(next(specials)).findViewById(R.id.favoriteButton).performClick();
        SearchActivity search = (SearchActivity) open(choose(specials, R.id.activity_search));
        search.showResults(null);
        // Expected markers: 5 for the search results, specials and Around me, and 2 for the single
        // favourite.
        assertMapWaitsForServices(next(search), 5);
        assertMapWaitsForServices(choose(specials, R.id.activity_favorite), 2);
        assertMapWaitsForServices(choose(specials, R.id.activity_aroundMe), 5);
        assertMapWaitsForServices(choose(specials, R.id.activity_specials), 5);
    }

    @Test
    public void aroundMeMarksOffersOfTheVisitorType() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        AroundMeActivity aroundMe = (AroundMeActivity) open(choose(specials, R.id.activity_aroundMe));
        GoogleMap map = map(aroundMe.findViewById(android.R.id.content));
        // Around me must turn on the my-location layer, and with the default visitor type it marks
        // all 5 geocodes.
        assertTrue(map.myLocationEnabled);
        assertEquals(5, map.markers.size());

        // Switches the visitor type to groups; the intent that choice may start is ignored.
        choose(aroundMe, R.id.action_groups);
        // Opens Around me again so its map is built with the new preference; then only the group
        // hike has a marker.
        aroundMe = (AroundMeActivity) open(choose(aroundMe, R.id.activity_aroundMe));
        map = map(aroundMe.findViewById(android.R.id.content));
        assertEquals(1, map.markers.size());
        map.onInfoWindowClickListener.onInfoWindowClick(map.markers.get(0));
        assertEquals("Gurten group hike", ((TextView) open(next(aroundMe)).findViewById(R.id.detail_title)).getText());
    }

    @Test
    public void imprintShowsItsText() throws Exception {
        ImprintActivity imprint = (ImprintActivity) open(choose(startApp(ASSETS), R.id.activity_imprint));
        assertEquals(imprint.getString(R.string.imprint_text),
                ((TextView) imprint.findViewById(R.id.imprint)).getText().toString());
    }

    @Test
    public void menuOpensEveryScreenFromEveryScreen() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        SearchActivity search = (SearchActivity) open(choose(specials, R.id.activity_search));
        search.showResults(null);
        tap((AdapterView<?>) page(specials, 0), 0);
        // Covers specials, search, results, the first special's detail, favourites, Around me and
        // the imprint. next(search) and next(specials) must be read here, before any later start
        // on those activities queues another intent.
        Activity[] screens = {specials, search, open(next(search)), open(next(specials)),
                open(choose(specials, R.id.activity_favorite)), open(choose(specials, R.id.activity_aroundMe)),
                open(choose(specials, R.id.activity_imprint))};
        int[] items = {R.id.activity_specials, R.id.activity_search, R.id.activity_aroundMe,
                R.id.activity_favorite, R.id.activity_imprint};
        Class<?>[] targets = {SpecialsActivity.class, SearchActivity.class, AroundMeActivity.class,
                FavoriteActivity.class, ImprintActivity.class};

        for (Activity screen : screens) {
            for (int i = 0; i < items.length; i++) {
                Intent started = choose(screen, items[i]);
                // Choosing Search on the search screen starts nothing; every other pair must start
                // the matching target.
                if (screen == search && items[i] == R.id.activity_search) {
                    assertNull(started);
                } else {
                    assertEquals(targets[i].getName(), started.getComponent().getClassName());
                }
            }
            // On every screen, the home (up) item must finish the screen.
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
        }
    }
}
