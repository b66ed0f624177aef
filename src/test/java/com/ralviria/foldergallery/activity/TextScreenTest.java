/*
 * Exercises TextActivity under Robolectric by driving its public views directly: typing text,
 * picking a font cell and a colour cell, and moving the transparency seek bar. The tests then
 * press done or close and read the result the activity sets. JUnit builds a new test object for
 * each test, so each test gets its own activity from the field, while the static
 * TextActivity.mBitmap is shared and is cleared first.
 */
package com.ralviria.foldergallery.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.adapters.FontAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {

    private final TextActivity screen = Robolectric.buildActivity(TextActivity.class).setup().get();

    @Test
    public void doneReturnsTextColourFontAndBitmap() {
        TextActivity.mBitmap = null;
        screen.show_text.setText("Hello");
        // Cell 3 is the font later returned as fonts/f4.TTF.
        screen.fontstyle.performItemClick(null, 3, 0);
        screen.color_p.performClick();
        assertEquals(View.VISIBLE, screen.ll_ColorList.getVisibility());
        assertEquals(View.GONE, screen.ll_FontList.getVisibility());

        int red = screen.rainbow[2];
        screen.colorstyle.performItemClick(null, 2, 0);
        assertEquals(red, screen.show_text.getCurrentTextColor());
        LayerDrawable bar = (LayerDrawable) screen.seekBarColorPicker.getProgressDrawable();
        // After a colour pick, the seek bar's first layer is a gradient from that colour to white.
        assertArrayEquals(new int[]{red, Color.WHITE}, ((GradientDrawable) bar.getDrawable(0)).getColors());
        screen.seekBarColorPicker.setProgress(50);
        // Progress acts as transparency: 50 gives alpha 128 and 100 gives 0, while the RGB part
        // stays the picked colour.
        assertEquals(128, Color.alpha(screen.show_text.getCurrentTextColor()));
        assertEquals(red & 0xFFFFFF, screen.show_text.getCurrentTextColor() & 0xFFFFFF);
        screen.seekBarColorPicker.setProgress(100);
        assertEquals(0, Color.alpha(screen.show_text.getCurrentTextColor()));

        screen.done.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Hello", shadowOf(screen).getResultIntent().getStringExtra("pass"));
        // The result carries the picked colour at full opacity, not the faded text colour that
        // progress 100 left at alpha 0.
        assertEquals(red, shadowOf(screen).getResultIntent().getIntExtra("color", 0));
        assertEquals("fonts/f4.TTF", shadowOf(screen).getResultIntent().getStringExtra("fonts"));
        // done also renders a bitmap into the static mBitmap; clearing it at the start of the test
        // makes this check meaningful.
        assertTrue(TextActivity.mBitmap.getWidth() > 0);
    }

    @Test
    public void blankTextStaysAndCloseCancels() {
        // Text of only spaces counts as blank, so done shows a toast and leaves the activity open.
        screen.show_text.setText("   ");
        screen.done.performClick();
        assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.close.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void eachFontCellLoadsTheFontOfItsCase() {
        FontAdapter fonts = (FontAdapter) screen.fontstyle.getAdapter();
        // Each of the 29 cells must load a typeface and, when tapped, make Selected_font the
        // adapter's item at that position.
        assertEquals(29, fonts.getCount());
        for (int p = 0; p < fonts.getCount(); p++) {
            assertNotNull(((TextView) fonts.getView(p, null, screen.fontstyle)).getTypeface());
            screen.fontstyle.performItemClick(null, p, 0);
            assertEquals(fonts.getItem(p), screen.Selected_font);
        }
    }
}
