/*
 * Reads the favourite offers from the database into a static list and shows them in grid, list and
 * map tabs, or hides the pager and shows the unavailable text when there are none. The state sits
 * in static fields so other classes can reach it without a reference to the activity. The ad close
 * handler hides the list and map fragments' ad views through GeneralMenuActivity.blockAds.
 */
package ch.mda.sbbrailawayfreizeit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.Fragments.FavoriteGridFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.FavoriteListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.FavoriteMapFragment;
import ch.mda.sbbrailawayfreizeit.ViewAdapter.TabsPagerAdapter;
import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.core.OfferRepository;
import ch.mda.sbbrailawayfreizeit.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * Shows the favourite offers in three tabs (grid, list and map), or a text that there are none.
 */
public class FavoriteActivity extends GeneralMenuActivity {

    /**
     * Filled in onCreate before the pager adapter is made, so it is ready when the tab pages are
     * created.
     */
    public static ArrayList<Offer> favoriteOffers;

    public static Context context;

    public static SharedPreferences preferences;

    public static DatabaseHelper dbHelper;

    public static ViewPager mViewPager;

    // Shown instead of the pager while there are no favourites.
    public static TextView unavaliable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the activity itself, not the application context.
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        dbHelper = new DatabaseHelper(getApplicationContext());
        favoriteOffers = OfferRepository.getFavorites(dbHelper.getReadableDatabase());
        dbHelper.close();

        setContentView(R.layout.activity_favorite);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        unavaliable = (TextView) findViewById(R.id.unavaliable);
        // The adapter sets itself on the pager and adds the three tabs, so the action bar must
        // already be in tab mode, as set above.
        new TabsPagerAdapter(this, mViewPager, FavoriteGridFragment.class,
                FavoriteListFragment.class, FavoriteMapFragment.class);

        // With no favourites the tabs still exist, but the pager that holds their pages is gone.
        if (favoriteOffers.size() == 0) {
            mViewPager.setVisibility(View.GONE);
            unavaliable.setVisibility(View.VISIBLE);
        }
    }

    public static void onAdCloseButtonClicked(View v) {
        // Only the list and map tabs carry an ad banner and close button; the grid has none.
        blockAds(FavoriteListFragment.imageView, FavoriteListFragment.button,
                FavoriteMapFragment.imageView, FavoriteMapFragment.button);
    }
}
