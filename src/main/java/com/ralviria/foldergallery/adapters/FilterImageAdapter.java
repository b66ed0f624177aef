/*
 * Shows the application's shared list of selected images as clickable thumbnails in a
 * RecyclerView, loading each image path with Glide and reporting taps back by position through
 * ItemClickCallback. Item count, view type and item lookup each read the list from MyApplication
 * at call time rather than keeping a copy. Positions past the list's end are treated as blank,
 * hidden cells unless isExpanded is set.
 */
package com.ralviria.foldergallery.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.activity.ImageFilterActivity;
import com.ralviria.foldergallery.data.ImageData;

import java.util.ArrayList;

public class FilterImageAdapter extends RecyclerView.Adapter<FilterImageAdapter.Holder> {

    final int TYPE_BLANK =1, TYPE_IMAGE = 0;
    public boolean isExpanded = false;
    private MyApplication application;
    private LayoutInflater inflater;
    private RequestManager glide;
    ImageFilterActivity activity;
    public ItemClickCallback callback;

    public FilterImageAdapter(ImageFilterActivity _activity, ItemClickCallback callback) {
        activity = _activity;
        application = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glide = Glide.with(activity);
        this.callback = callback;
    }

    @Override
    public int getItemCount() {


        return application.getSelectedImages().size();

    }


    @Override
    public int getItemViewType(int position) {
        // A position is blank only when not expanded and at or past the list size; with three
        // selected images, position 3 is blank unless isExpanded is true.
        if(!isExpanded && position>=application.getSelectedImages().size()){
            return TYPE_BLANK;
        }
        return TYPE_IMAGE;
    }

    public ImageData getItem(int pos) {
        ArrayList<ImageData> imageDataList = application.getSelectedImages();
        // Out-of-range positions get a new empty ImageData instead of throwing.
        if (imageDataList.size() <= pos) {
            return new ImageData();
        } else {
            return imageDataList.get(pos);
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, final int pos) {
        if(getItemViewType(pos)==TYPE_BLANK){
            // INVISIBLE hides a blank cell while keeping its space in the layout.
            holder.parent.setVisibility(View.INVISIBLE);
        }else {
            // Visibility is restored here because a recycled holder may last have been hidden as a
            // blank cell.
            holder.parent.setVisibility(View.VISIBLE);
            ImageData data = getItem(pos);


            glide.load(data.imagePath).into(holder.ivThumb);
            holder.ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this holder was bound.
                    callback.onItemClicked(pos);
                }
            });


        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int pos) {
        View v = inflater.inflate(R.layout.adapter_filter, parent, false);
        return new Holder(v);
    }


    public class Holder extends RecyclerView.ViewHolder {
        private View clickableView;
        View parent;
        private ImageView ivThumb;

        public Holder(View v) {
            super(v);
            parent = v;
            ivThumb = (ImageView) v.findViewById(R.id.ivThumb);

        }

    }


    public interface ItemClickCallback {
        void onItemClicked(int pos);
    }
}
