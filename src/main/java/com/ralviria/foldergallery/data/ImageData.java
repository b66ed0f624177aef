/*
 * Plain holder for one chosen image: its file path and folder name.
 */
package com.ralviria.foldergallery.data;

public class ImageData {
    public String imagePath;
    /**
     * The name of the folder the image file is in.
     */
    public String imageAlbum;
}
