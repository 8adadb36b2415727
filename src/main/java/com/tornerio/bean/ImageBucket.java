/*
 * Public fields with no accessors. count is set separately and is not tied to imageList.size().
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One album (folder) of device pictures with its pictures.
 */
public class ImageBucket implements Serializable {

    public String bucketName;
    public int count;
    public List<ImageItem> imageList;
}
