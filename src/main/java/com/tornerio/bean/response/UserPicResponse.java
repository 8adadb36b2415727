package com.tornerio.bean.response;

import java.io.Serializable;

public class UserPicResponse implements Serializable {

    public static class AllPicListEntity implements Serializable {
    }
}
