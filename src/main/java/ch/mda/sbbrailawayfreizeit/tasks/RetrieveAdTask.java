/*
 * Loads an ad description as XML in the background, keeps the first image URL and the first link,
 * then on the UI thread shows that image in the ad views of one of six list or map fragments. The
 * second parameter is matched against string resources to choose which fragment's static ImageView
 * and close Button are used. When no image was found, both views are hidden. The chosen views are
 * kept in static fields, so the static close handler acts on the views from the most recent
 * onPostExecute.
 */
package ch.mda.sbbrailawayfreizeit.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ch.mda.sbbrailawayfreizeit.Fragments.FavoriteListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.FavoriteMapFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.ResultListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.ResultMapFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.SpecialsListFragment;
import ch.mda.sbbrailawayfreizeit.Fragments.SpecialsMapFragment;
import ch.mda.sbbrailawayfreizeit.MainActivity;
import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.SpecialsActivity;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RetrieveAdTask extends AsyncTask<String, Void, String> {

    /**
     * Holds the src of the first img element, or null when the page had none.
     */
    public String imageUrl;
    private String adLink;
    /**
     * Static so that onAdCloseButtonClicked, which has no task instance, can reach the view picked
     * by the last finished task.
     */
    private static ImageView imageView;
    private static Button button;
    private String activityName;
    private String url;

    @Override
    protected String doInBackground(String... params) {

        int count = 0;
        // Parameters are positional: index 0 is the ad URL and index 1 the key naming the target
        // fragment. Any further values are ignored, and a null value leaves its field unset.
        for(String urlParams:params){
            if (count == 0 && urlParams != null){
                // The suffix starts with "&", so it joins an existing query string; "...?id=3"
                // becomes "...?id=3&android=true".
                this.url = urlParams + "&android=true";
            }
            if (count == 1 && urlParams != null){
                this.activityName = urlParams;
            }
            count++;
        }

        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The builder fetches the URI and parses it in one step, so the response must be
            // well-formed XML. On any exception below, imageUrl keeps its previous value, which is
            // null for a new task.
            Document doc = db.parse(url);

            NodeList adImage = doc.getElementsByTagName("img");
            if (adImage.getLength() > 0){
                imageUrl = adImage.item(0).getAttributes().getNamedItem("src").getNodeValue();

                NodeList link = doc.getElementsByTagName("a");
                if (link.getLength() > 0){
                    // An empty string rather than null marks a missing link, because onPostExecute
                    // calls isEmpty on it.
                    adLink = link.item(0).getAttributes().getNamedItem("href").getNodeValue();
                }else{
                    adLink = "";
                }

            }else{
                imageUrl = null;
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    @Override
    protected void onPostExecute(String imageUrl) {

        // The key is compared with localized strings from SpecialsActivity.context. If no key
        // matches, the static views keep whatever an earlier task assigned.
        if (activityName.equals(SpecialsActivity.context.getString(R.string.RetrieveTaskParameterSpecials))){
            imageView = SpecialsListFragment.imageView;
            button = SpecialsListFragment.button;
        }else if (activityName.equals(SpecialsActivity.context.getString(R.string.RetrieveTaskParameterResult))){
            imageView = ResultListFragment.imageView;
            button = ResultListFragment.button;
        }else if (activityName.equals(SpecialsActivity.context.getString(R.string.RetrieveTaskParameterFavorites))){
            imageView = FavoriteListFragment.imageView;
            button = FavoriteListFragment.button;
        }else if (activityName.equals(SpecialsActivity.context.getString(R.string.RetrieveTaskParameterSpecialsMap))) {
            imageView = SpecialsMapFragment.imageView;
            button = SpecialsMapFragment.button;
        }else if (activityName.equals(SpecialsActivity.context.getString(R.string.RetrieveTaskParameterResultMap))){
            imageView = ResultMapFragment.imageView;
            button = ResultMapFragment.button;
        }else if(activityName.equals(SpecialsActivity.context.getString(R.string.RetrieveTaskParameterFavoritesMap))){
            imageView = FavoriteMapFragment.imageView;
            button = FavoriteMapFragment.button;
        }

        // Hides the close button together with the image, so an empty ad leaves no stray button.
        if (imageUrl == null){
            button.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }else if(imageView != null) {
            MainActivity.imageLoader.DisplayImage(imageUrl, imageView);
            // An ad without a link opens nothing.
            if (!adLink.isEmpty()) {
                setListenerOnImage(imageView);
            }
        }
    }

    /**
     * The listener reads this task's adLink when clicked, so each image opens the link that was
     * loaded with it.
     */
    private void setListenerOnImage(ImageView imageView) {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(adLink));
                SpecialsActivity.context.startActivity(intent);

            }
        });
    }

    /**
     * Hides the image from the last finished task and the clicked view, which is expected to be
     * the close button.
     */
    public static void onAdCloseButtonClicked(View view) {

        imageView.setVisibility(View.GONE);
        view.setVisibility(View.GONE);

    }
}
