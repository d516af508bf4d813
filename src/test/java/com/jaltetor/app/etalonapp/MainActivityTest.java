/*
 * Checks MainActivity's start state: the home screen, its title, the drawer's Products item, and
 * that the drawer opens by itself only on first launch.
 */
package com.jaltetor.app.etalonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the drawer from the layout by id rather than through the activity's drawer field.
     */
    private static boolean drawerOpen(MainActivity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startsOnTheHomeScreenWithProductsInTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.FragContainer) instanceof MainFragment);
        assertEquals("EtalonApp", activity.getTitle());
        assertEquals("Products", activity.navigationView.getMenu().findItem(R.id.nav_products).getTitle());
    }

    @Test
    public void drawerOpensOnTheFirstLaunchOnly() {
        // Both activities share this test's preferences, which Robolectric clears between tests,
        // so the first is a first launch and the second finds the flag already cleared.
        assertTrue(drawerOpen(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertFalse(drawerOpen(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
