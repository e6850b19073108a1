/*
 * Shows the offers found by the search on three swipeable pages (a grid, a list and a map), each
 * paired with an action bar tab. On creation it takes the list left in SearchActivity.offers into
 * the static filteredOffers. The page fragments can reach that list through the static field,
 * along with the static context and preferences. The ViewPager and the tabs keep each other in
 * step: a swipe selects the matching tab, and a tab click moves the pager. The options menu
 * mirrors the visitor type stored in SpecialsActivity.preferences, and changing it writes the new
 * choice and opens SearchActivity.
 */
package ch.mda.sbbrailawayfreizeit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ch.mda.sbbrailawayfreizeit.Fragments.ResultGridFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.ResultListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.ResultMapFragment;
import ch.mda.sbbrailawayfreizeit.core.Offer;

import java.util.ArrayList;

public class ResultActivity extends ActionBarActivity implements ActionBar.TabListener {

	ViewPager mViewPager;
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Refers to the same list object SearchActivity.offers held when onCreate ran; later
	 * reassignments of SearchActivity.offers do not change this field until the next onCreate.
	 */
	public static ArrayList<Offer> filteredOffers;

	private MenuItem radioButtonIndividuals, radioButtonGroups,
			radioButtonSchools;

	public String region, category, weather;

	/**
	 * Set in onCreate, so it holds the most recently created instance; the options menu starts
	 * activities through it.
	 */
	public static Context context;

