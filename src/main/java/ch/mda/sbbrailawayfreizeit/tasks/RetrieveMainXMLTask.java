/*
 * Downloads the main feed XML into one string on a background thread and feeds it to
 * SpecialsActivity. If the server is unreachable or does not answer with HTTP 200, the bundled
 * asset for the device language is read instead. onPreExecute shows SpecialsActivity.progressbar
 * and onPostExecute hides it, wraps the string in a RailAwayFeedParser and passes it to
 * SpecialsActivity.getData. Both the static progress bar and the context must be set before
 * execute is called.
 */
package ch.mda.sbbrailawayfreizeit.tasks;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.view.View;

import ch.mda.sbbrailawayfreizeit.MainActivity;
import ch.mda.sbbrailawayfreizeit.R;
import ch.mda.sbbrailawayfreizeit.SpecialsActivity;
import ch.mda.sbbrailawayfreizeit.xml.RailAwayFeedParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

public class RetrieveMainXMLTask extends AsyncTask<String, Void, String> {

    private String url;
    private Exception exception;
    public XmlPullParser xml;


    @Override
    protected void onPreExecute() {
        SpecialsActivity.progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... uri) {

        // Each URL is fetched in turn, but only the last one's text is returned.
        String xml = null;
        for (String urlString:uri){
            xml = getXmlFromUrl(urlString);
        }
        return xml;
    }

    /**
     * Returns the raw response body stream from an Apache HttpClient GET; the caller has to close
     * it.
     */
    public InputStream getUrlData(String url) throws URISyntaxException, ClientProtocolException, IOException {

        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet method = new HttpGet(new URI(url));
        HttpResponse res = client.execute(method);
        return res.getEntity().getContent();

    }

    @Override
    protected void onPostExecute(String xml) {

        SpecialsActivity.progressbar.setVisibility(View.GONE);
        // getBytes and the InputStreamReader in getXmlFromUrl both use the platform default
        // charset, so the bytes round-trip consistently.
        InputStream in = new ByteArrayInputStream(xml.getBytes());
        RailAwayFeedParser rawp = new RailAwayFeedParser(in);
        SpecialsActivity.getData(rawp);
    }

    private String getXmlFromUrl(String rssUrl){

        StringBuffer buffer = new StringBuffer("");
        BufferedReader reader = null;

        try {

            URL url = new URL(rssUrl);
            HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
            urlconn.setRequestMethod("GET");
            int status;
            try {
                urlconn.connect();
                status = urlconn.getResponseCode();
            } catch (IOException e) {
                // Offline, or the server is not reached
                e.printStackTrace();
                // -1 is never HTTP_OK, so a failed connect takes the asset branch below.
                status = -1;
            }

            InputStream in;
            if (status != HttpURLConnection.HTTP_OK){

                // Fall back to the bundled XML file for the device language
                AssetManager manager = SpecialsActivity.context.getAssets();
                in = manager.open(MainActivity.context.getString(R.string.localXMLFilename) +
                        MainActivity.getDeviceLanguage() +
                        MainActivity.context.getString(R.string.localXMLExtension));

            }else{

                in = urlconn.getInputStream();
            }
            // Lines are appended without separators, so line breaks are dropped from the result.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null)
                buffer.append(line);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Closing the reader also closes the wrapped network or asset stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // After an error this returns whatever was read before it, which may be an empty string.
        return buffer.toString();
}

}
