/*
 * Sets up the preferences that all screens share, starts the feed download and, once the feed is
 * parsed, writes it to the database and builds the specials tabs. The work is split in two:
 * onCreate fires the request and returns, and the static getData runs later with the parser,
 * reaching the activity through the static context. The list and map fragments' ad views are
 * hidden through blockAds.
 */
package ch.mda.sbbrailawayfreizeit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ProgressBar;

import ch.mda.sbbrailawayfreizeit.Fragments.SpecialsGridFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.SpecialsListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.SpecialsMapFragment;
import ch.mda.sbbrailawayfreizeit.ViewAdapter.TabsPagerAdapter;
import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.core.OfferRepository;
import ch.mda.sbbrailawayfreizeit.db.DatabaseHelper;
import ch.mda.sbbrailawayfreizeit.tasks.RetrieveMainXMLTask;
import ch.mda.sbbrailawayfreizeit.xml.RailAwayFeedParser;

import java.util.ArrayList;

/**
 * Loads the feed into the database and shows the specials in three tabs (grid, list and map).
 */
public class SpecialsActivity extends GeneralMenuActivity {

    /**
     * Holds the activity itself, because getData casts it back to SpecialsActivity to reach
     * mViewPager.
     */
    public static Context context;

    // The default shared preferences: the visitor type, lastAdBlocked and baseImageUrl.
    public static SharedPreferences preferences;

    /**
     * Static like the other fields, so it can be reached without the activity.
     */
    public static ProgressBar progressbar;

    /**
     * Read from the database in getData and null until then.
     */
    public static ArrayList<Offer> specials;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Other screens read this static field, so it must be set before any of them shows its
        // menu.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        setContentView(R.layout.activity_specials);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        new RetrieveMainXMLTask().execute(getString(R.string.railawayURL)
                + MainActivity.getURLParameters(getString(R.string.URLParameterMain)));
    }

    /**
     * Stores the parsed feed and shows its specials. A feed that could not be read (neither from
     * the server nor from a bundled file for the device language) leaves the database as it is,
     * and the specials it holds are shown.
     */
    public static void getData(RailAwayFeedParser rawp) {
        DatabaseHelper dbHelper = new DatabaseHelper(context.getApplicationContext());
        // A null document means nothing was parsed; dumpData is then skipped and the stored data
        // stays.
        if (rawp.getDocument() != null) {
            dbHelper.dumpData(rawp.getOffers(), rawp.getRegions(), rawp.getCategories(), rawp.getTypes());
        }
        // Read after the dump, so the list reflects the new feed when there was one.
        specials = OfferRepository.getSpecials(dbHelper.getReadableDatabase());
        dbHelper.close();

        SpecialsActivity activity = (SpecialsActivity) context;
        // The tabs are added only here, so the specials tabs appear once the feed has been
        // handled.
        new TabsPagerAdapter(activity, activity.mViewPager, SpecialsGridFragment.class,
                SpecialsListFragment.class, SpecialsMapFragment.class);
    }

    public static void onAdCloseButtonClicked(View v) {
        blockAds(SpecialsListFragment.imageView, SpecialsListFragment.button,
                SpecialsMapFragment.imageView, SpecialsMapFragment.button);
    }
}
