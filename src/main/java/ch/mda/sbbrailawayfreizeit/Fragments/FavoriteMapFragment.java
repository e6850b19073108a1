/*
 * Puts every favourite offer on a Google Map as one marker per geocode and opens DetailActivity
 * when a marker's info window is tapped. Before building the map it applies the same one-hour ad
 * rule as the list view. The fragment passes its lifecycle calls on to the MapView.
 * setUpMapIfNeeded runs from both onCreateView and onResume, so markers are rebuilt from
 * FavoriteActivity.favoriteOffers whenever the fragment resumes. The static markerMap links each
 * marker id to its offer id for the click handler.
 */
package ch.mda.sbbrailawayfreizeit.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import ch.mda.sbbrailawayfreizeit.DetailActivity;
import ch.mda.sbbrailawayfreizeit.FavoriteActivity;
import ch.mda.sbbrailawayfreizeit.MainActivity;
import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.SpecialsActivity;
import ch.mda.sbbrailawayfreizeit.core.Geocode;
import ch.mda.sbbrailawayfreizeit.tasks.RetrieveAdTask;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteMapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener {
	private GoogleMap mMap;
    /**
     * Written by setUpMap and read by onInfoWindowClick; being static, it is shared by all
     * instances of this fragment and outlives each view.
     */
    public static Map<String, Long> markerMap = new HashMap<String, Long>();
	private Bundle mBundle;
	private MapView mMapView;
    public static Button button;
    public static ImageView imageView;

    @Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_map, null, false);

        button = (Button) v.findViewById(R.id.closeAd_map);
        imageView = (ImageView) v.findViewById(R.id.ad_image_map);

        Time now = new Time();
        now.setToNow();

        // Same rule as the list fragments: an ad is fetched only with network access and when the
        // last block lies more than 3,600,000 ms back, with a missing key read as 0.
        if(MainActivity.isNetworkAvailable() && SpecialsActivity.preferences.getLong(getString(R.string.lastAdBlocked), 0) < (now.toMillis(false) - (1000 * 60 * 60f))) {
            String baseurl = getString(R.string.railawayURL);
            // Takes the query string from MainActivity.getURLParameters instead of a local
            // builder.
            String url = baseurl + MainActivity.getURLParameters(getString(R.string.URLParameterAd));
            new RetrieveAdTask().execute(url, getString(R.string.RetrieveTaskParameterFavoritesMap));
        } else {
            // hide ad
            button.setVisibility(Button.GONE);
        }

		mMapView = (MapView) v.findViewById(R.id.map);
		// A MapView draws only after it receives its host's lifecycle calls, starting with
		// onCreate, so the saved state is passed on here before anything else.
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume(); // needed to get the map to display immediately
		
		// getMap can return null while Play services are not ready; setUpMapIfNeeded below handles
		// that case.
		mMap = mMapView.getMap();
		
        try {
            // A failure is only printed; the view is still returned and the map stays empty until
            // a later setUpMapIfNeeded obtains one.
            MapsInitializer.initialize(getActivity());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } // only for MapView with Google Play Services
		// Fetches the map again only when getMap above returned null, and sets it up.
		setUpMapIfNeeded(v);
        return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreateView having set mMapView. Re-running setup clears and redraws the
		// markers, so changes to favoriteOffers show up when the user returns to this screen.
		mMapView.onResume();
		setUpMapIfNeeded(getView());
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A fragment that never showed its page has no MapView.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	/**
	 * inflatedView is the fragment's root view: v from onCreateView, or getView() from onResume.
	 */
	private void setUpMapIfNeeded(View inflatedView) {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the MapView.
			mMap = (((MapView) inflatedView.findViewById(R.id.map)).getMap());
		}
		// Still null while the map services are not ready; onResume tries again.
		if (mMap != null) {
			// Runs on every call that has a map, so the UI settings, click listener and map type
			// are applied again before the markers are rebuilt.
			mMap.getUiSettings().setMyLocationButtonEnabled(true);
			mMap.setMyLocationEnabled(true);
			mMap.setOnInfoWindowClickListener(this);
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			setUpMap();
		}
	}
	
	public void setUpMap() {
		// Clearing first stops markers from piling up, since this runs at creation and on each
		// resume; markerMap is not emptied here.
		mMap.clear();
		ArrayList<Geocode> geocodes;
		Geocode geocode;
		Marker marker;
		LatLng markerPosition;
	    // Each offer gives one marker per geocode, titled with the offer's title. For example,
	    // offer A with three geocodes and offer B with one give four markers: three map to A's id
	    // and one to B's.
	    for (int i = 0; i < FavoriteActivity.favoriteOffers.size(); i++) {
	        geocodes = FavoriteActivity.favoriteOffers.get(i).getGeocodes();
	        for (int j = 0; j < geocodes.size(); j++) {
	        	geocode = geocodes.get(j);

                markerPosition = new LatLng(geocode.getLatitude(), geocode.getLongitude());
                marker = mMap.addMarker(new MarkerOptions().position(markerPosition).title(FavoriteActivity.favoriteOffers.get(i).getTitle()));
                markerMap.put(marker.getId(), FavoriteActivity.favoriteOffers.get(i).getId());

	        }
	    }

		// The camera always animates to the same fixed point at zoom 7, whatever the marker
		// positions; with no favourites it still moves there.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.053751, 8.315248), 7));
	}

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Resolves the tapped marker back to its offer id through markerMap; favourites add no
        // "parentActivity" extra.
        Long offer_id = markerMap.get(marker.getId());

        Intent intent = new Intent(FavoriteActivity.context, DetailActivity.class);
        intent.putExtra("offer_id", offer_id);
        startActivity(intent);
    }

}
