/*
 * Runs the app once as a test and prints what it shows instead of asserting. It prints whether the
 * splash image loaded, the specials title and tab labels, and each offer's priority, title and
 * subtitle. It also prints whether the list page's ad banner loaded and how many markers the map
 * page holds, reading the statics MainActivity.imageView and SpecialsListFragment.imageView set by
 * those screens.
 */
package ch.mda.sbbrailawayfreizeit;

import android.support.v7.app.ActionBar;

import ch.mda.sbbrailawayfreizeit.Fragments.SpecialsListFragment;
import ch.mda.sbbrailawayfreizeit.core.Offer;

import com.google.android.gms.maps.MapView;

import org.junit.Test;

/**
 * Starts the app here (README): the feed server stand-in serving the bundled feed, MainActivity
 * under Robolectric, and prints what the screens show. Run: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        System.out.println("Splash screen: image from the feed server shown: " + hasImage(MainActivity.imageView));
        ActionBar actionBar = specials.getSupportActionBar();
        System.out.print("Then " + specials.getTitle() + ", tabs:");
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            System.out.print(" " + actionBar.getTabAt(i).getText());
        }
        System.out.println();
        for (Offer offer : SpecialsActivity.specials) {
            System.out.println("  " + offer.getProrization() + "  " + offer.getTitle() + " - " + offer.getSubtitle());
        }
        // Showing the list page creates SpecialsListFragment, whose static imageView is read next.
        page(specials, 1);
        System.out.println("List tab: ad banner shown: " + hasImage(SpecialsListFragment.imageView));
        System.out.println("Map tab: markers: "
                + ((MapView) page(specials, 2).findViewById(R.id.map)).getMap().markers.size());
    }
}
