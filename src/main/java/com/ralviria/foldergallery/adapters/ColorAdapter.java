/*
 * Supplies a list or grid widget with one colour swatch per entry of the rainbow integer-array
 * resource, which is read once in the constructor. getCount and getItem index that array, and
 * getView paints the image inside each new or reused item view with the colour at its position.
 */
package com.ralviria.foldergallery.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralviria.foldergallery.R;

public class ColorAdapter extends BaseAdapter {
    public Context mcontext;
    public int[] rainbow;
    public LayoutInflater inflater;

    public ColorAdapter(Context context) {
        this.mcontext = context;
        rainbow = mcontext.getResources().getIntArray(R.array.rainbow);
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rainbow.length;
    }

    @Override
    public Object getItem(int position) {
        return rainbow[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell positions apart.
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_color, null);
        }
        ImageView img = convertView.findViewById(R.id.img_Image);
        img.setBackgroundColor(rainbow[position]);
        return convertView;
    }
}
