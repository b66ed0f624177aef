/*
 * Drives MainActivity under Robolectric against real picture files and a local HTTP server. The
 * picture tests create images, let the activity ask for storage permission, feed it the grant,
 * then tap grid cells and press Next to check what lands on the application singleton and which
 * screen starts. The ad tests bind a MockWebServer to the port of the app's base_url and check
 * both the form POST to /adsid and the contents of the static Comman.arrayAds. That list and
 * MyApplication's selected images are shared static state, read only after the activity has acted.
 */
package com.ralviria.foldergallery.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.model.AdsidModel;
import com.ralviria.foldergallery.model.Comman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static com.ralviria.foldergallery.Fixtures.await;
import static com.ralviria.foldergallery.Fixtures.phoneStorage;
import static com.ralviria.foldergallery.Fixtures.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so it always comes ahead of each picture() call and each
        // activity build.
        phoneStorage();
    }

    private MainActivity start() {
        // setup() carries the new activity through create, start and resume, so the permission
        // request and the ad-settings request it makes have already been issued when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsPicturesAndNextHandsTheTappedOnesToTheEditorInOrder() throws Exception {
        File beach = picture("Holiday", "beach.jpg", 40, 30, Color.BLUE);
        File sun = picture("Holiday", "sun.png", 40, 30, Color.YELLOW);
        File cat = picture("Pets", "cat.jpeg", 40, 30, Color.GRAY);
        // A non-image file: four files exist, but the grid is expected to list only the three
        // pictures.
        picture("Pets", "notes.txt", 4, 4, Color.BLACK);
        MainActivity start = start();
        GridView grid = start.findViewById(R.id.gvImages);
        // Nothing is listed until storage permission has been granted.
        assertEquals(0, grid.getCount());

        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(start.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric records the grant but does not call back on its own, so the test delivers
        // the result itself.
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(3, grid.getCount());
        // Grid items are the File objects themselves, with Holiday's beach.jpg in the first cell.
        assertEquals(beach, grid.getItemAtPosition(0));

        // Taps on 2, 1, 0, 1 toggle cells: the selection goes {2}, {2,1}, {2,1,0}, and the second
        // tap on 1 removes it. That leaves cat (2) then beach (0) in first-tap order, which the
        // list checked after Next must keep.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Views are built anew with a null convertView, so their activation comes from the
        // selection the adapter keeps, not from the tapped views.
        assertTrue(grid.getAdapter().getView(2, null, grid).isActivated());
        assertFalse(grid.getAdapter().getView(1, null, grid).isActivated());

        start.findViewById(R.id.txtNext).performClick();
        // Next stores the selection on the application singleton; each entry carries the file's
        // absolute path and its folder name as the album.
        ArrayList<ImageData> selected = MyApplication.getInstance().getSelectedImages();
        assertEquals(2, selected.size());
        assertEquals(cat.getAbsolutePath(), selected.get(0).imagePath);
        assertEquals("Pets", selected.get(0).imageAlbum);
        assertEquals(beach.getAbsolutePath(), selected.get(1).imagePath);
        assertEquals("Holiday", selected.get(1).imageAlbum);
        assertEquals(ImageFilterActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextWithNothingSelectedShowsAToast() {
        // Permission is granted before the activity is built, unlike in the first test, so no
        // result has to be fed back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity start = start();
        start.findViewById(R.id.txtNext).performClick();
        assertEquals("Select images", ShadowToast.getTextOfLatestToast());
        // Null means Next started no activity.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void adSettingsOfThisAppGoIntoArrayAds() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // One queued response answers the single request; every field is a JSON string,
            // including the numeric-looking ads_size and account_type.
            server.enqueue(new MockResponse().setBody("{\"adsid\":[{\"ads_type\":\"Banner\",\"ads_size\":\"1\","
                    + "\"account_type\":\"1\",\"ads_id\":\"b1\"}]}"));
            server.start(InetAddress.getByName("127.0.0.1"), port);
            start();
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/adsid", request.getPath());
            // The body is one form field whose value is the application id.
            assertEquals("app_id=com.ralviria.foldergallery", request.getBody().readUtf8());
            // arrayAds is filled only after the response has been parsed, which can come later
            // than the request, so the test polls instead of checking once.
            await(() -> Comman.arrayAds.size() == 1);
            assertEquals("b1", Comman.arrayAds.get(0).getAdsId());
        }
    }

    @Test
    public void failedAdSettingsKeepTheDefaults() throws Exception {
        // Keeps the reference, not a copy, so assertSame below proves arrayAds was never
        // reassigned.
        ArrayList<AdsidModel> defaults = Comman.arrayAds;
        try (MockWebServer server = new MockWebServer()) {
            // The body is valid JSON with an empty list, so an unchanged arrayAds shows that the
            // error status alone kept the defaults.
            server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"adsid\":[]}"));
            server.start(InetAddress.getByName("127.0.0.1"), port);
            start();
            server.takeRequest(5, TimeUnit.SECONDS);
        }
        // A second activity after the server has closed, so this fetch cannot connect.
        start();
        // Twenty rounds of a 25 ms sleep plus main-looper idling give about half a second for any
        // late callback to run before the check.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertSame(defaults, Comman.arrayAds);
    }
}
