/*
 * Parses the page at the first parameter as XML, downloads the image named by its first img src,
 * and shows the decoded Bitmap in MainActivity.imageView. Any error is printed, and the Bitmap
 * stays null.
 */
package ch.mda.sbbrailawayfreizeit.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import ch.mda.sbbrailawayfreizeit.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RetrieveSplashScreenTask extends AsyncTask<String, Void, Bitmap> {

    private String url;
    private String activityName;
    private Bitmap image;

    @Override
    protected Bitmap doInBackground(String... params) {

        int count = 0;
        for(String urlParams:params){
            // Only index 0 is used; later parameters are counted but ignored.
            if (count == 0 && urlParams != null){
                this.url = urlParams;
            }
            count++;
        }

        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(url);

            NodeList nodeList = doc.getElementsByTagName("img");
            if (nodeList.getLength() > 0){
                String imageUrl = nodeList.item(0).getAttributes().getNamedItem("src").getNodeValue();
                InputStream in = new URL(imageUrl).openConnection().getInputStream();
                // decodeStream returns null for data it cannot decode, and that null is then set
                // on the view.
                image = BitmapFactory.decodeStream(in);
                in.close();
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
        return image;
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        try{
            // The catch covers MainActivity.imageView being unset, for example when the splash
            // view no longer exists.
            MainActivity.imageView.setImageBitmap(image);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }
}
