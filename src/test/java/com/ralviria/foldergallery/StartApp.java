/*
 * A single manual Robolectric test. It copies an optional host folder into the device's Pictures,
 * starts the app through its launcher intent, answers its permission request with a grant, waits,
 * and writes the window to target/start.png. The files must be in place before the activity
 * starts. The grant must come after setup, because that is when the activity asks.
 */
package com.ralviria.foldergallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.ralviria.foldergallery.model.Comman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not part of the normal test run: does the host's part as Android would. It launches
 * the activity that the manifest marks MAIN/LAUNCHER, grants the storage permission when the app
 * asks for it, lets the main looper run, and saves the window as a PNG whose path it prints.
 * Run: mvn -q test -Dtest=StartApp [-Dpictures=DIR] (DIR's files go into the device's Pictures).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String pictures = System.getProperty("pictures");
        if (pictures != null) {
            Path from = Path.of(pictures);
            Path to = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath();
            // Walk order visits each folder before its contents, so target folders exist before
            // files are copied in; the root's empty relative path maps to Pictures itself.
            for (Path path : (Iterable<Path>) Files.walk(from)::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // A file already there under the same name is overwritten.
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so any permission request
        // made in onCreate already exists when it is looked for below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A null request means the app asked for nothing and needs no answer.
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Granting in the shadow alone does not notify the activity, so the callback is called
            // by hand with every result set to granted.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Thirty rounds of 100 ms, about three seconds, for Glide loads and the ads reply to be
        // delivered on the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and drawing that view renders the whole
        // window.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Counts whatever Comman.arrayAds holds: the server's rows if the reply arrived in time,
        // otherwise the defaults.
        System.out.println("ads from the ad-settings server: " + Comman.arrayAds.size());
        System.out.println("screen saved: " + png);
    }
}
