package com.tornerio.utils;

/**
 * Further backend addresses, on the same server setting as {@link ApiUrls}.
 */
public class ApiConstants {

    /** Callers append "UserCustomerId1=...&UserCustomerId2=..."; the reply is "1" or "0". */
    public static final String USER_RELATION_URL = ApiUrls.BASE + "/api/USER_RELATION_URL?";
}
