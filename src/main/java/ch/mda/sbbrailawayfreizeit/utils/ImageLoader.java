/*
 * Shows remote images in ImageViews through a bitmap cache keyed by URL. DisplayImage first
 * records the view's URL and shows a cached bitmap or none. On a miss, an AsyncTask downloads and
 * decodes the image in the background. It hands the result back on the UI thread, where it is
 * cached and shown only if the view still wants that URL.
 */
package ch.mda.sbbrailawayfreizeit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images off the UI thread and sets them on their ImageView on the UI thread. Each image
 * loaded is kept, so the next view that shows the same URL gets it at once.
 */
public class ImageLoader {

    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    // The URL each view was given last: a recycled row gets only the image of its current offer.
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * A URL that fails to load leaves the view without an image.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first so that an earlier download for this view can see it has been replaced.
        views.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        // Setting null on a miss clears the image that a reused view still shows.
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        // decodeStream returns null for data that is not an image, which then
                        // counts as a failed load.
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap loaded) {
                if (loaded != null) {
                    // Failures are not cached, so the next request for that URL downloads again.
                    cache.put(url, loaded);
                }
                // For example, a view given URL A and then B before A arrives keeps B; A's bitmap
                // is cached but not set.
                if (url.equals(views.get(imageView))) {
                    imageView.setImageBitmap(loaded);
                }
            }
        }.execute();
    }
}
