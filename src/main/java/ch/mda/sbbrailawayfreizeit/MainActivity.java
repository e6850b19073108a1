/*
 * Starts the app: it sets the shared static state, requests the splash image from the feed server
 * and, after a fixed delay, opens SpecialsActivity and finishes. The statics must be set before
 * any other class uses them. displaySize is set before the first getURLParameters call, because
 * that call puts it into the request.
 */
package ch.mda.sbbrailawayfreizeit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import ch.mda.sbbrailawayfreizeit.tasks.RetrieveSplashScreenTask;
import ch.mda.sbbrailawayfreizeit.utils.ImageLoader;

import java.util.Locale;

/**
 * The launcher: shows the splash image that the feed server names, then opens SpecialsActivity.
 * Holds what all screens share: the application context, the image loader, and the device's
 * language and display size that every request to the feed server names.
 */
public class MainActivity extends Activity {

    // How long the splash screen shows, in milliseconds.
    private static final int SPLASH_TIME = 2000;

    /**
     * The application context, so isNetworkAvailable keeps working after this activity has
     * finished.
     */
    public static Context context;
    public static ImageView imageView;
    public static ImageLoader imageLoader;
    /**
     * The screen width in pixels, sent as the display parameter.
     */
    public static int displaySize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        imageLoader = new ImageLoader();
        displaySize = getResources().getDisplayMetrics().widthPixels;

        setContentView(R.layout.activity_main);
        imageView = (ImageView) findViewById(R.id.splash);

        new RetrieveSplashScreenTask().execute(getString(R.string.railawayURL)
                + getURLParameters(getString(R.string.URLParameterSplash)));

        // The switch happens after the delay whether or not the splash image has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, SpecialsActivity.class));
                // Finishing keeps the back button from returning to the splash.
                finish();
            }
        }, SPLASH_TIME);
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, where getActiveNetworkInfo returns null, or when
        // that network is not connected.
        return info != null && info.isConnected();
    }

    /**
     * Builds the query of a request to the feed server, e.g.
     * "?mode=<mode>&language=<lang>&display=<size>".
     */
    public static String getURLParameters(String mode) {
        // With mode abc, a German locale and a 1080 pixel wide screen, the result is
        // ?mode=abc&language=de&display=1080.
        return "?mode=" + mode +
                "&language=" + getDeviceLanguage() +
                "&display=" + displaySize;
    }
}
