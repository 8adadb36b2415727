package com.galvanix.ichat.network;

import com.galvanix.ichat.bean.Page;

import java.util.List;
import java.util.Map;

/**
 * A screen that sends a request through {@link HttpAPIRequester}: it supplies the parameters and
 * gets the outcome, on the main thread.
 */
public interface HttpAPIResponser {

    /** The form parameters of the request. */
    Map<String, Object> getRequestParams();

    /** The request is about to be sent. */
    void onRequest();

    /**
     * The server answered: its "data" object, its "dataList" list, its "page", its return code
     * ("200" for success) and its message.
     */
    void onSuccess(Object data, List<?> dataList, Page page, String code, String message);

    /** The server could not be reached or its reply could not be read. */
    void onFailed(Exception e);
}
