/*
 * Walks the public Pictures folder and all its sub-folders, and shows every JPEG and PNG it finds
 * in a grid. Taps toggle images in and out of an ordered selection. On Next, the selection becomes
 * ImageData entries in the app-wide list, and then ImageFilterActivity opens. The ads request
 * starts first and runs in the background, apart from the images. Images load at once when the SDK
 * is below 23 or write permission is already held. Otherwise they load only after the permission
 * callback reports a grant.
 */
package com.ralviria.foldergallery.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.Api.APIInterface;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.Request.MainResponse;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.model.Comman;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Start screen: the images under the public Pictures folder, each sub-folder an album. Taps select
 * images in order, and Next hands them to the editor.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Image files in walk order; a grid position is an index into this list.
     */
    private final ArrayList<File> images = new ArrayList<>();
    /**
     * Chosen files in the order they were tapped, which is also the order the editor receives
     * them.
     */
    private final ArrayList<File> selected = new ArrayList<>();
    private BaseAdapter imageAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadAdsId();

        imageAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.adapter_filter, parent, false);
                }
                // Activated state marks a chosen cell; contains compares files by path, so the
                // mark still holds after the image list is rebuilt.
                convertView.setActivated(selected.contains(images.get(position)));
                Glide.with(MainActivity.this).load(images.get(position)).into((ImageView) convertView.findViewById(R.id.ivThumb));
                return convertView;
            }
        };
        GridView gvImages = findViewById(R.id.gvImages);
        gvImages.setAdapter(imageAdapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File image = images.get(position);
                // remove returns false when the file was not chosen, so one tap adds it and the
                // next takes it out; tapping A, B, then A again leaves only B.
                if (!selected.remove(image)) {
                    selected.add(image);
                }
                // Redraws every cell so the activated states match the selection.
                imageAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.txtNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        // Only write permission is checked, but read and write are both requested, with request
        // code 1.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the one for READ_EXTERNAL_STORAGE, decides; the request code is
        // not looked at, and a denial leaves the grid empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /**
     * Asks the ad-settings server for this app's ads. On any failure the defaults in Comman stay.
     */
    private void loadAdsId() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(APIInterface.class).adsid(getPackageName()).enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                // Comman.arrayAds is replaced only by a non-null list; an error status or an empty
                // body keeps whatever was there.
                if (response.isSuccessful() && response.body() != null && response.body().getAdsid() != null) {
                    Comman.arrayAds = response.body().getAdsid();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                // Joining with an empty string logs the word null rather than failing when there
                // is no message.
                Log.d("adsid", "" + t.getMessage());
            }
        });
    }

    private void loadImages() {
        // Clearing first stops a second call, such as after a permission grant, from listing every
        // file twice.
        images.clear();
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        imageAdapter.notifyDataSetChanged();
    }

    private void addImages(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, which ends that branch without
        // adding anything.
        if (files == null) {
            return;
        }
        // Sorting by path keeps the order stable; sub-folders are walked where they occur, so
        // their files sit among their siblings rather than after them.
        Arrays.sort(files);
        for (File file : files) {
            // A folder is walked into; any other file counts only if its lower-cased whole name
            // ends in .jpg, .jpeg or .png, so IMG.JPG is taken but a.gif and a.jpg.txt are not.
            if (file.isDirectory()) {
                addImages(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                images.add(file);
            }
        }
    }

    private void next() {
        // With nothing chosen, a toast shows and no screen opens.
        if (selected.isEmpty()) {
            Toast.makeText(this, "Select images", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ImageData> selectedImages = MyApplication.getInstance().getSelectedImages();
        // The shared list is emptied and refilled, so entries from an earlier pass through the
        // editor are dropped.
        selectedImages.clear();
        for (File file : selected) {
            ImageData imageData = new ImageData();
            imageData.imagePath = file.getAbsolutePath();
            // The album is the name of the folder holding the file, e.g. Holiday for
            // Pictures/Holiday/wide.jpg.
            imageData.imageAlbum = file.getParentFile().getName();
            selectedImages.add(imageData);
        }
        startActivity(new Intent(this, ImageFilterActivity.class));
    }
}
