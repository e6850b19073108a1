/*
 * Feeds a list with the offers in SpecialsActivity's static specials list, the same list the
 * specials map builds its markers from. Count, items and ids are read from that list on every
 * call, and each row shows title, subtitle and an image from a stored base URL plus the image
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
import ch.mda.sbbrailawayfreizeit.SpecialsActivity;
import ch.mda.sbbrailawayfreizeit.core.Offer;

public class SpecialsImageAdapterList extends BaseAdapter {
	private Context context;

	public SpecialsImageAdapterList(Context c){
		context = c;
	}

	public int getCount(){
		return SpecialsActivity.specials.size();	
	}
	
	public Offer getItem(int position){
		return SpecialsActivity.specials.get(position);
	}
	
	/**
	 * Returns the offer's own id, not its position, so the id follows the offer when the list
	 * order changes.
	 */
	public long getItemId(int position){
		return SpecialsActivity.specials.get(position).getId();
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent){
		//create a new view for the data item
				View myView = convertView;
				
				// A recycled row is reused; title, subtitle and image are set again below, so it
				// shows the current offer.
				if(myView == null){
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					myView = inflater.inflate(R.layout.list_item, null);				
				
				}
				TextView tv1 = (TextView) myView.findViewById(R.id.list_item_title);	
				tv1.setText(getItem(position).getTitle());
				TextView tv2 = (TextView) myView.findViewById(R.id.list_item_subtitle);
				tv2.setText(getItem(position).getSubtitle());
				// The "baseImageUrl" preference is used when stored, else the fallback resource;
				// the image name is appended with no separator.
				final String baseImageUrl = SpecialsActivity.preferences.getString("baseImageUrl",context.getResources().getString(R.string.offerFallbackImageURL));
				ImageView iv = (ImageView) myView.findViewById(R.id.list_item_image);

                MainActivity.imageLoader.DisplayImage(baseImageUrl + getItem(position).getImage(), iv);

				
		return myView;
	}
}
