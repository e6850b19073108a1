/*
 * Lists the specials under an ad area. Each view creation either starts a RetrieveAdTask for the
 * specials screen or hides the close-ad button, depending on network access and on how long ago an
 * ad was blocked. Rows come from SpecialsImageAdapterList, and a tap opens DetailActivity with the
 * row's offer id and "specialsActivity" as parentActivity.
 */
package ch.mda.sbbrailawayfreizeit.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import ch.mda.sbbrailawayfreizeit.DetailActivity;
import ch.mda.sbbrailawayfreizeit.MainActivity;
import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.SpecialsActivity;
import ch.mda.sbbrailawayfreizeit.ViewAdapter.SpecialsImageAdapterList;
import ch.mda.sbbrailawayfreizeit.tasks.RetrieveAdTask;

public class SpecialsListFragment extends Fragment {
    /**
     * Start as null and stay null until the first onCreateView; after that each new view
     * overwrites them so outside code can reach the current ad views.
     */
    public static Button button = null;
    public static ImageView imageView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, null, false);

        button = (Button) view.findViewById(R.id.closeAd);
        imageView = (ImageView) view.findViewById(R.id.ad_image);

        Time now = new Time();
        now.setToNow();

        // Reads the key by the literal "lastAdBlocked" rather than a string resource. The window
        // is the int 1000*60*60 = 3,600,000 ms, which fits in an int: a block at T allows ads
        // again after T + 3,600,000, and an absent key counts as 0.
        if(MainActivity.isNetworkAvailable() && SpecialsActivity.preferences.getLong("lastAdBlocked", 0) < (now.toMillis(false) - (1000 * 60 * 60))) {
            String baseurl = getString(R.string.railawayURL);
            String url = baseurl + getURLParameters(getString(R.string.URLParameterAd));
            // Passes the specials value as the second argument, so the task gets both the URL and
            // the requesting screen.
            new RetrieveAdTask().execute(url, getString(R.string.RetrieveTaskParameterSpecials));
        } else {
            // hide ad
            button.setVisibility(Button.GONE);
        }

        ListView lv = (ListView) view.findViewById(R.id.resultList);
        lv.setAdapter(new SpecialsImageAdapterList(SpecialsActivity.context));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Boxes the adapter's getItemId for the row into the Long sent as "offer_id".
                Long offer_id = parent.getItemIdAtPosition(position);

                Intent intent = new Intent(SpecialsActivity.context, DetailActivity.class);
                intent.putExtra("offer_id", offer_id);
                intent.putExtra("parentActivity", "specialsActivity");

                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Builds the query appended to the base URL, e.g. mode "m" gives "?mode=m&language=<device
     * language>&display=<displaySize>&view=list".
     */
    private String getURLParameters(String mode) {
        return "?mode=" + mode +
                "&language=" + MainActivity.getDeviceLanguage() +
                "&display=" + MainActivity.displaySize +
                "&view=list";
    }
}
