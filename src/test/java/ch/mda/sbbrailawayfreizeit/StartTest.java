package ch.mda.sbbrailawayfreizeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsSplashThenServedSpecials() throws Exception {
        SpecialsActivity specials = startApp(servedFeed());
        assertNotNull(MainActivity.imageView.getDrawable());
        GridView grid = (GridView) page(specials, 0);
        assertEquals(4, grid.getAdapter().getCount());
    }
}
