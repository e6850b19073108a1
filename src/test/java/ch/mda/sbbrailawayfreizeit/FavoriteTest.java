/*
 * Tests the offer detail, the favourite toggle and the favourites screen through the full app
 * flow. Offers are opened by tapping cells in the specials grid, and each favourite change is
 * checked both on screen and in the database through FavoriteRepository. The favourites screen is
 * reached through the menu. Its statics favoriteOffers, mViewPager and unavaliable are read after
 * each change, so the assertions rely on them belonging to the most recently created
 * FavoriteActivity.
 */
package ch.mda.sbbrailawayfreizeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.core.FavoriteRepository;
import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The offer detail, the favourite toggle and the favourites screen (issue 4).
 */
public class FavoriteTest extends AppTestBase {

    /** Opens the detail of the specials grid's cell at the position, as a tap does. */
    private static DetailActivity detail(SpecialsActivity specials, int position) throws Exception {
        // Page 0 is the grid; page() first moves the pager to the list page so that the grid
        // fragment exists before the tap.
        tap((AdapterView<?>) page(specials, 0), position);
        return (DetailActivity) open(next(specials));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean isFavorite(String url) {
        // Opens its own helper on the static context that SpecialsActivity sets, so it only works
        // after startApp; the helper is closed after the single lookup.
        DatabaseHelper dbHelper = new DatabaseHelper(SpecialsActivity.context);
        boolean favorite = FavoriteRepository.getFavoriteByUrl(url, dbHelper.getReadableDatabase()) != null;
        dbHelper.close();
        return favorite;
    }

    @Test
    public void detailShowsTheTappedOffer() throws Exception {
        DetailActivity detail = detail(startApp(ASSETS), 2);
        // Assumes grid cell 2 and index 2 of the static specials list are the same offer, which
        // holds while the grid adapter shows that list in order.
        Offer offer = SpecialsActivity.specials.get(2);
        assertEquals(offer.getTitle(), text(detail, R.id.detail_title));
        assertEquals(offer.getSubtitle(), text(detail, R.id.detail_subtitle));
        assertEquals(offer.getM_abstract(), text(detail, R.id.detail_abstract));
        assertTrue(hasImage(((ImageView) detail.findViewById(R.id.detail_image))));
    }

    @Test
    public void favoriteButtonAddsAndRemoves() throws Exception {
        DetailActivity detail = detail(startApp(ASSETS), 0);
        String url = SpecialsActivity.specials.get(0).getUrl();
        Button button = (Button) detail.findViewById(R.id.favoriteButton);
        assertEquals("Add to favourites", button.getText().toString());
        button.performClick();
        assertEquals("Remove from favourites", button.getText().toString());
        // Read straight after the click, so the toggle must write the favourite synchronously and
        // not through a queued task.
        assertEquals(true, isFavorite(url));
        button.performClick();
        assertEquals("Add to favourites", button.getText().toString());
        assertEquals(false, isFavorite(url));
    }

    @Test
    public void favoritesListDeletesDownToEmptyState() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        // Favourites specials 0 and 3; both detail screens stay open, and the favourites screen is
        // then chosen from the second one's menu.
        detail(specials, 0).findViewById(R.id.favoriteButton).performClick();
        DetailActivity second = detail(specials, 3);
        second.findViewById(R.id.favoriteButton).performClick();
        FavoriteActivity favorites = (FavoriteActivity) open(choose(second, R.id.activity_favorite));

        // The grid page shows both favourites before anything is deleted.
        assertEquals(2, ((AdapterView<?>) page(favorites, 0)).getAdapter().getCount());
        assertTabsFollowPager(favorites);
        ListView list = (ListView) page(favorites, 1).findViewById(R.id.resultList);
        assertEquals(2, list.getAdapter().getCount());
        // Captured before the delete: row 0 is removed, so the kept offer then moves to index 0,
        // which the later tap relies on.
        String kept = FavoriteActivity.favoriteOffers.get(1).getUrl();
        String deleted = FavoriteActivity.favoriteOffers.get(0).getUrl();

        // getView builds a new row for position 0 that is never attached to the list, so its
        // delete button must act on the adapter's shared data for the count to drop.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteButton).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(false, isFavorite(deleted));
        assertEquals(true, isFavorite(kept));
        // The pager stays visible while at least one favourite remains.
        assertEquals(View.VISIBLE, FavoriteActivity.mViewPager.getVisibility());

        tap(list, 0);
        // After the delete, favoriteOffers.get(0) is the kept offer, so tapping row 0 must open
        // its detail.
        assertEquals(FavoriteActivity.favoriteOffers.get(0).getTitle(), text(open(next(favorites)), R.id.detail_title));

        // Deleting the last favourite switches the screen to its empty state: the pager is hidden
        // and the unavaliable message is shown.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteButton).performClick();
        assertEquals(View.GONE, FavoriteActivity.mViewPager.getVisibility());
        assertEquals(View.VISIBLE, FavoriteActivity.unavaliable.getVisibility());
    }

    @Test
    public void favoritesEmptyAtStartAndKeptAcrossNewFeed() throws Exception {
        SpecialsActivity specials = startApp(ASSETS);
        // Created before any favourite exists, so the empty state is expected from the start.
        Robolectric.buildActivity(FavoriteActivity.class).setup();
        assertEquals(View.VISIBLE, FavoriteActivity.unavaliable.getVisibility());
        assertEquals(View.GONE, FavoriteActivity.mViewPager.getVisibility());

        detail(specials, 1).findViewById(R.id.favoriteButton).performClick();
        String title = SpecialsActivity.specials.get(1).getTitle();
        // a new feed is stored: the offers get new ids, the favourite stays
        open(choose(specials, R.id.activity_specials));
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        idle();
        // A single favourite whose title matches proves the earlier add survived storing the feed
        // again.
        assertEquals(1, FavoriteActivity.favoriteOffers.size());
        assertEquals(title, FavoriteActivity.favoriteOffers.get(0).getTitle());
        // Read through findViewById on the new instance, not the static, so the empty message of
        // this very screen is the one checked as hidden.
        assertEquals(View.GONE, favorites.findViewById(R.id.unavaliable).getVisibility());
    }
}
