/*
 * Serves a screen's grid, list and map fragments to a ViewPager and mirrors them as action bar
 * tabs. The constructor does all the wiring. It sets itself as the pager's adapter and selects the
 * matching tab for each page swiped to. It also adds one tab per fragment with this adapter as
 * listener, so choosing a tab moves the pager.
 */
package ch.mda.sbbrailawayfreizeit.ViewAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import ch.mda.sbbrailawayfreizeit.R;

/**
 * The grid, list and map fragments of a screen, in three action bar tabs that stay in step with
 * its ViewPager both ways, as in ResultActivity. The activity must be in NAVIGATION_MODE_TABS.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener {
    /**
     * Tab titles by position, in the same order as fragments.
     */
    private static final int[] TITLES = {R.string.t_grid, R.string.t_list, R.string.t_map};

    private final ActionBarActivity activity;
    private final ViewPager pager;
    private final Class<?>[] fragments;

    public TabsPagerAdapter(ActionBarActivity activity, ViewPager pager, Class<?> grid, Class<?> list, Class<?> map) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.pager = pager;
        // Indexes 0, 1 and 2 are grid, list and map, matching TITLES.
        this.fragments = new Class<?>[]{grid, list, map};

        final ActionBar actionBar = activity.getSupportActionBar();
        pager.setAdapter(this);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
        // getCount is 3, so three tabs are added, titled from TITLES.
        for (int i = 0; i < getCount(); i++) {
            actionBar.addTab(actionBar.newTab().setText(getPageTitle(i)).setTabListener(this));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made from the class name, which needs a public no-argument
        // constructor; FragmentPagerAdapter calls this only for a position that has no fragment
        // yet.
        return Fragment.instantiate(activity, fragments[position].getName());
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(TITLES[position]);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // A tab's position equals its page index, since the tabs were added in page order.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }
}
