package com.galvanix.ichat.bean;

import java.io.Serializable;

public class SNSImage implements Serializable {

    public String image;
    public int oh;
    public int ow;
    public int th;
    public String thumbnail;
    public int tw;
    public int view_width;
}
