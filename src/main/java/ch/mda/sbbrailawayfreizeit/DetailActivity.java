/*
 * Loads one offer by the id in its intent and shows its title, subtitle, abstract and image, with
 * a button whose label follows whether the offer's URL is among the favourites. The database
 * helper is kept so that the button handler can reopen the database, read the favourite state
 * again, add or delete the favourite, and then relabel the button.
 */
package ch.mda.sbbrailawayfreizeit;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.mda.sbbrailawayfreizeit.core.Favorite;
import ch.mda.sbbrailawayfreizeit.core.FavoriteRepository;
import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.core.OfferRepository;
import ch.mda.sbbrailawayfreizeit.db.DatabaseHelper;

/**
 * Shows the offer named by the extra "offer_id", with a button that adds it to the favourites or
 * removes it from them.
 */
public class DetailActivity extends GeneralMenuActivity {

    /**
     * Kept for toggleFavorite, which opens a writable database through it after onCreate has
     * closed the readable one.
     */
    private DatabaseHelper dbHelper;
    private Offer offer;
    private Button favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        dbHelper = new DatabaseHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The id defaults to 0 when the extra is absent.
        offer = OfferRepository.getOfferById(getIntent().getLongExtra("offer_id", 0), db);
        // Favourites are keyed by the offer URL, not by its id.
        boolean isFavorite = FavoriteRepository.getFavoriteByUrl(offer.getUrl(), db) != null;
        dbHelper.close();

        ((TextView) findViewById(R.id.detail_title)).setText(offer.getTitle());
        ((TextView) findViewById(R.id.detail_subtitle)).setText(offer.getSubtitle());
        ((TextView) findViewById(R.id.detail_abstract)).setText(offer.getM_abstract());
        // The image URL is made as the adapters make it.
        String baseImageUrl = SpecialsActivity.preferences.getString("baseImageUrl", getString(R.string.offerFallbackImageURL));
        // Needs SpecialsActivity.preferences and MainActivity.imageLoader, both static and set
        // when those activities are created, so this screen relies on them having run first.
        MainActivity.imageLoader.DisplayImage(baseImageUrl + offer.getImage(), (ImageView) findViewById(R.id.detail_image));

        favoriteButton = (Button) findViewById(R.id.favoriteButton);
        showFavorite(isFavorite);
    }

    /**
     * The favourite button's onClick.
     */
    public void toggleFavorite(View v) {
        // The state is read again from the database instead of from the label, so the action
        // always matches what is stored.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isFavorite = FavoriteRepository.getFavoriteByUrl(offer.getUrl(), db) != null;
        if (isFavorite) {
            FavoriteRepository.deleteFavoriteByUrl(offer.getUrl(), db);
        } else {
            Favorite favorite = new Favorite();
            favorite.setOfferUrl(offer.getUrl());
            favorite.insert(db);
        }
        dbHelper.close();
        // The label now shows the state that was just written.
        showFavorite(!isFavorite);
    }

    // The button says what a click will do.
    private void showFavorite(boolean isFavorite) {
        favoriteButton.setText(isFavorite ? R.string.remove_favorite : R.string.add_favorite);
    }
}
