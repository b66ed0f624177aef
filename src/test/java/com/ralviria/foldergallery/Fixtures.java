/*
 * Helpers shared by the Robolectric tests. phoneStorage resets a fixed storage folder, and picture
 * writes real image files into it. select puts files into the app-wide list the same way the start
 * screen does. ad builds ad rows through Gson, and await polls a condition while running
 * main-looper work. phoneStorage must run before picture so the files land under the reset root.
 */
package com.ralviria.foldergallery;

import android.graphics.Bitmap;
import android.os.Environment;

import com.google.gson.Gson;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.model.AdsidModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixtures: real image files on the device, the selection, ad rows, and waiting for work that
 * Glide and Retrofit post to the main looper.
 */
public final class Fixtures {

    /**
     * Lays out the device's storage as a phone does, with Pictures inside external storage, at one
     * fixed folder: FileProvider keeps the first root it sees for the rest of the run.
     */
    public static void phoneStorage() throws IOException {
        // Resolved against the working directory, so every run uses the same folder.
        Path storage = Path.of("target/storage").toAbsolutePath();
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                // Reverse order puts the deepest paths first, so files go before their folders;
                // File.delete fails on a folder that still has contents.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /** Writes a one-colour w x h image as Pictures/album/name, JPEG or PNG by the name's ending. */
    public static File picture(String album, String name, int w, int h, int color) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        // mkdirs also creates Pictures itself on a fresh root.
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The check is case-sensitive, so a name ending in .PNG is written as JPEG.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static void select(File... files) {
        // Clearing first leaves exactly the given files, in argument order.
        MyApplication.getInstance().getSelectedImages().clear();
        for (File file : files) {
            ImageData data = new ImageData();
            data.imagePath = file.getAbsolutePath();
            data.imageAlbum = file.getParentFile().getName();
            MyApplication.getInstance().getSelectedImages().add(data);
        }
    }

    public static AdsidModel ad(String type, String size, String accountType, String id) {
        // Values go into the JSON unescaped, so they must not contain quotes or backslashes.
        return new Gson().fromJson(String.format("{\"ads_type\":\"%s\",\"ads_size\":\"%s\",\"account_type\":\"%s\",\"ads_id\":\"%s\"}",
                type, size, accountType, id), AdsidModel.class);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds; the sleep lets background threads finish,
        // and idle runs whatever they posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
