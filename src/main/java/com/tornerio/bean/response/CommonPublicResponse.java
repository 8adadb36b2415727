package com.tornerio.bean.response;

import java.io.Serializable;

public class CommonPublicResponse implements Serializable {

    public String Content;
    public boolean IsSuccess;
    public String Message;
}
