/*
 * Feeds a grid with the offers in ResultActivity's static filteredOffers list, reading count,
 * items and ids from that list on every call, so whoever changes the list must tell the adapter.
 * Each cell shows the offer's title and an image from a stored base URL plus the offer's image
 * name.
 */
package ch.mda.sbbrailawayfreizeit.ViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.MainActivity;
import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.ResultActivity;
import ch.mda.sbbrailawayfreizeit.core.Offer;

public class ResultImageAdapterGrid extends BaseAdapter {
	private Context context;

	public ResultImageAdapterGrid(Context c) {
		context = c;
	}

	public int getCount() {
		return ResultActivity.filteredOffers.size();
	}

	public Offer getItem(int position) {
		return ResultActivity.filteredOffers.get(position);
	}

	/**
	 * Returns the offer's own id, not its position, so the id follows the offer when the list
	 * order changes.
	 */
	public long getItemId(int position) {
		return ResultActivity.filteredOffers.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// create a new view for the data item
                View myView = convertView;

                // A recycled cell is reused; title and image are set again below, so it shows the
                // current offer.
                if(myView == null){
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    myView = inflater.inflate(R.layout.grid_item, null);
                }
                TextView tv1 = (TextView) myView.findViewById(R.id.grid_item_title);
				tv1.setText(getItem(position).getTitle());
				
				//base URL of the images on the server
				final String baseImageUrl = ResultActivity.preferences.getString("baseImageUrl",context.getResources().getString(R.string.offerFallbackImageURL));
				
                ImageView iv = (ImageView) myView.findViewById(R.id.grid_item_image);
                // The URL is the "baseImageUrl" preference, or the fallback resource when it is
                // not stored, with the image name appended directly and no separator added.
                MainActivity.imageLoader.DisplayImage(baseImageUrl + getItem(position).getImage(), iv);

        return myView;
	}
}
