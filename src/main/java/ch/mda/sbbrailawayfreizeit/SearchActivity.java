/*
 * Lets the user narrow the offers by region, category and weather, shows how many match, and opens
 * ResultActivity for the matches. Two spinners are filled with region and category names from the
 * database, and each selection is mapped back to an ID, with the "all" entry meaning null. A
 * seekbar with three stops sets the weather filter: the left stop is all-weather, the middle stop
 * means no filter, and the right stop is sunny. Each filter change calls setNumberOfHits, which
 * queries OfferRepository and keeps the result in the static offers list that ResultActivity reads
 * when it starts. The visitor type menu writes to SpecialsActivity.preferences and counts again.
 */
package ch.mda.sbbrailawayfreizeit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.core.CategoryRepository;
import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.core.OfferRepository;
import ch.mda.sbbrailawayfreizeit.core.RegionRepository;
import ch.mda.sbbrailawayfreizeit.db.DatabaseHelper;
import ch.mda.sbbrailawayfreizeit.utils.HashMapUtils;

import java.util.ArrayList;
import java.util.Map;

public class SearchActivity extends ActionBarActivity implements
		AdapterView.OnItemSelectedListener {

	private ActionBar actionBar;

	private MenuItem radioButtonIndividuals, radioButtonGroups,
			radioButtonSchools;

	public SeekBar bar;

	public DatabaseHelper dbHelper;

	/**
	 * Map display names to IDs as loaded by the repositories; onItemSelected looks up the chosen
	 * name here.
	 */
	public Map<String, String> regions;
	public Map<String, String> categories;

	/**
	 * Null means that field is not filtered.
	 */
	public String selectedCategoryID = null;
	public String selectedRegionID = null;
	/**
	 * Null at the middle seekbar stop, otherwise the allweather or sunny string; passed as the
	 * weather filter.
	 */
	public String weather;

	/**
	 * Seekbar position; release snaps it to 0, 50 or 100.
	 */
	public int progress;

	/**
	 * The last query result, replaced by every setNumberOfHits call and read by
	 * ResultActivity.onCreate.
	 */
	public static ArrayList<Offer> offers;

	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Restores the value onSaveInstanceState wrote under the same key.
			progress = savedInstanceState.getInt("SeekbarProgress");
		} else {
			// 50 is the middle stop, meaning no weather filter.
			progress = 50;
		}

		context = this;

		// DATABASE
		dbHelper = new DatabaseHelper(getApplicationContext());

		// dbHelper must already exist and the layout must be set, because each call below reads
		// the database or looks up its views. setSeekbar runs before setNumberOfHits so that
		// weather is set for the first count.
		setContentView(R.layout.activity_search);
		setSpinnerRegion();
		setSpinnerCategory();
		setSeekbar();
		setNumberOfHits();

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
			// Same rule as in ResultActivity: individuals wins when no choice is stored.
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

	public void setSeekbar() {
		bar = (SeekBar) findViewById(R.id.weatherSeekBar);
		// provide correct seekbar drawable
		if (progress == 50) {
			// The starting thumb follows progress: exactly 50 gives the empty thumb and no
			// weather, below 33 gives the cloud thumb with allweather, and anything else gives
			// sunny. For example, a restored 100 shows the sunny thumb with weather sunny.
			setThumbPosition(bar, getResources().getDrawable(
					R.drawable.seekbar_empty));
			weather = null;
		} else if (progress < 33) {
			setThumbPosition(bar,
					getResources().getDrawable(R.drawable.seekbar_cloud));
			weather = getString(R.string.allweather);
		} else {
			setThumbPosition(bar,
					getResources().getDrawable(R.drawable.seekbar_sunny));
			weather = getString(R.string.sunny);
		}
		// set user progress
		bar.setProgress(progress);

		// change drawable while user moves slider
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release the thumb snaps to one of three stops. Values 34 to 65 go to 50 with
				// no weather, 0 to 33 go to 0 with allweather, and 66 and up go to 100 with sunny.
				// For example, releasing at 70 sets 100 and sunny before the hit count is
				// refreshed.
				int p = seekBar.getProgress();
				if (p < 66 && p > 33) {
					p = 50;
					weather = null;
				} else if (p <= 33) {
					p = 0;
					weather = getString(R.string.allweather);
				} else {
					p = 100;
					weather = getString(R.string.sunny);
				}
				// setProgress calls onProgressChanged, which redraws the thumb for the snapped
				// value.
				bar.setProgress(p);
				setNumberOfHits();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// provides drawable parameter
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// While dragging, this only swaps the thumb picture using the same bands as
				// onStopTrackingTouch; the count is refreshed only on release.
				Drawable toSet;
				if (progress < 66 && progress > 33) {
					toSet = context.getResources().getDrawable(
							R.drawable.seekbar_empty);
				} else if (progress <= 33) {
					weather = getString(R.string.allweather);
					toSet = context.getResources().getDrawable(
							R.drawable.seekbar_cloud);
				} else {
					toSet = context.getResources().getDrawable(
							R.drawable.seekbar_sunny);
				}
				setThumbPosition(bar, toSet);
			}
		});
	}

	// sets the thumb to the correct drawable
	public static void setThumbPosition(SeekBar bar, Drawable toSet) {
		// Places the drawable at the x offset that matches the progress across the padded width,
		// then installs it as the thumb. For example, a width of 300 with no padding and progress
		// 50 of 100 gives offset 150. A drawable 40 wide fits there, so its bounds run from 150 to
		// 190.
		int max = bar.getMax();
		int available = bar.getWidth() - bar.getPaddingLeft()
				- bar.getPaddingRight();
		// Stays 0 when max is 0, which avoids dividing by zero.
		float percent = 0.0f;
		if (max > 0) {
			percent = (float) bar.getProgress() / max;
		}

		int width = toSet.getIntrinsicWidth();
		int offset = (int) (available * percent);

		// corresponds with cases that corner of drawable would be displayed out
		// of boundaries of the slider
		if (offset <= width) {
			// Near either end the offset moves inward by half the drawable width; at progress 0
			// with a drawable 40 wide, offset 0 becomes 20.
			offset += width / 2;
		} else if (offset >= bar.getWidth() - width) {
			offset -= width / 2;
		}

		Rect r = new Rect(offset, 0, toSet.getIntrinsicWidth() + offset,
				toSet.getIntrinsicHeight());
		toSet.setBounds(r);
		bar.setThumb(toSet);
	}

	public void showResults(View v) {
		// The intent carries no data; ResultActivity reads the static offers list filled by the
		// last setNumberOfHits.
		Intent intent = new Intent(this, ResultActivity.class);
		startActivity(intent);
	}

	public void setSpinnerRegion() {
		// region daten laden
		regions = RegionRepository.getRegions(dbHelper.getReadableDatabase());
		dbHelper.close();

		Spinner spinner = (Spinner) findViewById(R.id.region);

		// The all regions label is added to the names so the user can drop the region filter;
		// onItemSelected maps it to a null ID.
		String[] startKey = { getString(R.string.all_regions) };
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, HashMapUtils
						.keysToArray(regions, startKey, "after"));

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);

		// One listener serves both spinners and tells them apart by view id.
		spinner.setOnItemSelectedListener(this);
	}

	public void setSpinnerCategory() {
		// category daten laden
		categories = CategoryRepository.getCategories(dbHelper
				.getReadableDatabase());
		dbHelper.close();

		// Dynamisch das Spinner befüllen
		Spinner spinner = (Spinner) findViewById(R.id.category);

		// The all categories label plays the same role for the category filter.
		String[] startKey = { getString(R.string.all_categories) };
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, HashMapUtils
						.keysToArray(categories, startKey, "after"));

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);

		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		Spinner spinner = (Spinner) parent;

		if (spinner.getId() == R.id.region) {
			// A chosen name is looked up in the map to get its ID; a name missing from the map
			// would also yield null.
			if (spinner.getSelectedItem().toString()
					.equals(getString(R.string.all_regions))) {
				selectedRegionID = null;
			} else {
				selectedRegionID = regions.get(spinner.getSelectedItem()
						.toString());
			}
		} else if (spinner.getId() == R.id.category) {
			if (spinner.getSelectedItem().toString()
					.equals(getString(R.string.all_categories))) {
				selectedCategoryID = null;
			} else {
				selectedCategoryID = categories.get(spinner.getSelectedItem()
						.toString());
			}
		}

		// A change in either spinner refreshes the count.
		setNumberOfHits();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.activity_specials:
			Intent specialsActivityIntent = new Intent(this,
					SpecialsActivity.class);
			startActivity(specialsActivityIntent);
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
			// Unlike ResultActivity, this runs even when the item is already checked. It writes
			// all three keys so that one is true, and it recounts without leaving the screen.
			item.setChecked(true);
			SpecialsActivity.preferences
					.edit()
					.putBoolean(getString(R.string.action_individuals_key),
							true)
					.putBoolean(getString(R.string.action_groups_key),
							false)
					.putBoolean(getString(R.string.action_schools_key),
							false).commit();
			radioButtonGroups.setChecked(false);
			radioButtonSchools.setChecked(false);
			setNumberOfHits();
			break;
		case R.id.action_groups:
			// Same steps as the individuals case, with groups as the one key stored true.
			item.setChecked(true);
			SpecialsActivity.preferences
					.edit()
					.putBoolean(getString(R.string.action_individuals_key),
							false)
					.putBoolean(getString(R.string.action_groups_key),
							true)
					.putBoolean(getString(R.string.action_schools_key),
							false).commit();
			radioButtonIndividuals.setChecked(false);
			radioButtonSchools.setChecked(false);
			setNumberOfHits();
			break;
		case R.id.action_schools:
			// Same steps as the individuals case, with schools as the one key stored true.
			item.setChecked(true);
			SpecialsActivity.preferences
					.edit()
					.putBoolean(getString(R.string.action_individuals_key),
							false)
					.putBoolean(getString(R.string.action_groups_key),
							false)
					.putBoolean(getString(R.string.action_schools_key),
							true).commit();
			radioButtonIndividuals.setChecked(false);
			radioButtonGroups.setChecked(false);
			setNumberOfHits();
			break;

		default:
			// This menu has no case for the search entry, so selecting it comes here.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void setNumberOfHits() {
		// Null arguments drop that filter. The result replaces offers, and its size fills the hits
		// format string.
		offers = OfferRepository.getFilteredOffers(selectedRegionID,
				selectedCategoryID, weather, dbHelper.getReadableDatabase());
		dbHelper.close();

		String hits = this.getResources().getString(R.string.hits);
		String hitsMsg = String.format(hits, offers.size());

		TextView tv = (TextView) findViewById(R.id.hits);
		tv.setText(hitsMsg);

		Button button = (Button) findViewById(R.id.find);
		// The find button is disabled when nothing matches, for example for a region and category
		// that share no offers.
		if (offers.size() == 0) {
			button.setEnabled(false);
		} else {
			button.setEnabled(true);
		}
	}

	/**
	 * Saves the seekbar position so the weather stop survives recreation; onCreate reads it back
	 * under SeekbarProgress.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Save user progress
		savedInstanceState.putInt("SeekbarProgress", bar.getProgress());

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

}
