/*
 * Keeps one process-wide instance and the shared list of chosen images. getInstance returns null
 * until onCreate has run. Every screen reads and edits this same list object, not a copy of it.
 */
package com.ralviria.foldergallery;

import android.app.Application;

import com.ralviria.foldergallery.data.ImageData;

import java.util.ArrayList;

/**
 * Holds the images picked on the start screen; the editor and the preview work on this one list.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    public boolean isEditModeEnable = false;
    public ArrayList<ImageData> selectedImages = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }
}
