package com.tornerio.imageload;

import com.tornerio.image.ImageLoader;

/**
 * The same shortcuts as ImageLoader under the name the picture pagers use.
 */
public class ImageLoadUtil extends ImageLoader {
}