	/**
	 * The default shared preferences, written by the visitor type menu and by the static
	 * onAdCloseButtonClicked.
	 */
	public static SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context has to be set first because the preferences lookup below uses it.
		context = this;
		final ActionBar actionBar = getSupportActionBar();
		// Tabs navigation mode is set before the tabs are added in the loop at the end.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		setContentView(R.layout.activity_result);

		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		filteredOffers = SearchActivity.offers;

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Swiping to a page selects the tab at the same position, so both stay in step.
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// One tab per adapter page, in page order, so tab i and page i always match and
		// onTabSelected can pass the position straight to the pager.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}

	}

	protected void onDestroy() {
		super.onDestroy();

		// Walks the pager's view tree after super.onDestroy, detaching every background drawable's
		// callback and emptying every ViewGroup.
		unbindDrawables(findViewById(R.id.pager));
		System.gc();
	}

	/**
	 * Recurses into the children before calling removeAllViews on their parent; removing them
	 * first would make getChildCount zero and skip them.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.general, menu);
		radioButtonIndividuals = menu.findItem(R.id.action_individuals);
		radioButtonGroups = menu.findItem(R.id.action_groups);
		radioButtonSchools = menu.findItem(R.id.action_schools);
		// check the stored visitor type
		if (SpecialsActivity.preferences.getBoolean(
				getString(R.string.action_individuals_key), true)) {
			// Individuals defaults to true, so this branch wins when no choice is stored; if all
			// three keys are stored false, no branch runs and the items keep their menu resource
			// state.
			radioButtonIndividuals.setChecked(true);
			radioButtonGroups.setChecked(false);
			radioButtonSchools.setChecked(false);
		} else if (SpecialsActivity.preferences.getBoolean(
				getString(R.string.action_groups_key), false)) {
			radioButtonGroups.setChecked(true);
			radioButtonIndividuals.setChecked(false);
			radioButtonSchools.setChecked(false);
		} else if (SpecialsActivity.preferences.getBoolean(
				getString(R.string.action_schools_key), false)) {
			radioButtonSchools.setChecked(true);
			radioButtonGroups.setChecked(false);
			radioButtonIndividuals.setChecked(false);
		}
		menu.findItem(R.id.activity_search).setIcon(
				R.drawable.ic_menu_search_active);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent reloadIntent;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up simply closes this activity, returning to whatever started it.
			finish();
			break;
		case R.id.activity_specials:
			Intent specialsActivityIntent = new Intent(this,
					SpecialsActivity.class);
			startActivity(specialsActivityIntent);
			break;
		case R.id.activity_search:
			Intent searchActivityIntent = new Intent(context,
					SearchActivity.class);
			context.startActivity(searchActivityIntent);
			break;
		case R.id.activity_aroundMe:
			Intent aroundMeActivityIntent = new Intent(context,
					AroundMeActivity.class);
			context.startActivity(aroundMeActivityIntent);
			break;
		case R.id.activity_favorite:
			Intent favoriteActivityIntent = new Intent(context,
					FavoriteActivity.class);
			context.startActivity(favoriteActivityIntent);
			break;

		case R.id.activity_imprint:
			Intent imprintActivityIntent = new Intent(context,
					ImprintActivity.class);
			context.startActivity(imprintActivityIntent);

			break;

		case R.id.action_individuals:
			// Acts only when the choice really changes. All three keys are written so exactly one
			// visitor type is stored true, and then SearchActivity is started to search again with
			// it.
			if (!item.isChecked()) {
				item.setChecked(true);
				preferences
						.edit()
						.putBoolean(getString(R.string.action_individuals_key),
								true)
						.putBoolean(getString(R.string.action_groups_key),
								false)
						.putBoolean(getString(R.string.action_schools_key),
								false).commit();
				radioButtonGroups.setChecked(false);
				radioButtonSchools.setChecked(false);
				reloadIntent = new Intent(context, SearchActivity.class);
				context.startActivity(reloadIntent);
			}
			break;
		case R.id.action_groups:
			// Same steps as the individuals case, with groups as the one key stored true.
			if (!item.isChecked()) {
				item.setChecked(true);
				preferences
						.edit()
						.putBoolean(getString(R.string.action_individuals_key),
								false)
						.putBoolean(getString(R.string.action_groups_key),
								true)
						.putBoolean(getString(R.string.action_schools_key),
								false).commit();
				radioButtonIndividuals.setChecked(false);
				radioButtonSchools.setChecked(false);
				reloadIntent = new Intent(context, SearchActivity.class);
				context.startActivity(reloadIntent);
			}
			break;
		case R.id.action_schools:
			// Same steps as the individuals case, with schools as the one key stored true.
			if (!item.isChecked()) {
				item.setChecked(true);
				preferences
						.edit()
						.putBoolean(getString(R.string.action_individuals_key),
								false)
						.putBoolean(getString(R.string.action_groups_key),
								false)
						.putBoolean(getString(R.string.action_schools_key),
								true).commit();
				radioButtonIndividuals.setChecked(false);
				radioButtonGroups.setChecked(false);
				reloadIntent = new Intent(context, SearchActivity.class);
				context.startActivity(reloadIntent);
			}
			break;

		default:
			// Only unhandled items return the superclass answer; every handled case falls through
			// to return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// Tab positions equal page positions, as set up in onCreate.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	/**
	 * Creates the pages on demand: position 0 is the grid, 1 the list and 2 the map.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position outside 0 to 2; a count of 3 keeps the pager from asking
			// for one.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ResultGridFragment();
				break;
			case 1:
				fragment = new ResultListFragment();
				break;
			case 2:
				fragment = new ResultMapFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the same positions as getItem, so each tab label matches its page.
			String title = null;
			switch (position) {
			case 0:
				title = getString(R.string.t_grid);
				break;
			case 1:
				title = getString(R.string.t_list);
				break;
			case 2:
				title = getString(R.string.t_map);
				break;
			}
			return title;
		}
	}

	/**
	 * Hides the ad image and its button on both the list and the map fragment. It also stores the
	 * moment of closing under lastAdBlocked, in milliseconds. It reads static fields of both
	 * fragments and of this class, so those must already be set.
	 */
	public static void onAdCloseButtonClicked(View v) {
		ResultListFragment.imageView.setVisibility(View.GONE);
		ResultMapFragment.imageView.setVisibility(View.GONE);

		// Remember when the ad was closed.
		Time now = new Time();
		now.setToNow();
		// Passing false makes toMillis use the Time's own daylight saving field rather than
		// ignoring it.
		long lastAdBlocked = now.toMillis(false);
		preferences.edit().putLong("lastAdBlocked", lastAdBlocked).commit();

		ResultListFragment.button.setVisibility(View.GONE);
		ResultMapFragment.button.setVisibility(View.GONE);
	}

}
