/*
 * Shows the specials as a grid from SpecialsImageAdapterGrid, built with SpecialsActivity's static
 * context. Tapping a cell opens DetailActivity with that cell's offer id and "specialsActivity" as
 * the "parentActivity" extra.
 */
package ch.mda.sbbrailawayfreizeit.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import ch.mda.sbbrailawayfreizeit.DetailActivity;
import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.SpecialsActivity;
import ch.mda.sbbrailawayfreizeit.ViewAdapter.SpecialsImageAdapterGrid;

public class SpecialsGridFragment extends Fragment {

    @Override
    public GridView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the framework adds the returned root; the cast
        // needs a GridView as the layout root.
        GridView gv = (GridView) inflater.inflate(R.layout.fragment_grid, container, false);
        gv.setAdapter(new SpecialsImageAdapterGrid(SpecialsActivity.context));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter's getItemId for the tapped position, boxed to Long, becomes the
                // "offer_id" extra.
                Long offer_id = parent.getItemIdAtPosition(position);
                Intent intent = new Intent(SpecialsActivity.context, DetailActivity.class);
                intent.putExtra("offer_id", offer_id);
                // Marks the specials screen as the origin; search fragments send "searchActivity"
                // and favourites send no value.
                intent.putExtra("parentActivity", "specialsActivity");
                startActivity(intent);
            }
        });
        return gv;
    }

}
