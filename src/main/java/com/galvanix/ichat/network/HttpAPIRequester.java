/*
 * Runs one form POST per execute call on behalf of an HttpAPIResponser. onRequest and the
 * parameter map are taken on the calling thread, and the map is flattened by toForm before the
 * task is queued. The POST and the JSON parsing then run on a shared pool. The outcome always
 * comes back through a main-looper handler, to onSuccess or to onFailed. Every reply field is
 * optional, and a missing one reaches onSuccess as null.
 */
package com.galvanix.ichat.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.bean.Page;
import com.tornerio.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the parameters of a screen (its HttpAPIResponser) as a form to a chat API address, such
 * as URLConstant.MESSAGE_SEND_URL, and hands the reply back on the main thread.
 *
 * The reply is a JSON object: {"code": "200", "message": "...", "data": {...}, "dataList": [...],
 * "page": {...}}; "data" is read as dataType and "dataList" as a list of dataListType (JSON
 * objects when it is null).
 */
public class HttpAPIRequester {

    /**
     * Shared by every requester, so at most three requests run at once and further ones wait in
     * the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final HttpAPIResponser responser;
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever thread called
     * execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpAPIRequester(HttpAPIResponser responser) {
        this.responser = responser;
    }

    /**
     * With a null dataType, "data" stays as fastjson parsed it. A dataListType that is a Class
     * gives typed list elements; any other Type, including null or a generic type, gives a plain
     * JSON array.
     */
    public void execute(final Type dataType, final Type dataListType, final String url) {
        responser.onRequest();
        final Map<String, String> form = toForm(responser.getRequestParams());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = HttpUtils.postForm(url, form, "UTF-8", null);
                    // A null reply or the literal text "404" is thrown as an IOException, so it
                    // takes the same onFailed path as network and parse errors.
                    if (reply == null || "404".equals(reply)) {
                        throw new java.io.IOException("no reply from " + url);
                    }
                    JSONObject object = JSON.parseObject(reply);
                    final String code = object.getString("code");
                    final String message = object.getString("message");
                    Object dataJson = object.get("data");
                    final Object data = dataJson == null ? null
                            : dataType == null ? dataJson : JSON.parseObject(JSON.toJSONString(dataJson), dataType);
                    String listText = object.getString("dataList");
                    final List<?> dataList = listText == null ? null
                            : dataListType instanceof Class
                            ? JSON.parseArray(listText, (Class<?>) dataListType)
                            : JSON.parseArray(listText);
                    final Page page = object.get("page") == null ? null
                            : JSON.parseObject(object.getString("page"), Page.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The code is passed on as the server sent it, so a code other than
                            // "200" still arrives here and not at onFailed.
                            responser.onSuccess(data, dataList, page, code, message);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from posting or parsing ends here, including a malformed
                    // reply, and onSuccess is then not called for this request.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            responser.onFailed(e);
                        }
                    });
                }
            }
        });
    }

    /** Text values as they are, other values (lists, maps) as JSON. */
    private static Map<String, String> toForm(Map<String, Object> params) {
        Map<String, String> form = new HashMap<String, String>();
        // A null parameter map gives an empty form.
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                // Example: {"n":3,"ok":true,"ids":[1,2]} becomes n="3", ok="true", ids="[1,2]". A
                // null value is sent as an empty string rather than left out.
                form.put(e.getKey(), v == null ? "" : v instanceof String ? (String) v
                        : v instanceof Number || v instanceof Boolean ? v.toString() : JSON.toJSONString(v));
            }
        }
        return form;
    }
}
