/*
 * Gives a list or grid one fixed-height sample cell per font path in FONTS, each drawing the text
 * Abc in that typeface. The order of the array is the contract with the font switch. Inserting or
 * reordering entries changes which font each position selects.
 */
package com.ralviria.foldergallery.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One sample cell per font, in the order of the font switch in TextActivity: position p shows
 * the font that case p loads.
 */
public class FontAdapter extends BaseAdapter {
    /**
     * Asset paths must match exactly, so the mixed .ttf, .TTF and .otf endings stay as written.
     * There is no f23 entry: f1 to f22 sit one below their number, and from f24 at position 22 on,
     * each index is two below the file number.
     */
    public static final String[] FONTS = {"fonts/f1.ttf", "fonts/f2.ttf", "fonts/f3.TTF", "fonts/f4.TTF",
            "fonts/f5.ttf", "fonts/f6.ttf", "fonts/f7.ttf", "fonts/f8.ttf", "fonts/f9.TTF", "fonts/f10.TTF",
            "fonts/f11.ttf", "fonts/f12.TTF", "fonts/f13.TTF", "fonts/f14.ttf", "fonts/f15.TTF",
            "fonts/f16.ttf", "fonts/f17.TTF", "fonts/f18.TTF", "fonts/f19.TTF", "fonts/f20.otf",
            "fonts/f21.ttf", "fonts/f22.TTF", "fonts/f24.TTF", "fonts/f25.ttf", "fonts/f26.TTF",
            "fonts/f27.TTF", "fonts/f28.TTF", "fonts/f29.TTF", "fonts/f30.TTF"};
    public Context mcontext;

    public FontAdapter(Context context) {
        this.mcontext = context;
    }

    @Override
    public int getCount() {
        return FONTS.length;
    }

    @Override
    public Object getItem(int position) {
        return FONTS[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell the fonts apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView sample = (TextView) convertView;
        // Only a new cell gets the 48 dp height, colour, size and text; a recycled cell keeps
        // those and just gets the typeface for its new position.
        if (sample == null) {
            sample = new TextView(mcontext);
            sample.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (48 * mcontext.getResources().getDisplayMetrics().density)));
            sample.setGravity(Gravity.CENTER);
            sample.setTextColor(0xFF000000);
            sample.setTextSize(18);
            sample.setText("Abc");
        }
        sample.setTypeface(Typeface.createFromAsset(mcontext.getAssets(), FONTS[position]));
        return sample;
    }
}
