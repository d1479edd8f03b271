package com.MelriTro.PlayRivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer screen, opened as a Unity script opens it through ShowDashboard. */
@RunWith(RobolectricTestRunner.class)
public class PlayRivalsDashboardActivityTest {
    private PlayRivalsDashboardActivity dashboard;
    private DrawerLayout drawer;
    private Toolbar toolbar;

    @Before
    public void showDashboard() {
        PlayRivalsActivity game = Robolectric.buildActivity(PlayRivalsActivity.class).setup().get();
        PlayRivals.instance().ShowDashboard("client-id", "api-key");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PlayRivalsDashboardActivity.class.getName(), started.getComponent().getClassName());
        dashboard = Robolectric.buildActivity(PlayRivalsDashboardActivity.class, started).setup().get();
        drawer = dashboard.findViewById(R.id.drawer_layout);
        toolbar = dashboard.findViewById(R.id.toolbar);
    }

    /** Robolectric never draws, so the drawer's slide is run to its end here. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View withText(View root, CharSequence text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void toolbarIsTheActionBarAndTheFabShowsASnackbar() {
        assertEquals("PlayRivals", toolbar.getTitle().toString());
        dashboard.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withText(drawer, "Replace with your own action", View.FIND_VIEWS_WITH_TEXT).isShown());
    }

    @Test
    public void toggleOpensTheDrawerAndAnItemClosesIt() {
        withText(toolbar, dashboard.getString(R.string.navigation_drawer_open),
            View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView navigation = dashboard.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        drawer.openDrawer(GravityCompat.START);
        settle();
        dashboard.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void settingsItemIsConsumed() {
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
    }
}
