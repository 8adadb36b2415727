package com.galvanix.ichat.app;

import com.tornerio.utils.ApiUrls;

/**
 * Chat-side HTTP addresses, on the same server setting as {@link ApiUrls}.
 */
public class URLConstant {

    /** Chat messages are sent over HTTP to this address (see HttpAPIRequester). */
    public static final String MESSAGE_SEND_URL = ApiUrls.BASE + "/api/MESSAGE_SEND_URL";
}
