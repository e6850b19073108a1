/*
 * Feeds a grid with the offers in FavoriteActivity's static favoriteOffers list, reading count,
 * items and ids straight from that list on every call. Each cell shows the offer's title and an
 * image whose address is a stored base URL followed by the offer's image name.
 */
package ch.mda.sbbrailawayfreizeit.ViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.FavoriteActivity;
import ch.mda.sbbrailawayfreizeit.MainActivity;
import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.core.Offer;

public class FavoriteImageAdapterGrid extends BaseAdapter {
    private Context context;

    public FavoriteImageAdapterGrid(Context c){
        context = c;
    }

    public int getCount(){
        return FavoriteActivity.favoriteOffers.size();
    }

    public Offer getItem(int position){
        return FavoriteActivity.favoriteOffers.get(position);
    }

    /**
     * The id is the offer's own id, not its position, so it stays with the offer when the list
     * order changes.
     */
    public long getItemId(int position){
        return FavoriteActivity.favoriteOffers.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent){
        //create a new view for the data item
        View myView = convertView;

        // A recycled cell is reused as it is; title and image are set again below, so it shows the
        // current offer.
        if(myView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = inflater.inflate(R.layout.grid_item, null);
        }
        TextView tv1 = (TextView) myView.findViewById(R.id.grid_item_title);
        tv1.setText(getItem(position).getTitle());
        // The "baseImageUrl" preference is used when stored, else the fallback URL resource.
        final String baseImageUrl = FavoriteActivity.preferences.getString("baseImageUrl",context.getResources().getString(R.string.offerFallbackImageURL));

        ImageView iv = (ImageView) myView.findViewById(R.id.grid_item_image);
        // The image name is appended with no separator, so the base must already end where the
        // name begins.
        MainActivity.imageLoader.DisplayImage(baseImageUrl + getItem(position).getImage(), iv);

        return myView;
    }
}
