/*
 * Shared base for the Robolectric app tests: each test serves a feed folder through FeedServer,
 * launches MainActivity, and then moves between screens by taking the next started Intent from an
 * activity and building the activity it names. The overridden executor makes AsyncTask background
 * work run on the calling thread, but the results are posted to the paused main looper and wait
 * there until idle() drains it. That is why every helper that starts or changes a screen calls
 * idle() before anything is read. Subclasses share the server field and may replace or clear it;
 * stopServer releases whatever is left after each test.
 */
package ch.mda.sbbrailawayfreizeit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app from its launcher against the feed server stand-in, as a user would, and walks
 * it through the screens that it starts. AsyncTasks run inline; their results arrive at idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A relative path, so tests must run with the module root as working directory; it holds the
     * bundled feed_en.xml that servedFeed copies and that startApp(ASSETS) serves as is.
     */
    protected static final File ASSETS = new File("src/main/assets");
    protected FeedServer server;

    @Before
    public void realClock() {
        // The ad's one-hour rule needs real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Running the executor's work inline finishes background loading during the call that
        // starts it; only the posted results still wait for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // Null when the test never started a server, or when it stopped and cleared it itself, as
        // unreachableServerShowsBundledFeedElseKeepsStoredOne does.
        if (server != null) {
            server.stop();
        }
    }

    /** A feed folder whose feed is the bundled one with "Served " before every offer title. */
    protected static File servedFeed() throws Exception {
        // Every call makes a fresh temp directory. Every "<title>" element in the file gets the
        // prefix, so "<title>Lake Lucerne cruise</title>" becomes "<title>Served Lake Lucerne
        // cruise</title>", which lets tests tell served offers from bundled ones.
        File folder = Files.createTempDirectory("feed").toFile();
        String feed = new String(Files.readAllBytes(new File(ASSETS, "feed_en.xml").toPath()), "UTF-8");
        Files.write(new File(folder, "feed_en.xml").toPath(), feed.replace("<title>", "<title>Served ").getBytes("UTF-8"));
        return folder;
    }

    /** Whether the view shows a loaded image (setImageBitmap(null) leaves an empty drawable). */
    protected static boolean hasImage(ImageView view) {
        // A drawable that is not a BitmapDrawable, or one holding a null bitmap, counts as no
        // image.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving the clock; delayed posts
        // such as the splash timer need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves the folder, launches MainActivity, waits out the splash and opens the specials. */
    protected SpecialsActivity startApp(File feedFolder) throws Exception {
        server = FeedServer.start(feedFolder, FeedServer.PORT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the paused looper clock three seconds ahead. That is past the two seconds after
        // which StartTest sees the splash start the specials, so the specials intent is already
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The cast throws ClassCastException if the splash started anything other than
        // SpecialsActivity.
        return (SpecialsActivity) open(next(main));
    }

    protected static Intent next(Activity activity) {
        // getNextStartedActivity consumes the intent, so each started intent can be read only
        // once; a later call returns the next one, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit: an implicit
        // one has a null component here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible; idle
        // then delivers any loading results the screen posted meanwhile.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Chooses an item of the general menu and returns what that starts, if anything. */
    protected static Intent choose(Activity activity, int itemId) {
        // Each call builds a fresh RoboMenu, so the menu is inflated again and reflects current
        // state, such as which visitor type is checked.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(itemId);
        activity.onOptionsItemSelected(item);
        // Null when the item starts nothing, as choosing Search on the search screen does in
        // MapTest.
        return next(activity);
    }

    /** Selecting a tab moves the pager, and moving the pager selects the tab. */
    protected static void assertTabsFollowPager(ActionBarActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Uses positions 2 and 0 so that each direction really changes the position; this assumes
        // a pager with at least three pages.
        activity.getSupportActionBar().setSelectedNavigationItem(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
    }

    protected static void tap(AdapterView<?> cells, int position) {
        // Passes a null row view, so the click listener under test must work from the position and
        // id alone.
        cells.performItemClick(null, position, cells.getAdapter().getItemId(position));
    }

    /** The activity started DetailActivity for the offer. */
    protected static void assertOpened(Activity activity, long offerId) {
        Intent detail = next(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // getLongExtra gives -1 when the extra is missing, so a missing id fails for any real
        // offer id.
        assertEquals(offerId, detail.getLongExtra("offer_id", -1));
    }

    /** The view of the pager's page (0 grid, 1 list, 2 map); from the list page all three exist. */
    protected static View page(FragmentActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The tag follows the fragment name FragmentPagerAdapter assigns; with the pager's default
        // offscreen limit of one, showing page 1 keeps pages 0 and 2 created as well, so any of
        // the three can be looked up.
        pager.setCurrentItem(1);
        idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }
}
