package com.tornerio.bean;

import java.io.Serializable;

public class RecyclerItem implements Serializable {

    public String AdPicUrl;
    public String AdTitle;
    public String AdUrl;
}
