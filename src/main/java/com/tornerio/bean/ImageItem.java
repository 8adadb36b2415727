/*
 * Four public mutable fields with no accessors; compareTo is the only behavior and reads sortId
 * alone.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One picture of the device album: its file, its thumbnail and its selection state. Selected
 * items sort by the order in which they were picked (sortId).
 */
public class ImageItem implements Serializable, Comparable<ImageItem> {

    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected;
    public int sortId;

    @Override
    public int compareTo(ImageItem other) {
        // Integer.compare cannot overflow the way sortId - other.sortId could. A null other throws
        // NullPointerException.
        return Integer.compare(sortId, other.sortId);
    }
}
