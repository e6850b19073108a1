/*
 * Checks through the app's screens that offer cells show their images and skip failing ones. It
 * also checks the list and map ad banner: it shows, opens its link, hides when it has no image,
 * and once closed stays hidden on all screens for an hour. Each test starts the app and drives it
 * through the activities and the fragments' static views.
 */
package ch.mda.sbbrailawayfreizeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import ch.mda.sbbrailawayfreizeit.Fragments.FavoriteListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.FavoriteMapFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.ResultListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.SpecialsListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.SpecialsMapFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * The offers' images and the ad banner (issue 5).
 */
public class AdTest extends AppTestBase {

    private static ImageView cellImage(View page, int listId, int imageId) {
        // A listId of 0 means the page itself is the AdapterView, as with the grid.
        AdapterView<?> cells = (AdapterView<?>) (listId == 0 ? page : page.findViewById(listId));
        // Position 1 with no recycled view gives a fresh cell, so its image comes from a new
        // DisplayImage call.
        View cell = cells.getAdapter().getView(1, null, cells);
        // Lets pending work run before the image is read.
        idle();
        return (ImageView) cell.findViewById(imageId);
    }

    private static void assertHidden(View... views) {
        for (View view : views) {
            assertEquals(View.GONE, view.getVisibility());
        }
    }

    @Test
    public void cellsShowOfferImagesAndSkipFailingOnes() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        assertTrue(hasImage(cellImage(page(specials, 0), 0, R.id.grid_item_image)));
        assertTrue(hasImage(cellImage(page(specials, 1), R.id.resultList, R.id.list_item_image)));

        // The base now points where no images are served, so a fresh cell's URL is new to the
        // cache and its load fails, leaving the image empty.
        SpecialsActivity.preferences.edit().putString("baseImageUrl", "http://localhost:8089/missing/").commit();
        assertFalse(hasImage(cellImage(page(specials, 0), 0, R.id.grid_item_image)));
    }

    @Test
    public void adShowsOnListAndMapTabsAndOpensItsLink() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        // Page 1 is the list tab; with the ViewPager's default of one page kept on each side, the
        // map fragment is built too.
        page(specials, 1);
        assertTrue(hasImage(SpecialsListFragment.imageView));
        assertTrue(hasImage(SpecialsMapFragment.imageView));

        // The map banner's click starts a view intent for the link that the served ad names.
        SpecialsMapFragment.imageView.performClick();
        Intent link = next(specials);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:8089/offers", link.getDataString());
    }

    @Test
    public void adWithoutImageHidesBanner() throws Exception {
        File folder = servedFeed();
        // An ad with a link but no image.
        Files.write(new File(folder, "ad.xhtml").toPath(), "<div><a href=\"http://localhost/\">text</a></div>".getBytes());
        page(startApp(folder), 1);
        assertHidden(SpecialsListFragment.imageView, SpecialsListFragment.button,
                SpecialsMapFragment.imageView, SpecialsMapFragment.button);
    }

    @Test
    public void adWithoutLinkOpensNothing() throws Exception {
        File folder = servedFeed();
        // An ad with an image but no link.
        Files.write(new File(folder, "ad.xhtml").toPath(), "<div><img src=\"http://localhost:8089/images/ad.png\"/></div>".getBytes());
        SpecialsActivity specials = startApp(folder);
        page(specials, 1);
        assertTrue(hasImage(SpecialsListFragment.imageView));
        shadowOf(specials.getApplication()).checkActivities(true);
        SpecialsListFragment.imageView.performClick();
        // The click starts no activity.
        assertNull(next(specials));
    }

    @Test
    public void closedAdStaysAwayForAnHour() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        // Tapping the first grid cell opens its detail, and marking it as a favourite makes the
        // favourites screen show its tabs instead of the empty text.
        tap((AdapterView<?>) page(specials, 0), 0);
        Activity detail = open(next(specials));
        detail.findViewById(R.id.favoriteButton).performClick();
        FavoriteActivity favorites = (FavoriteActivity) open(choose(detail, R.id.activity_favorite));
        page(favorites, 1);
        assertTrue(hasImage(FavoriteListFragment.imageView));

        // Closing from the map tab hides the banners and buttons of both tabs.
        FavoriteMapFragment.button.performClick();
        assertHidden(FavoriteListFragment.imageView, FavoriteListFragment.button,
                FavoriteMapFragment.imageView, FavoriteMapFragment.button);
        long blocked = SpecialsActivity.preferences.getLong("lastAdBlocked", 0);
        // The stored time is within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - blocked) < 60000);

        SearchActivity search = (SearchActivity) open(choose(favorites, R.id.activity_search));
        search.showResults(null);
        page((ResultActivity) open(next(search)), 1);
        // While the block lasts, the result screen shows neither the ad image nor its close
        // button.
        assertHidden(ResultListFragment.button);
        assertFalse(hasImage(ResultListFragment.imageView));

        // 61 × 60 × 1000 is 3,660,000 ms, one minute more than an hour, so the block has run out
        // and the specials screen shows the ad again.
        SpecialsActivity.preferences.edit().putLong("lastAdBlocked", blocked - 61 * 60 * 1000).commit();
        specials = (SpecialsActivity) open(choose(search, R.id.activity_specials));
        page(specials, 1);
        assertTrue(hasImage(SpecialsListFragment.imageView));
        SpecialsListFragment.button.performClick();
        assertHidden(SpecialsListFragment.imageView, SpecialsListFragment.button,
                SpecialsMapFragment.imageView, SpecialsMapFragment.button);
    }
}
