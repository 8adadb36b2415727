/*
 * Declares only an empty nested AllPicListEntity type that holds no fields.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * Reply with the pictures of a user.
 */
public class UserPicResponse implements Serializable {

    public static class AllPicListEntity implements Serializable {
    }
}
