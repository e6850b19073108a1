/*
 * Shows the offers on a hybrid Google map and opens an offer's detail screen from a marker's info
 * window. onCreate passes the saved state to the MapView and initializes the maps library. Each
 * onResume passes the resume on and rebuilds every marker in setUpMap, which reads the offers from
 * the database and records in markerMap which offer each marker stands for. onInfoWindowClick
 * looks the tapped marker up there and hands its offer id to DetailActivity.
 */
package ch.mda.sbbrailawayfreizeit;

import android.content.Intent;
import android.os.Bundle;

import ch.mda.sbbrailawayfreizeit.core.Geocode;
import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.core.OfferRepository;
import ch.mda.sbbrailawayfreizeit.db.DatabaseHelper;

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
 * A map of the offers around the user: the my-location layer and a marker per geocode of every
 * offer of the stored visitor type; tapping a marker's info window opens that offer's details.
 */
public class AroundMeActivity extends GeneralMenuActivity implements GoogleMap.OnInfoWindowClickListener {
    private GoogleMap map;
    private MapView mapView;
    // Marker id to offer id, filled in setUpMap and read in onInfoWindowClick.
    private Map<String, Long> markerMap = new HashMap<String, Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_me);

        mapView = (MapView) findViewById(R.id.map);
        // A MapView must be given the activity's lifecycle calls, starting with this one, before
        // it can draw; onResume, onPause and onDestroy pass on the rest.
        mapView.onCreate(savedInstanceState);

        try {
            // This runs before setUpMap makes any CameraUpdateFactory call; on failure the stack
            // trace is printed and the activity goes on, so setUpMap may later find no map.
            MapsInitializer.initialize(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The markers are rebuilt on every resume, so coming back from DetailActivity redraws them
        // from the current database.
        setUpMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    public void setUpMap() {
        // No map while the map services are not ready; the next resume tries again.
        map = mapView.getMap();
        if (map == null) {
            return;
        }
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setMyLocationEnabled(true);
        map.setOnInfoWindowClickListener(this);
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        // Called with null for all three filter arguments; the database is closed as soon as the
        // list is read, since only the offers are used after that.
        ArrayList<Offer> offers = OfferRepository.getFilteredOffers(null, null, null, dbHelper.getReadableDatabase());
        dbHelper.close();

        // Removes the previous resume's markers so that no offer is drawn twice.
        map.clear();
        for (Offer offer : offers) {
            // An offer with several geocodes gets one marker for each, all mapping to the same
            // offer id; an offer with none gets no marker.
            for (Geocode geocode : offer.getGeocodes()) {
                LatLng latLng = new LatLng(geocode.getLatitude(), geocode.getLongitude());
                Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(offer.getTitle()));
                markerMap.put(marker.getId(), offer.getId());
            }
        }
        // The camera always moves to the same fixed point at zoom level 7, not to the user's
        // location.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.053751, 8.315248), 7));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Intent intent = new Intent(this, DetailActivity.class);
        // The id is put as a Long; DetailActivity reads it with getLongExtra and falls back to 0
        // when it is missing.
        intent.putExtra("offer_id", markerMap.get(marker.getId()));
        intent.putExtra("parentActivity", "aroundMeActivity");
        startActivity(intent);
    }
}
