/*
 * Hosts a text editor where the user types text, picks a typeface from a font grid, and picks a
 * color and opacity from a color grid and a seek bar. Each pick is applied straight to the
 * EditText. Picking a grid color sets a shared base color, resets the seek bar to fully opaque and
 * redraws the seek bar gradient. The seek bar then changes only the alpha of that base color. Done
 * renders the EditText into the static bitmap and returns the text, grid color and font path to
 * the caller as the activity result.
 */
package com.ralviria.foldergallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.adapters.ColorAdapter;
import com.ralviria.foldergallery.adapters.FontAdapter;

public class TextActivity extends Activity
{
    public EditText show_text;
    /**
     * Colors loaded from the rainbow array resource and indexed by the color grid's click
     * position, so that array and the ColorAdapter items must stay in the same order and length.
     */
    public int[] rainbow;
    public GridView colorstyle, fontstyle;
    /**
     * Asset path of the chosen typeface, sent back as "fonts" on Done; picks and the text watcher
     * replace this starting value with a "fonts/…" path.
     */
    String Selected_font = "fonts_01.TTF";
    /**
     * Stays null until a font is picked or the text first changes; the text watcher uses null to
     * apply the first font only once.
     */
    public String font;
    /**
     * The current text color, including the seek bar alpha.
     */
    int currentTextColor = 0xffffffff;
    /**
     * Opaque color last picked from the grid; this is the value returned as "color", whatever the
     * seek bar says.
     */
    int selectedcolor = 0xff000000;

    public ImageView color_p, fonts, close, done;
    /**
     * Static, so the rendered text image is still readable after this activity finishes.
     */
    public static Bitmap mBitmap;

