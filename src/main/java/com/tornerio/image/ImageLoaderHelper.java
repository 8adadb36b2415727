package com.tornerio.image;

/**
 * The same shortcuts as ImageLoader under the name the order screens use.
 */
public class ImageLoaderHelper extends ImageLoader {
}
