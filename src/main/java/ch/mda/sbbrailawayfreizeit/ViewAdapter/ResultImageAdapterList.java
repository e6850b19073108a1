/*
 * Feeds a list with the offers in ResultActivity's static filteredOffers list, reading count,
 * items and ids from that list on every call. Each row shows the offer's title, subtitle and an
 * image from a stored base URL plus the offer's image name.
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

public class ResultImageAdapterList extends BaseAdapter {
    private Context context;

    public ResultImageAdapterList(Context c) {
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

        // A recycled row is reused; title, subtitle and image are all set again below, so the row
        // shows the current offer.
        if(myView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = inflater.inflate(R.layout.list_item, null);
        }
        TextView tv1 = (TextView) myView.findViewById(R.id.list_item_title);
        tv1.setText(getItem(position).getTitle());
        TextView tv2 = (TextView) myView.findViewById(R.id.list_item_subtitle);
        tv2.setText(getItem(position).getSubtitle());
        //base URL of the images on the server
        final String baseImageUrl = ResultActivity.preferences.getString("baseImageUrl",context.getResources().getString(R.string.offerFallbackImageURL));

        ImageView iv = (ImageView) myView.findViewById(R.id.list_item_image);
        // The base is the "baseImageUrl" preference, or the fallback resource when it is not
        // stored; the image name is appended with no separator, so the base must end where the
        // name begins.
        MainActivity.imageLoader.DisplayImage(baseImageUrl + getItem(position).getImage(), iv);

        return myView;
    }
}
