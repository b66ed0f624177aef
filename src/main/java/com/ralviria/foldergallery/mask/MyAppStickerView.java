/*
 * Builds a FrameLayout with two children: the sticker image at index 0 and a round delete button
 * at index 1. Size and place come from a MyAppComponentmodel. Every touch is consumed. Down
 * reports to the listener and shows the border, each move shifts the view by how far the finger
 * travelled, and up reports again. The listener may be null, in which case the sticker still moves
 * and deletes itself.
 */
package com.ralviria.foldergallery.mask;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker on the editor's frame. Touching it selects it, dragging moves it, and while it is
 * selected its border and its delete icon show.
 */
public class MyAppStickerView extends FrameLayout {

    private final ImageView image;
    private final ImageView deleteIcon;
    private final GradientDrawable border = new GradientDrawable();
    private MyAppComponentmodel componentInfo;
    private TouchEventListener listener;
    private float lastRawX, lastRawY;

    public MyAppStickerView(Context context) {
        super(context);
        // Icon size is 24 dp in pixels; at density 2 that is 48 px, giving a 4 px border and 24 px
        // of margin around the image.
        int icon = (int) (24 * getResources().getDisplayMetrics().density);
        // max keeps the border at least 1 px on low-density screens, where icon / 12 would round
        // down to 0.
        border.setStroke(Math.max(1, icon / 12), 0xFF2196F3);

        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half an icon of margin on every side lets the top-left delete icon sit across the
        // image's corner instead of covering it.
        imageParams.setMargins(icon / 2, icon / 2, icon / 2, icon / 2);
        addView(image, imageParams);

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE53935);
        deleteIcon = new ImageView(context);
        deleteIcon.setImageDrawable(dot);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(MyAppStickerView.this);
                // The sticker leaves its parent, which must be a ViewGroup, before onDelete runs,
                // so the listener already sees the frame without it.
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        addView(deleteIcon, new LayoutParams(icon, icon, Gravity.TOP | Gravity.LEFT));
        setBorderVisibility(false);
    }

    /**
     * Sizes and places the sticker in a FrameLayout parent and shows the model's bitmap.
     */
    public void setComponentInfo(MyAppComponentmodel ci) {
        componentInfo = ci;
        setLayoutParams(new FrameLayout.LayoutParams(ci.getWIDTH(), ci.getHEIGHT()));
        setX(ci.getPOS_X());
        setY(ci.getPOS_Y());
        setRotation(ci.getROTATION());
        image.setImageBitmap(ci.getBITMAP());
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        image.setBackground(visible ? border : null);
        deleteIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * componentInfo stays null until setComponentInfo is called, so that must come first.
     */
    public String getColorType() {
        return componentInfo.getCOLORTYPE();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // moves; down at 70,70 then a move to 100,90 shifts it by 30 and 20.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                break;
        }
        // Updated after every event, so each move is measured from the previous event, and the
        // first move from the down point.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        // Returning true keeps the later move and up events coming to this view.
        return true;
    }

    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, String mCurrentMode);

        void onTouchDown(View view);

        void onTouchUp(View view);
    }
}
