/*
 * Shows the user's selected images one at a time, lets them place text stickers over the shown
 * image, and writes each edited frame out as a new JPEG. The adapter's item callback is the
 * central step: before it loads another image, it flattens the frame of the image at lastPos and
 * saves it, then writes the new path back into the application's selected-image list. isChange
 * connects the steps. onActivityResult sets it when a sticker is added, and only a successful
 * write clears it. done() and loadPreview() reuse the same save logic before they return a result
 * to preview or open it. A banner ad is loaded at start, and an interstitial whose account type
 * alternates on each call runs before preview opens.
 */
package com.ralviria.foldergallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allinone.adslib.BannerView;
import com.allinone.adslib.InterstitialView;
import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.adapters.FilterImageAdapter;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.mask.MyAppComponentmodel;
import com.ralviria.foldergallery.mask.MyAppStickerView;
import com.ralviria.foldergallery.model.Comman;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageFilterActivity extends AppCompatActivity implements MyAppStickerView.TouchEventListener {

    /**
     * Images listed for editing. The first entry is loaded without a check, so the list must not
     * be empty when this screen opens.
     */
    private ArrayList<ImageData> arrayList;
    /**
     * Set when the launching intent carries extra_from_preview. It makes back and done return a
     * result instead of opening preview.
     */
    public boolean isFromPreview = false;
    private MyApplication application;
    /**
     * Most recent live instance, reachable statically. onDestroy clears it only while it still
     * points at this object.
     */
    public static ImageFilterActivity instance = null;
    private String mCurrentConfig;
    private RecyclerView rv_Filter;
    private FilterImageAdapter selectedImageAdapter;
    public FrameLayout flMainFrame;
    public ImageView img_Load, img_Load_blur;
    /**
     * Sticker last touched or put into gone mode. onTouchDown compares against it to decide
     * whether to hide the other borders.
     */
    public View tempstickerview;
    private FilterImageAdapter.ItemClickCallback itemClickCallback;
    /**
     * Index of the image shown in img_Load. A pending edit is always saved to this index before a
     * different image loads.
     */
    public int lastPos = 0;
    /**
     * True from the moment a sticker is added until the framed image is written to disk. A failed
     * write leaves it set.
     */
    public boolean isChange = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefilter);
        instance = this;
        isFromPreview = getIntent().hasExtra("extra_from_preview");
        application = MyApplication.getInstance();
        // The application-wide edit flag stays raised until done() lowers it.
        application.isEditModeEnable = true;
        arrayList = application.getSelectedImages();
        bindView();
        loadAd();
    }


    public void bindView() {
        flMainFrame = findViewById(R.id.flMainFrame);
        img_Load = (ImageView) findViewById(R.id.img_Load);
        img_Load_blur = (ImageView) findViewById(R.id.img_Load_blur);

        // Index 0 is read unchecked, so an empty selection fails here. FileProvider resolves the
        // URI with the authority package name plus .provider, which must match a declared
        // provider.
        File image = new File(arrayList.get(0).imagePath);
        Uri photoURI = FileProvider.getUriForFile(ImageFilterActivity.this, getPackageName() + ".provider", image);
        Glide.with(this).load(photoURI).into(img_Load);
        // The same image is loaded at only 18 by 18 pixels into the second view, so that view
        // holds a very low-detail copy.
        Glide.with(this).load(photoURI).override(18, 18).into(img_Load_blur);

        itemClickCallback = new FilterImageAdapter.ItemClickCallback() {
            @Override
            public void onItemClicked(int position) {
                // Borders are hidden first so they are not drawn into the captured frame.
                hideStickerBorders();

                // A pending sticker edit is flattened and saved under lastPos before the switch.
                if (isChange) {

                    ImageData imageData = application.selectedImages.get(lastPos);
                    // Captures the frame cropped to its non-transparent pixels, as
                    // getMainFrameBitmap describes.
                    Bitmap bitmap = getMainFrameBitmap();

                    // The output folder is <app name>/Image/ under public external storage. The
                    // mkdirs result is ignored, so a failure surfaces when the stream opens and
                    // lands in the catch below.
                    File root = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name) + "/Image/");
                    root.mkdirs();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String currentTimeStamp = dateFormat.format(new Date());

                    File dest = new File(root, "IMG" + currentTimeStamp + ".jpeg");
                    final String picture = dest.getAbsolutePath();

                    // Names have one-second precision, so two saves within the same second map to
                    // the same file, and the earlier one is deleted first.
                    File pictureFile = new File(picture);
                    if (pictureFile.exists()) {
                        pictureFile.delete();
                    }

                    try (final OutputStream output = new FileOutputStream(dest)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        output.flush();
                        output.close();
                        // The entry is repointed only after the write completes. On any exception
                        // it keeps its old path, and the edit stays pending on this image.
                        imageData.imagePath = picture;
                        // The entry is relabelled as belonging to this app's album.
                        imageData.imageAlbum = ImageFilterActivity.this.getString(R.string.app_name);
                        application.selectedImages.set(lastPos, imageData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_LONG).show();
                        // Returning here keeps the current image and lastPos, so the clicked image
                        // is not shown and the frame keeps its stickers.
                        return;
                    }

                    Log.e("If " + lastPos, " : " + position);
                    File image = new File(arrayList.get(position).imagePath);
                    Uri photoURI = FileProvider.getUriForFile(ImageFilterActivity.this, getPackageName() + ".provider", image);
                    Glide.with(ImageFilterActivity.this).load(photoURI).into(img_Load);
                    Glide.with(ImageFilterActivity.this).load(photoURI).override(18, 18).into(img_Load_blur);
                    lastPos = position;
                    isChange = false;
                } else {
                    File image = new File(arrayList.get(position).imagePath);
                    Uri photoURI = FileProvider.getUriForFile(ImageFilterActivity.this, getPackageName() + ".provider", image);
                    Glide.with(ImageFilterActivity.this).load(photoURI).into(img_Load);
                    Glide.with(ImageFilterActivity.this).load(photoURI).override(18, 18).into(img_Load_blur);
                    lastPos = position;
                    Log.e("Else " + lastPos, " : " + position);
                }
                // Rebinds every row after the switch.
                selectedImageAdapter.notifyDataSetChanged();

                // Stickers belong to the previous image, already flattened into it, so they leave
                // the frame before the newly picked image shows.
                int childCount = flMainFrame.getChildCount();
                // Walks backwards so that removing a child does not shift the indices still to
                // visit.
                for (int i = childCount - 1; i >= 0; i--) {
                    View view = flMainFrame.getChildAt(i);
                    if (view instanceof MyAppStickerView) {
                        flMainFrame.removeView(view);
                    }
                }



            }
        };
        selectedImageAdapter = new FilterImageAdapter(this, itemClickCallback);
        rv_Filter = (RecyclerView) findViewById(R.id.rv_Filter);
        rv_Filter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_Filter.setItemAnimator(new DefaultItemAnimator());
        rv_Filter.setAdapter(selectedImageAdapter);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.if_filter);
        prepareThumbnail(bmp);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.filter_photo));

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        TextView toolbar_done = (TextView) findViewById(R.id.toolbar_done);

        // From preview the back arrow saves and returns like done. Otherwise it falls through to
        // onBackPressed, which does normal back handling in that case.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFromPreview) {
                    onBackPressed();
                } else {
                    done();
                }

            }
        });
        toolbar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();

            }
        });


        // Opens TextActivity with request code 27, and onActivityResult turns its result into a
        // sticker.
        RelativeLayout fabedit = (RelativeLayout) findViewById(R.id.fabedit);
        fabedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getApplicationContext(), TextActivity.class), 27);
            }
        });

    }

    /**
     * Takes the banner id, account type and size from the last entry in arrayAds typed Banner with
     * size 1 and account type 1. With no match, the earlier static values stay.
     */
    private void loadAd() {
        for (int i = 0; i < Comman.arrayAds.size(); i++) {
            if (Comman.arrayAds.get(i).getAdsType().equalsIgnoreCase("Banner") && Comman.arrayAds.get(i).getAdsSize().equals("1") && Comman.arrayAds.get(i).getAccountType().equalsIgnoreCase("1")) {
                Comman.Banner_Ads_id = Comman.arrayAds.get(i).getAdsId();
                Comman.Banner_Account_Type = Integer.parseInt(Comman.arrayAds.get(i).getAccountType());
                Comman.Banner_Ads_Size = Integer.parseInt(Comman.arrayAds.get(i).getAdsSize());
            }
        }
        final LinearLayout adContainer = findViewById(R.id.rl_adview);
        BannerView.getInstance().BannerAds(this, Comman.Banner_Account_Type, Comman.Banner_Ads_Size, Comman.Banner_Ads_id, new BannerView.MyCallback() {
            @Override
            public void callbackCallSuccess(View banner) {
                // A delivered banner replaces anything already in the container.
                adContainer.removeAllViews();
                adContainer.addView(banner);
            }

            @Override
            public void callbackCallFail(String error) {
                Log.d("error", error);
            }

            @Override
            public void callbackCallClose() {

            }
        });
    }

    /**
     * Captures only img_Load, measured at its unconstrained size, so stickers in the frame are not
     * included. It uses the same folder and naming as the other saves, and errors are only logged.
     */
    public void saveImage() {
        img_Load.setDrawingCacheEnabled(true);
        img_Load.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        img_Load.layout(0, 0, img_Load.getMeasuredWidth(), img_Load.getMeasuredHeight());
        img_Load.buildDrawingCache(true);
        Bitmap realImage = Bitmap.createBitmap(img_Load.getDrawingCache());


        File root = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name) + "/Image/");
        root.mkdirs();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTimeStamp = dateFormat.format(new Date());

        File dest = new File(root, "IMG" + currentTimeStamp + ".jpeg");
        final String picture = dest.getAbsolutePath();

        File pictureFile = new File(picture);
        if (pictureFile.exists()) {
            pictureFile.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            boolean bo = realImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            Log.d("Info", "" + bo);

        } catch (FileNotFoundException e) {
            Log.d("Info", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("TAG", "Error accessing file: " + e.getMessage());
        }
    }

    public void prepareThumbnail(Bitmap bmpOriginal) {
    }

    /**
     * Borders are hidden before any capture. From preview, a pending edit is saved through the
     * image-switch step and the result returns to the caller; otherwise edits are saved and preview
     * opens on top of this screen. If the save fails, this screen stays open.
     */
    private void done() {
        hideStickerBorders();
        application.isEditModeEnable = false;
        if (isFromPreview) {
            if (isChange) {
                // Replays the switch step on the same index. It saves the frame and reloads the
                // same image, and clears isChange only when the write succeeds.
                itemClickCallback.onItemClicked(lastPos);
                if (isChange) {
                    return;
                }
            }
            setResult(RESULT_OK);
            finish();
        } else {
            loadPreview();
        }
    }

    /**
     * Saves a pending edit the same way as the switch step, without changing image, then opens
     * preview. A failed write returns early, so the edit stays pending and preview does not open.
     */
    private void loadPreview() {
        if (isChange) {
            ImageData imageData = application.selectedImages.get(lastPos);
            Bitmap bitmap = getMainFrameBitmap();

            File root = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name) + "/Image/");
            root.mkdirs();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String currentTimeStamp = dateFormat.format(new Date());

            File dest = new File(root, "IMG" + currentTimeStamp + ".jpeg");
            final String picture = dest.getAbsolutePath();

            File pictureFile = new File(picture);
            if (pictureFile.exists()) {
                pictureFile.delete();
            }

            try (final OutputStream output = new FileOutputStream(dest)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                output.close();
                imageData.imagePath = picture;
                imageData.imageAlbum = ImageFilterActivity.this.getString(R.string.app_name);
                application.selectedImages.set(lastPos, imageData);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_LONG).show();
                return;
            }

            isChange = false;
            goToPreview();
        } else {
            goToPreview();
        }
    }

    /**
     * Alternates interstitial accounts through the shared CountAds. When it is 1, it becomes 2 and
     * account type 1 is used. Any other value resets it to 1 and uses type 2. Starting at 1,
     * successive calls use types 1, 2, 1. Preview opens once the ad closes or fails.
     */
    public void goToPreview() {
        if (Comman.CountAds == 1) {
            Comman.CountAds = 2;
            for (int i = 0; i < Comman.arrayAds.size(); i++) {
                // The first matching entry wins. With none, the id left by an earlier call is
                // reused.
                if (Comman.arrayAds.get(i).getAdsType().equalsIgnoreCase("Interstitial") && Comman.arrayAds.get(i).getAccountType().equalsIgnoreCase("1")) {
                    Comman.Interstitial_Ads_id = Comman.arrayAds.get(i).getAdsId();
                    Comman.Interstitial_Account_Type = 1;
                    break;
                }
            }
            // The type is 1 even when no type-1 entry matched.
            Comman.Interstitial_Account_Type = 1;
            InterstitialView.getInstance().InterstitialAd(this, Comman.Interstitial_Account_Type, Comman.Interstitial_Ads_id, new InterstitialView.MyCallback() {
                @Override
                public void callbackCallFail(String error) {
                    startActivity(new Intent(ImageFilterActivity.this, PreviewActivity.class));
                }

                @Override
                public void callbackCallClose() {
                    startActivity(new Intent(ImageFilterActivity.this, PreviewActivity.class));
                }
            });
        } else {
            Comman.CountAds = 1;
            // Defaults to type 2, so a missing entry pairs the previous id with type 2.
            Comman.Interstitial_Account_Type = 2;
            for (int i = 0; i < Comman.arrayAds.size(); i++) {
                if (Comman.arrayAds.get(i).getAdsType().equalsIgnoreCase("Interstitial") && Comman.arrayAds.get(i).getAccountType().equalsIgnoreCase("2")) {
                    Comman.Interstitial_Ads_id = Comman.arrayAds.get(i).getAdsId();
                    Comman.Interstitial_Account_Type = 2;
                    break;
                }
            }
            InterstitialView.getInstance().InterstitialAd(this, Comman.Interstitial_Account_Type, Comman.Interstitial_Ads_id, new InterstitialView.MyCallback() {
                @Override
                public void callbackCallFail(String error) {
                    startActivity(new Intent(ImageFilterActivity.this, PreviewActivity.class));
                }

                @Override
                public void callbackCallClose() {
                    startActivity(new Intent(ImageFilterActivity.this, PreviewActivity.class));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // From preview, system back also saves and returns a result instead of just closing.
        if (isFromPreview) {
            done();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps an older instance's destruction from clearing a newer instance that is already
        // stored.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of request 27 adds a sticker. The bitmap comes from
        // TextActivity's static mBitmap, not from the returned intent.
        if (requestCode == 27 && resultCode == RESULT_OK) {
            if (data != null) {

                MyAppComponentmodel ci = new MyAppComponentmodel();
                // Centres a 140dp square: the position is the frame centre minus 70dp. For a frame
                // 1080 px wide at density 3, x is 540 - 210 = 330 px and the width is 420 px.
                ci.setPOS_X(flMainFrame.getWidth() / 2 - dpToPx(ImageFilterActivity.this, 70));
                ci.setPOS_Y(flMainFrame.getHeight() / 2 - dpToPx(ImageFilterActivity.this, 70));
                ci.setWIDTH(dpToPx(ImageFilterActivity.this, 140));
                ci.setHEIGHT(dpToPx(ImageFilterActivity.this, 140));
                ci.setROTATION(0.0f);
                ci.setRES_ID(0);
                ci.setBITMAP(TextActivity.mBitmap);
                ci.setCOLORTYPE("white");
                ci.setTYPE("STICKER");
                MyAppStickerView riv = new MyAppStickerView(this);
                riv.setComponentInfo(ci);
                flMainFrame.addView(riv);
                riv.setOnTouchCallbackListener(this);
                riv.setBorderVisibility(true);
                // Marks the frame as edited, so the next switch, done or preview saves it.
                isChange = true;
            }
        }
    }

    /**
     * Uses the system display density, not the given context. The cast truncates: 70dp at density
     * 2.625 gives 183.75, returned as 183.
     */
    public static int dpToPx(Context c, int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onEdit(View view, String mCurrentMode) {
        // In gone mode the view only becomes the current sticker. Other modes go to visibleIs.
        if (mCurrentMode.equals("gone")) {
            if (view != tempstickerview) {
                tempstickerview = view;
            }
        } else {
            visibleIs();
        }
    }

    @Override
    public void onTouchDown(View view) {
        // Touching a different sticker hides every border before it becomes current. Touching the
        // same one leaves the borders as they are.
        if (view != tempstickerview) {
            hideStickerBorders();
            tempstickerview = view;
        }
    }

    @Override
    public void onTouchUp(View view) {
        visibleIs();
    }

    private void visibleIs() {
        if (tempstickerview instanceof MyAppStickerView) {
            ((MyAppStickerView) tempstickerview).getColorType().equals("white");
        }
    }

    public void hideStickerBorders() {
        int childCount = flMainFrame.getChildCount();
        // A forward loop works here because no child is removed.
        for (int i = 0; i < childCount; i++) {
            View view = flMainFrame.getChildAt(i);
            if (view instanceof MyAppStickerView) {
                ((MyAppStickerView) view).setBorderVisibility(false);
            }
        }
    }

    /**
     * Draws the frame onto an ARGB_8888 bitmap cleared to transparent, so pixels the frame leaves
     * unpainted keep alpha 0 and the crop cuts them away.
     */
    private Bitmap getMainFrameBitmap() {
        flMainFrame.setDrawingCacheEnabled(true);
        flMainFrame.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(flMainFrame.getWidth(), flMainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        flMainFrame.draw(canvas);
        return cropBitmapTransparency(bitmap);
    }

    /**
     * Scans every pixel with getPixel and tracks the bounding box of pixels whose alpha is above
     * 0. In a 100x100 bitmap whose visible pixels span x 10..89 and y 20..79, the result is the 80
     * by 60 region at (10, 20). The cost grows with width times height.
     */
    Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                if (((sourceBitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // When no pixel is visible, maxX stays -1 and minX stays at the width, which makes this
        // test true.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }
}
