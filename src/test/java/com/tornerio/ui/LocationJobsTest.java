/*
 * Checks that a GPS fix planted by the test reaches the app: the shared application object's lat
 * and lot fields, and the camera of the map on the current-location screen. The @Before step
 * grants both location permissions and sets the last known GPS location on the shadow
 * LocationManager before any screen starts. home() walks from the splash screen to the main screen
 * with a tap. Each test then waits for the app to pick up the position, since that happens after
 * the screen opens.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.galvanix.ichat.app.MChatApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My position on the map, and the position the home page searches from. */
public class LocationJobsTest extends AppTest {

    /** The device: location allowed, and a GPS fix in Shanghai. */
    @Before
    public void deviceKnowsWhereItIs() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.54);
        fix.setTime(System.currentTimeMillis());
        // Only the GPS provider gets a fix; no other provider has a last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Starts the app as a user does: the splash's start button opens the home page. */
    private static Activity home() {
        // No intent is passed, so the splash screen starts as it would from the launcher.
        Activity splash = AppHost.launch(SplanshActivity.class, null);
        tap(splash, "iv_start_main");
        Activity main = AppHost.awaitNext(splash);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    @Test
    public void mapCentresOnMyPosition() {
        Activity main = home();
        // Exact double equality is used here because the value is expected to pass from the
        // planted fix unchanged.
        assertTrue(AppHost.await(() -> MChatApplication.getInstance().lat == 31.22));
        // The home page's location entry is there to be tapped.
        assertTrue(AppHost.await(() -> AppHost.find(main, "soumai_top_title_area_layout").isShown()
                && AppHost.find(main, "soumai_top_title_area_layout").getHeight() > 0));
        tap(main, "soumai_top_title_area_layout");
        Activity a = AppHost.awaitNext(main);
        assertTrue(a instanceof CurrentLocationActivity);
        MapView map = (MapView) AppHost.find(a, "mv_current_location");
        // The camera moves after the screen opens, so the test waits for its target to come within
        // 1e-6 degrees of the fix's latitude.
        assertTrue(AppHost.await(() -> {
            CameraPosition p = map.getMap().getCameraPosition();
            return p != null && p.target != null && Math.abs(p.target.latitude - 31.22) < 1e-6;
        }));
        assertEquals(121.54, map.getMap().getCameraPosition().target.longitude, 1e-6);
        // The map is expected to be zoomed to level 17 on my position.
        assertEquals(17f, map.getMap().getCameraPosition().zoom, 0.01f);
    }

    @Test
    public void homePageTakesTheDevicePosition() {
        home();
        assertTrue(AppHost.await(() -> MChatApplication.getInstance().lat == 31.22));
        // lot holds the longitude, compared with a tolerance of 1e-9.
        assertEquals(121.54, MChatApplication.getInstance().lot, 1e-9);
    }
}
