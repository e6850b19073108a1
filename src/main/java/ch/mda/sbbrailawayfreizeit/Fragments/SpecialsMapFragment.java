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

/**
 * Shows every geocode of every special as a map marker; tapping a marker's info window opens that
 * offer's details.
 */
public class SpecialsMapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener{
	private GoogleMap map;
	private MapView mapView;
	/**
	 * Maps marker id to offer id. It is filled by setUpMap and read in onInfoWindowClick, and
	 * being static it outlives any one fragment instance.
	 */
	public static Map<String, Long> markerMap = new HashMap<String, Long>();
	private Bundle mBundle;
	public static Button button;
    public static ImageView imageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		//get View from XML file
		View v = inflater.inflate(R.layout.fragment_map, null, false);

        button = (Button) v.findViewById(R.id.closeAd_map);
        imageView = (ImageView) v.findViewById(R.id.ad_image_map);

        // One hour is 60 * 60 * 1000 = 3,600,000 ms. A missing lastAdBlocked reads as 0, so an ad
        // is fetched when none was ever blocked.
        Time now = new Time();
        now.setToNow();

        // only fetch an ad if the last one was blocked more than an hour ago
        if(MainActivity.isNetworkAvailable() && SpecialsActivity.preferences.getLong(getString(R.string.lastAdBlocked),0)< ( now.toMillis(false) -(60 * 60 * 1000F)) ) {

            String baseurl = getString(R.string.railawayURL);
            String url = baseurl + MainActivity.getURLParameters(getString(R.string.URLParameterAd));

            new RetrieveAdTask().execute(url, getString(R.string.RetrieveTaskParameterSpecialsMap));
        } else {
            button.setVisibility(View.GONE);
        }

		mapView = (MapView) v.findViewById(R.id.map);
		// onCreate must run on the MapView before getMap; onResume, onPause and onDestroy are
		// passed on from this fragment's own callbacks below.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();
		map= mapView.getMap();
		
		try {
			MapsInitializer.initialize(getActivity());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		// setUpMap needs a non-null map; setUpMapIfNeeded tries getMap once more if the first call
		// returned null, and sets the map up once there is one.
		setUpMapIfNeeded(v);
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Each call sets the markers anew, one per geocode, and recenters the camera.
		setUpMapIfNeeded(getView());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A fragment that never showed its page has no MapView.
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	private void setUpMapIfNeeded(View inflatedView) {
		if (map == null) {
			map = ((MapView) inflatedView.findViewById(R.id.map)).getMap();
		}
		// Still null while the map services are not ready; onResume tries again.
		if (map != null) {
			map.getUiSettings().setMyLocationButtonEnabled(true);
			map.setMyLocationEnabled(true);
			map.setOnInfoWindowClickListener(this);
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			setUpMap();
		}
	}
	
	public void setUpMap(){
		map.clear();
		for(int i = 0; i < SpecialsActivity.specials.size(); i++){
			ArrayList<Geocode> geocodes = SpecialsActivity.specials.get(i).getGeocodes();
			for(int j = 0; j < geocodes.size(); j++){
				Geocode value = geocodes.get(j);
				// Marker
				LatLng latLng = new LatLng(value.getLatitude(), value.getLongitude());
				// An offer with several geocodes gets several markers, all pointing to the same
				// offer id.
				Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(SpecialsActivity.specials.get(i).getTitle()));
				markerMap.put(marker.getId(), SpecialsActivity.specials.get(i).getId());
			}
		}
		
		// Changing zoom level and position
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.053751, 8.315248), 7));
	}

    @Override
    public void onInfoWindowClick(Marker marker) {
        // null if the marker was not added by setUpMap.
        Long offer_id = markerMap.get(marker.getId());

        Intent intent = new Intent(SpecialsActivity.context, DetailActivity.class);
        // DetailActivity reads these extras by key, so renaming one here needs the same change
        // there.
        intent.putExtra("offer_id", offer_id);
        intent.putExtra("parentActivity", "specialsActivity");
        startActivity(intent);
    }
}
