/*
 * Robolectric tests of the editor, its stickers and the preview, all working on the app-wide
 * selection. Every test starts from fresh storage with two real pictures, a wide blue JPEG in
 * Holiday and a tall green PNG in Pets, selected in that order. Each waits through Fixtures.await
 * for Glide to finish. Which image a view shows is judged by its drawable's shape. A flattened
 * edit is judged by a new JPEG under the app's Image folder whose centre pixel is the sticker's
 * red.
 */
package com.ralviria.foldergallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.mask.MyAppStickerView;
import com.ralviria.foldergallery.model.Comman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.ralviria.foldergallery.Fixtures.ad;
import static com.ralviria.foldergallery.Fixtures.await;
import static com.ralviria.foldergallery.Fixtures.phoneStorage;
import static com.ralviria.foldergallery.Fixtures.picture;
import static com.ralviria.foldergallery.Fixtures.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * 200 by 120 and 120 by 200, so the shape alone tells the two apart.
     */
    private File wide, tall;

    @Before
    public void setUp() throws Exception {
        // Resetting storage also means the saved-file count in saveImageWritesAJpeg starts from
        // zero.
        phoneStorage();
        wide = picture("Holiday", "wide.jpg", 200, 120, Color.BLUE);
        tall = picture("Pets", "tall.png", 120, 200, Color.GREEN);
        select(wide, tall);
        // No ad rows by default, so only tests that set rows see ad views or interstitial ids.
        Comman.arrayAds = new ArrayList<>();
        Comman.CountAds = 1;
    }

    /**
     * A view with no drawable yet counts as neither wide nor tall, which is what await keeps
     * polling on.
     */
    private static boolean showsWide(ImageView view) {
        Drawable d = view.getDrawable();
        return d != null && d.getIntrinsicWidth() > d.getIntrinsicHeight();
    }

    private static boolean showsTall(ImageView view) {
        Drawable d = view.getDrawable();
        return d != null && d.getIntrinsicWidth() < d.getIntrinsicHeight();
    }

    private ImageFilterActivity open(Intent intent) throws Exception {
        ImageFilterActivity editor = Robolectric.buildActivity(ImageFilterActivity.class, intent).setup().get();
        // The editor opens on the first selected image, the wide one, and also loads a blurred
        // copy; both must be loaded before a test goes on.
        await(() -> showsWide(editor.img_Load) && editor.img_Load_blur.getDrawable() != null);
        return editor;
    }

    private void tapThumbnail(ImageFilterActivity editor, int pos) {
        RecyclerView strip = editor.findViewById(R.id.rv_Filter);
        // Clicks the thumbnail inside the strip's child at pos, which must already be laid out,
        // then idles so the work it posts runs.
        strip.getChildAt(pos).findViewById(R.id.ivThumb).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Adds a red text sticker the way the text screen hands one back. */
    private MyAppStickerView addSticker(ImageFilterActivity editor) {
        // The editor takes the sticker from this static bitmap; 40 by 20 solid red is what
        // assertFlattened looks for.
        TextActivity.mBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        TextActivity.mBitmap.eraseColor(Color.RED);
        editor.findViewById(R.id.fabedit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());
        // The editor must start the text screen with request code 27; the returned Intent is
        // empty, because the bitmap travels through the static field.
        assertEquals(27, request.requestCode);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        // The newest sticker is the frame's last child.
        return (MyAppStickerView) editor.flMainFrame.getChildAt(editor.flMainFrame.getChildCount() - 1);
    }

    /** Checks that the entry now points at a new JPEG under app_name/Image with the sticker in it. */
    private void assertFlattened(ImageData entry) {
        File saved = new File(entry.imagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Folder Gallery/Image"), saved.getParentFile());
        // The name is IMG, then fourteen digits, then .jpeg.
        assertTrue(saved.getName().matches("IMG\\d{14}\\.jpeg"));
        assertEquals("Folder Gallery", entry.imageAlbum);
        Bitmap jpeg = BitmapFactory.decodeFile(entry.imagePath);
        int centre = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        // The loose thresholds allow for JPEG loss; blue or green here would mean the sticker was
        // not drawn in.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60);
    }

    @Test
    public void opensFirstImageWithStripTitleAndPickedBanner() throws Exception {
        // Four rows: a size-2 banner, an interstitial, and two size-1 banners with ids first and
        // last. Only one banner view is expected, showing last, so the later size-1 banner is the
        // one shown and the other rows add no view.
        Comman.arrayAds = new ArrayList<>(Arrays.asList(ad("Banner", "2", "1", "big"), ad("Banner", "1", "1", "first"),
                ad("Interstitial", "1", "1", "inter"), ad("Banner", "1", "1", "last")));
        ImageFilterActivity editor = open(null);
        Drawable blur = editor.img_Load_blur.getDrawable();
        // The blurred copy is decoded narrower than 100 px, less than half the 200 px source.
        assertTrue(blur.getIntrinsicWidth() < 100);
        // One strip thumbnail for each selected image.
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rv_Filter)).getAdapter().getItemCount());
        assertEquals("Filter Photo", ((TextView) editor.findViewById(R.id.toolbar_title)).getText().toString());
        LinearLayout ads = editor.findViewById(R.id.rl_adview);
        assertEquals(1, ads.getChildCount());
        assertEquals("last", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void switchingShowsThatImageAndFlattensAPendingEdit() throws Exception {
        ImageFilterActivity editor = open(null);
        // Switching with no edit leaves the entry's path unchanged.
        tapThumbnail(editor, 1);
        await(() -> showsTall(editor.img_Load));
        assertEquals(tall.getPath(), MyApplication.getInstance().selectedImages.get(1).imagePath);

        // The child count before any sticker, to show later that switching removes it.
        int plain = editor.flMainFrame.getChildCount();
        addSticker(editor);
        // Adding a sticker marks a pending change.
        assertTrue(editor.isChange);
        tapThumbnail(editor, 0);
        await(() -> showsWide(editor.img_Load));
        // Leaving image 1 flattens its sticker into a new file, clears the flag and removes the
        // sticker view, while image 0 keeps its original path.
        assertFalse(editor.isChange);
        assertEquals(plain, editor.flMainFrame.getChildCount());
        assertFlattened(MyApplication.getInstance().selectedImages.get(1));
        assertEquals(wide.getPath(), MyApplication.getInstance().selectedImages.get(0).imagePath);
    }

    @Test
    public void stickersSelectDragAndDelete() throws Exception {
        ImageFilterActivity editor = open(null);
        MyAppStickerView first = addSticker(editor);
        MyAppStickerView second = addSticker(editor);
        float density = editor.getResources().getDisplayMetrics().density;
        // A new sticker is placed 70 dp left of the frame's centre; a 720 px frame at density 2
        // gives 360 minus 140, so x is 220.
        assertEquals(editor.flMainFrame.getWidth() / 2 - (int) (70 * density), second.getX(), 0.5f);
        // A new sticker starts selected, with its delete icon showing.
        assertEquals(View.VISIBLE, second.getChildAt(1).getVisibility());

        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain makes raw coordinates equal to the ones passed, so down at 70,70 and
        // a move to 100,90 make a 30 by 20 drag.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 70, 70, 0));
        float x = first.getX(), y = first.getY();
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 90, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 90, 0));
        assertEquals(x + 30, first.getX(), 0.01f);
        assertEquals(y + 20, first.getY(), 0.01f);
        // Touching first selects it, and the editor's listener clears the selection of second.
        assertNotNull(first.getChildAt(0).getBackground());
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertNull(second.getChildAt(0).getBackground());
        assertEquals(View.GONE, second.getChildAt(1).getVisibility());

        // Clicking the delete icon removes only that sticker from the frame.
        first.getChildAt(1).performClick();
        assertEquals(-1, editor.flMainFrame.indexOfChild(first));
        assertTrue(editor.flMainFrame.indexOfChild(second) >= 0);
    }

    @Test
    public void doneFlattensThenOpensPreviewThroughAlternatingInterstitials() throws Exception {
        // Two interstitial rows, with account types 2 and 1; the first opening of the preview uses
        // one and the next uses two, so the choice alternates.
        Comman.arrayAds = new ArrayList<>(Arrays.asList(ad("Interstitial", "1", "2", "two"), ad("Interstitial", "1", "1", "one")));
        ImageFilterActivity editor = open(null);
        addSticker(editor);
        // Done flattens the pending sticker into image 0, leaves edit mode and opens the preview.
        editor.findViewById(R.id.toolbar_done).performClick();
        assertFlattened(MyApplication.getInstance().selectedImages.get(0));
        assertFalse(MyApplication.getInstance().isEditModeEnable);
        assertEquals("one", Comman.Interstitial_Ads_id);
        assertEquals(PreviewActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Called again directly, to see the second interstitial chosen.
        editor.goToPreview();
        assertEquals("two", Comman.Interstitial_Ads_id);
        assertEquals(2, Comman.Interstitial_Account_Type);
        assertEquals(PreviewActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewShowsImagesAndEditReturnsToItAnew() throws Exception {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        ListView list = preview.findViewById(R.id.lvPreview);
        // Both rows are laid out and loaded in selection order, wide first.
        await(() -> list.getChildCount() == 2 && showsWide((ImageView) list.getChildAt(0)) && showsTall((ImageView) list.getChildAt(1)));

        preview.findViewById(R.id.txtEdit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        assertTrue(request.intent.hasExtra("extra_from_preview"));
        ImageFilterActivity editor = open(request.intent);
        addSticker(editor);
        // Going back from an editor opened by the preview still flattens the edit, then finishes
        // with RESULT_OK.
        editor.findViewById(R.id.imgBack).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertFlattened(MyApplication.getInstance().selectedImages.get(0));

        // Pointing entry 0 at the tall file and delivering RESULT_OK must make the preview show
        // it, which shows the preview rereads the shared list.
        MyApplication.getInstance().selectedImages.get(0).imagePath = tall.getPath();
        shadowOf(preview).receiveResult(request.intent, Activity.RESULT_OK, null);
        await(() -> showsTall((ImageView) list.getChildAt(0)));
    }

    @Test
    public void saveImageWritesAJpeg() throws Exception {
        ImageFilterActivity editor = open(null);
        editor.saveImage();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Folder Gallery/Image").listFiles();
        // Exactly one file, since each test starts from empty storage.
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).getWidth() > 0);
    }

    @Test
    public void cropKeepsOnlyTheVisiblePixels() throws Exception {
        ImageFilterActivity editor = open(null);
        Bitmap source = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has nothing to keep, so the result is null.
        assertNull(editor.cropBitmapTransparency(source));
        // An opaque block at x 10 to 59 and y 5 to 24 is 50 by 20 pixels, and the crop must match
        // that exactly.
        for (int y = 5; y < 25; y++) {
            for (int x = 10; x < 60; x++) {
                source.setPixel(x, y, Color.BLACK);
            }
        }
        Bitmap crop = editor.cropBitmapTransparency(source);
        assertEquals(50, crop.getWidth());
        assertEquals(20, crop.getHeight());
    }
}
