/*
 * Base class of the app's screens: it inflates the general menu, shows the up arrow, sends menu
 * items to the other screens, and keeps the visitor type items in step with their three preference
 * keys. Every read and write goes through SpecialsActivity.preferences, so SpecialsActivity must
 * have been created before any subclass shows its menu. blockAds is the shared helper that the
 * screens' ad close handlers call.
 */
package ch.mda.sbbrailawayfreizeit;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * A screen with the general menu, handled as SearchActivity handles it: its items open the other
 * screens, home finishes this one, and the visitor type (individuals, groups or schools) is stored
 * in the preferences with exactly one of its three keys true.
 */
public class GeneralMenuActivity extends ActionBarActivity {

    /**
     * Kept from onCreateOptionsMenu so that checkVisitorType can set the check marks again after a
     * selection.
     */
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general, menu);
        // Stored before checkVisitorType runs, since that method reads it.
        this.menu = menu;
        checkVisitorType();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    // check the stored visitor type; individuals when none is stored
    private void checkVisitorType() {
        boolean individuals = SpecialsActivity.preferences.getBoolean(getString(R.string.action_individuals_key), true);
        // The keys are read in order and the first true one wins, so at most one item is checked;
        // for example, with individuals false, groups false and schools true, only schools is
        // checked.
        boolean groups = !individuals && SpecialsActivity.preferences.getBoolean(getString(R.string.action_groups_key), false);
        boolean schools = !individuals && !groups && SpecialsActivity.preferences.getBoolean(getString(R.string.action_schools_key), false);
        menu.findItem(R.id.action_individuals).setChecked(individuals);
        menu.findItem(R.id.action_groups).setChecked(groups);
        menu.findItem(R.id.action_schools).setChecked(schools);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up closes this screen and returns to the one below it.
            finish();
            break;
        case R.id.activity_specials:
            startActivity(new Intent(this, SpecialsActivity.class));
            break;
        case R.id.activity_search:
            startActivity(new Intent(this, SearchActivity.class));
            break;
        case R.id.activity_aroundMe:
            startActivity(new Intent(this, AroundMeActivity.class));
            break;
        case R.id.activity_favorite:
            startActivity(new Intent(this, FavoriteActivity.class));
            break;
        case R.id.activity_imprint:
            startActivity(new Intent(this, ImprintActivity.class));
            break;
        case R.id.action_individuals:
        case R.id.action_groups:
        case R.id.action_schools:
            // All three keys are written with only the selected one true, and commit saves them
            // before checkVisitorType reads them back.
            SpecialsActivity.preferences
                    .edit()
                    .putBoolean(getString(R.string.action_individuals_key),
                            item.getItemId() == R.id.action_individuals)
                    .putBoolean(getString(R.string.action_groups_key),
                            item.getItemId() == R.id.action_groups)
                    .putBoolean(getString(R.string.action_schools_key),
                            item.getItemId() == R.id.action_schools).commit();
            checkVisitorType();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        // Handled items return true; every other item goes to the superclass.
        return true;
    }

    /**
     * Hides the ad banners and close buttons of a screen's list and map tabs, and stores when, so
     * that no screen fetches an ad for an hour (as ResultActivity.onAdCloseButtonClicked).
     */
    protected static void blockAds(View... adViews) {
        // Every view passed must be non-null, so the fragments that hold them must already have
        // built their views.
        for (View view : adViews) {
            view.setVisibility(View.GONE);
        }
        Time now = new Time();
        now.setToNow();
        // toMillis(false) gives the current time in epoch milliseconds; AdTest moves this value
        // back 61 minutes to make the ads show again.
        SpecialsActivity.preferences.edit().putLong("lastAdBlocked", now.toMillis(false)).commit();
    }
}
