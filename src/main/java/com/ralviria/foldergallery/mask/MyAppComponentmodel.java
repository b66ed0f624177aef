/*
 * Plain holder that the sticker view reads once, in setComponentInfo; changing it afterwards does
 * not move or resize a sticker already placed.
 */
package com.ralviria.foldergallery.mask;

import android.graphics.Bitmap;

/**
 * Where and how a sticker is placed in the frame, and what it shows.
 */
public class MyAppComponentmodel {
    /**
     * Position in the parent frame's pixels, applied through setX and setY.
     */
    private float POS_X;
    private float POS_Y;
    /**
     * Width and height in pixels become the whole sticker view's layout size, including the margin
     * kept for the delete icon.
     */
    private int WIDTH;
    private int HEIGHT;
    /**
     * In degrees, applied with setRotation about the view's default pivot, its centre.
     */
    private float ROTATION;
    private int RES_ID;
    private Bitmap BITMAP;
    /**
     * Returned unchanged by the sticker view's getColorType.
     */
    private String COLORTYPE;
    private String TYPE;

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public void setRES_ID(int RES_ID) {
        this.RES_ID = RES_ID;
    }

    public Bitmap getBITMAP() {
        return BITMAP;
    }

    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }

    public String getCOLORTYPE() {
        return COLORTYPE;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
