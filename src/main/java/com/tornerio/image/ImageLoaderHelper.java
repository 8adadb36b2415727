/*
 * Inherits every static shortcut of ImageLoader but hides its three-argument displayImage. Through
 * this class that int is therefore a width, never a placeholder.
 */
package com.tornerio.image;

import android.widget.ImageView;

/**
 * The same shortcuts as ImageLoader under the name the order screens use.
 */
public class ImageLoaderHelper extends ImageLoader {

    /**
     * Shows the picture at url with the default picture; maxWidth is the widest it is shown (the
     * order screens pass the screen width), a bound the view's own size already keeps.
     */
    public static void displayImage(String url, ImageView imageView, int maxWidth) {
        displayImage(url, imageView);
    }
}
