/*
 * Three public mutable string fields with no accessors, each null until it is assigned directly.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * An ad item of a picture carousel.
 */
public class RecyclerItem implements Serializable {

    public String AdPicUrl;
    public String AdTitle;
    public String AdUrl;
}