    public LinearLayout ll_FontList, ll_ColorList;
    public SeekBar seekBarColorPicker;
    /**
     * Base color for the seek bar; setAlpha keeps only its RGB channels and adds the seek bar's
     * alpha.
     */
    private int color = 0xff000000;
    /**
     * Gradient endpoints for the seek bar track: index 0 is the picked color and index 1 stays
     * white.
     */
    private int[] mColors = {0xff000000, 0xffffffff};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);

        show_text = (EditText) findViewById(R.id.text_h);
        fonts = (ImageView) findViewById(R.id.font_style);
        color_p = (ImageView) findViewById(R.id.color_p);
        done = (ImageView) findViewById(R.id.done);
        close = (ImageView) findViewById(R.id.close);
        rainbow = getResources().getIntArray(R.array.rainbow);

        ll_FontList = (LinearLayout) findViewById(R.id.ll_FontList);
        fontstyle = (GridView) findViewById(R.id.fontstyle);

        ll_ColorList = (LinearLayout) findViewById(R.id.ll_ColorList);
        colorstyle = (GridView) findViewById(R.id.colorstyle);

        seekBarColorPicker = (SeekBar) findViewById(R.id.seekBarColorPicker);

        // The font list is the panel shown first; the two buttons below switch which of the two
        // lists is visible.
        ll_FontList.setVisibility(View.VISIBLE);
        ll_ColorList.setVisibility(View.GONE);
        /** Change font style Click event */
        fonts.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                ll_FontList.setVisibility(View.VISIBLE);
                ll_ColorList.setVisibility(View.GONE);

            }
        });
        /** Change text color Click event */
        color_p.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the soft keyboard, using the clicked button's window token, so the
                // keyboard does not cover the color list.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                ll_FontList.setVisibility(View.GONE);
                ll_ColorList.setVisibility(View.VISIBLE);

            }
        });


        /** Populate GridView With all type of fonts */
        fontstyle.setAdapter(new FontAdapter(this));

        /** Populate GridView With all rainbow colors */
        colorstyle.setAdapter(new ColorAdapter(getApplicationContext()));



        colorstyle.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Assumes the click position is a valid index into rainbow; if the grid showed
                // more items than the array holds, this throws.
                selectedcolor = rainbow[position];

                color = selectedcolor;
                mColors[0] = color;
                // Progress 0 means fully opaque, so a new pick always starts opaque. If progress
                // was already 0 the listener may not run, so the direct call below still applies
                // the color.
                seekBarColorPicker.setProgress(0); // may trigger the seek bar change listener
                updateResultData(color);

                // Must run after mColors[0] is updated so the track shows the new color fading to
                // white.
                setGradients();

            }
        });
        /**
         * Font list
         */
        fontstyle.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Stores the previous path before the switch replaces it, which makes font
                // non-null so the text watcher stops forcing the first font.
                font = Selected_font;
                // Each position loads a different asset path into Selected_font and the EditText.
                // Position 22 maps to f24, so from there on the file number is the position plus
                // two. Positions past 28 fall back to f1.
                switch (position)
                {
                    case 0:
                        Selected_font = "fonts/f1.ttf";
                        // createFromAsset throws if the path does not exist in assets, so each
                        // path must match an asset file exactly, including the case of the
                        // extension.
                        Typeface tf1 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf1);
                        break;

                    case 1:
                        Selected_font = "fonts/f2.ttf";
                        Typeface tf11 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf11);
                        break;
                    case 2:
                        Selected_font = "fonts/f3.TTF";
                        Typeface tf12 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf12);
                        break;
                    case 3:
                        Selected_font = "fonts/f4.TTF";
                        Typeface tf2 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf2);
                        break;
                    case 4:
                        Selected_font = "fonts/f5.ttf";
                        Typeface tf3 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf3);
                        break;
                    case 5:
                        Selected_font = "fonts/f6.ttf";
                        Typeface tf4 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf4);
                        break;
                    case 6:
                        Selected_font = "fonts/f7.ttf";
                        Typeface tf5 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf5);
                        break;
                    case 7:
                        Selected_font = "fonts/f8.ttf";
                        Typeface tf6 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf6);
                        break;
                    case 8:
                        Selected_font = "fonts/f9.TTF";
                        Typeface tf13 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf13);
                        break;
                    case 9:
                        Selected_font = "fonts/f10.TTF";
                        Typeface tf14 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf14);
                        break;
                    case 10:
                        Selected_font = "fonts/f11.ttf";
                        Typeface tf15 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf15);
                        break;
                    case 11:
                        Selected_font = "fonts/f12.TTF";
                        Typeface tf16 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf16);
                        break;
                    case 12:
                        Selected_font = "fonts/f13.TTF";
                        Typeface tf17 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf17);
                        break;
                    case 13:
                        Selected_font = "fonts/f14.ttf";
                        Typeface tf18 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf18);
                        break;
                    case 14:
                        Selected_font = "fonts/f15.TTF";
                        Typeface tf19 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf19);
                        break;
                    case 15:
                        Selected_font = "fonts/f16.ttf";
                        Typeface tf20 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf20);
                        break;
                    case 16:
                        Selected_font = "fonts/f17.TTF";
                        Typeface tf200 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf200);
                        break;
                    case 17:
                        Selected_font = "fonts/f18.TTF";
                        Typeface tf201 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf201);
                        break;
                    case 18:
                        Selected_font = "fonts/f19.TTF";
                        Typeface tf202 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf202);
                        break;
                    case 19:
                        // Only entry that loads an .otf file.
                        Selected_font = "fonts/f20.otf";
                        Typeface tf203 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf203);
                        break;
                    case 20:
                        Selected_font = "fonts/f21.ttf";
                        Typeface tf204 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf204);
                        break;
                    case 21:
                        Selected_font = "fonts/f22.TTF";
                        Typeface tf21 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf21);
                        break;
                    case 22:
                        Selected_font = "fonts/f24.TTF";
                        Typeface tf23 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf23);
                        break;
                    case 23:
                        Selected_font = "fonts/f25.ttf";
                        Typeface tf24 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf24);
                        break;
                    case 24:
                        Selected_font = "fonts/f26.TTF";
                        Typeface tf25 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf25);
                        break;
                    case 25:
                        Selected_font = "fonts/f27.TTF";
                        Typeface tf26 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf26);
                        break;
                    case 26:
                        Selected_font = "fonts/f28.TTF";
                        Typeface tf27 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf27);
                        break;
                    case 27:
                        Selected_font = "fonts/f29.TTF";
                        Typeface tf28 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf28);
                        break;
                    case 28:
                        Selected_font = "fonts/f30.TTF";
                        Typeface tf29 = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tf29);
                        break;

                    default:
                        Selected_font = "fonts/f1.ttf";
                        Typeface tfs = Typeface.createFromAsset(getAssets(), Selected_font);
                        show_text.setTypeface(tfs);
                        break;
                }
            }
        });
        /**
         * Text set on text area
         * */
        show_text.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs on every edit, but only the first edit before any font pick gets past this
                // check. It sets font non-null and applies f1, so later edits leave the typeface
                // alone.
                if (font == null)
                {
                    font = Selected_font;
                    Selected_font = "fonts/f1.ttf";
                    Typeface tfs = Typeface.createFromAsset(getAssets(), Selected_font);
                    show_text.setTypeface(tfs);
                }
            }
        });
        /**
         * Done button click: returns the text, color and font to the caller.
         * */
        done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Text that is empty or only whitespace is refused with a toast, and the activity
                // stays open.
                if (!show_text.getText().toString().trim().equalsIgnoreCase(""))
                {
                    // Hides the cursor before rendering so it is not drawn into the bitmap.
                    show_text.setCursorVisible(false);
                    show_text.setDrawingCacheEnabled(true);
                    // UNSPECIFIED specs let the EditText measure at its natural text size. The
                    // layout call then places it at that size, so the cache captures all of the
                    // text rather than the on-screen bounds.
                    show_text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    show_text.layout(0, 0, show_text.getMeasuredWidth(), show_text.getMeasuredHeight());
                    show_text.buildDrawingCache(true);

                    // Copies the drawing cache into a separate Bitmap object so the result does
                    // not depend on the view's cache after finish.
                    mBitmap = Bitmap.createBitmap(show_text.getDrawingCache());
                    // Reuses the launching intent, so any extras it already carries go back to the
                    // caller together with "pass", "color" and "fonts".
                    Intent resultintent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("pass", show_text.getText().toString());
                    // This sends selectedcolor, the opaque grid pick. It does not include the
                    // alpha set by the seek bar, which lives only in currentTextColor and
                    // the text color.
                    bundle.putInt("color",
                            selectedcolor);
                    bundle.putString("fonts", Selected_font);
                    resultintent.putExtras(bundle);
                    setResult(RESULT_OK, resultintent);
                    finish();

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Enter Text", Toast.LENGTH_LONG).show();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Finishes without calling setResult, so the caller gets RESULT_CANCELED and no
                // data.
                finish();
            }
        });


        //colour seekbar
        seekBarColorPicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Higher progress means more transparent. The code treats 100 as fully transparent
                // and 0 as fully opaque, and scales the values between linearly.
                if (progress == 100)
                {
                    setAlpha(0);

                }
                else if (progress == 0)
                {
                    setAlpha(255);
                }
                else
                {

                    // Example: progress 40 gives percent 0.4, then a = (int) 102.0 = 102, so
                    // opacity = 255 - 102 = 153.
                    float percent = progress / 100f;
                    int a = (int) (percent * 255);
                    int opacity = (255 - a);
                    setAlpha(opacity);

                }
            }
        });

    }

    /**
     * Assumes the seek bar's progress drawable is a LayerDrawable whose first layer is a
     * GradientDrawable; any other drawable in the layout makes these casts throw
     * ClassCastException.
     */
    private void setGradients()
    {
        LayerDrawable mDrawable = (LayerDrawable) seekBarColorPicker.getProgressDrawable();
        GradientDrawable gd = (GradientDrawable) mDrawable.getDrawable(0);
        // setColors replaces the gradient colors from mColors, so the track redraws from the
        // picked color to white.
        gd.setColors(mColors);
        seekBarColorPicker.setProgressDrawable(mDrawable);
    }

    /**
     * Rebuilds the text color from the base color's red, green and blue with the given alpha,
     * dropping any alpha the base color had. For example, 0xff336699 with alpha 153 gives
     * 0x99336699.
     */
    private void setAlpha(int alpha)
    {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        int c = Color.argb(alpha, r, g, b);
        updateResultData(c);
    }

    /**
     * The single place where the visible text color and currentTextColor are both set. Grid picks
     * and seek bar moves both go through here, so the two always match.
     */
    private void updateResultData(int c)
    {
        currentTextColor = c;

        show_text.setTextColor(c);

    }

}
