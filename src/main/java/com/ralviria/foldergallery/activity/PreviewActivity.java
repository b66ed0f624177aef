/*
 * Lists each entry of the app-wide selection as a full-width image that Glide loads from the
 * entry's current path. An edit button reopens ImageFilterActivity for a result. The adapter wraps
 * the shared list itself, so path changes made by the editor appear once a RESULT_OK result
 * triggers notifyDataSetChanged.
 */
package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.data.ImageData;

import java.io.File;

/**
 * Shows every selected image as it now is; edit opens the editor on them again.
 */
public class PreviewActivity extends AppCompatActivity {

    private static final int REQUEST_EDIT = 28;
    private ArrayAdapter<ImageData> previewAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Layout resource 0 is never inflated, because getView builds its own views; ArrayAdapter
        // keeps the list it is given, so rows follow the live shared list.
        previewAdapter = new ArrayAdapter<ImageData>(this, 0, MyApplication.getInstance().getSelectedImages()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(PreviewActivity.this);
                    // Rows are 300 dp high, converted to pixels by the screen density: at density
                    // 2 that is 600 px.
                    image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            (int) (300 * getResources().getDisplayMetrics().density)));
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // Recycled rows are reloaded on every bind, so a changed imagePath is picked up.
                Glide.with(PreviewActivity.this).load(new File(getItem(position).imagePath)).into(image);
                return image;
            }
        };
        ((ListView) findViewById(R.id.lvPreview)).setAdapter(previewAdapter);
        findViewById(R.id.txtEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean extra extra_from_preview goes with the request; only RESULT_OK
                // coming back under REQUEST_EDIT refreshes the rows.
                startActivityForResult(new Intent(PreviewActivity.this, ImageFilterActivity.class)
                        .putExtra("extra_from_preview", true), REQUEST_EDIT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one for another request, leaves the rows as they were.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            previewAdapter.notifyDataSetChanged();
        }
    }
}
