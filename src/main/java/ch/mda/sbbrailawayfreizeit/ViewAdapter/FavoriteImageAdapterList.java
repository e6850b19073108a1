/*
 * Feeds a list with the offers in FavoriteActivity's static favoriteOffers list, showing title,
 * subtitle and image per row, and gives each row a delete button. A delete removes the favorite
 * from the database by the offer's URL, drops it from the shared list and refreshes this adapter,
 * so the list and the database stay in step.
 */
package ch.mda.sbbrailawayfreizeit.ViewAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.FavoriteActivity;
import ch.mda.sbbrailawayfreizeit.MainActivity;
import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.core.FavoriteRepository;
import ch.mda.sbbrailawayfreizeit.core.Offer;

public class FavoriteImageAdapterList extends BaseAdapter {
    private Context context;

    public FavoriteImageAdapterList(Context c){
        context = c;
    }

    public int getCount(){
        return FavoriteActivity.favoriteOffers.size();
    }

    public Offer getItem(int position){
        return FavoriteActivity.favoriteOffers.get(position);
    }

    public long getItemId(int position){
        return FavoriteActivity.favoriteOffers.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent){
        //create a new view for the data item
        View myView = convertView;

        // A recycled row is reused; every field and the delete tag are set again below, so nothing
        // carries over from its last offer.
        if(myView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = inflater.inflate(R.layout.list_item_favorite, null);
        }
        TextView tv1 = (TextView) myView.findViewById(R.id.list_item_title);
        tv1.setText(getItem(position).getTitle());
        TextView tv2 = (TextView) myView.findViewById(R.id.list_item_subtitle);
        tv2.setText(getItem(position).getSubtitle());
        // The "baseImageUrl" preference is used when stored, else the fallback URL resource; the
        // image name is appended directly.
        final String baseImageUrl = FavoriteActivity.preferences.getString("baseImageUrl",context.getResources().getString(R.string.offerFallbackImageURL));

        ImageView iv = (ImageView) myView.findViewById(R.id.list_item_image);
        MainActivity.imageLoader.DisplayImage(baseImageUrl + getItem(position).getImage(), iv);

        ImageButton deleteButton = (ImageButton) myView.findViewById(R.id.deleteButton);
        // A focusable button inside a row keeps the row itself from taking item clicks.
        deleteButton.setFocusable(false);
        // The tag holds the row's position at bind time and is reset on every bind, so after a
        // refresh the rows below a deleted one carry their new positions.
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with three favorites, deleting row 1 reads that offer's URL for the
                // database delete first, then the list shrinks to two and the former row 2 becomes
                // row 1. Reading the URL after the removal would name the next offer.
                Integer index = (Integer) v.getTag();
                Log.i("sbbrailawayfreizeit", "Deleted " + index);

                //delete db element
                FavoriteRepository.deleteFavoriteByUrl(FavoriteActivity.favoriteOffers.get(index).getUrl(), FavoriteActivity.dbHelper.getWritableDatabase());
                // The list removal below passes intValue(), because remove(Integer) would look for
                // an equal element instead of using the index.
                FavoriteActivity.dbHelper.close();

                //delete offer
                FavoriteActivity.favoriteOffers.remove(index.intValue());

                //set the list new
                FavoriteImageAdapterList.this.notifyDataSetChanged();

                // With no favorites left, the pager is hidden and the empty-state view is shown in
                // its place.
                if (FavoriteActivity.favoriteOffers.size() == 0) {
                    FavoriteActivity.mViewPager.setVisibility(View.GONE);
                    FavoriteActivity.unavaliable.setVisibility(View.VISIBLE);

                }
            }
        });


        return myView;
    }
}
