/*
 * The picture sizes are ints that stay 0 until set, while the file ids image and thumbnail are
 * strings.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * One picture of an article or album: the uploaded file ids and the picture sizes.
 */
public class SNSImage implements Serializable {

    public String image;
    public int oh;
    public int ow;
    public int th;
    public String thumbnail;
    public int tw;
    public int view_width;
}
