/*
 * execute snapshots the message into form fields and attachment paths on the calling thread. It
 * then posts them on a single worker thread, so messages go out one at a time in the order execute
 * was called. On a "200" reply, a clone takes the server's gid and createTime and status "1", and
 * the caller's Message is left unchanged. Any other code, a parse error or an exception gives a
 * null result. A set callback is called exactly once per execute, on the main thread.
 */
package com.galvanix.ichat.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.URLConstant;
import com.galvanix.ichat.bean.Message;
import com.tornerio.utils.HttpUtils;
import com.tornerio.utils.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one chat message to the server (URLConstant.MESSAGE_SEND_URL), which stores it and passes
 * it on to the receiver (every member for a group message) over the IM connection.
 *
 * The message's fields go as form fields. Attachments kept in Constant.CACHE_DIR under the key
 * the message names (its "file", and the "image" and "thumbnail" of an image's content) go up
 * as file parts named after that key, so the server serves them under the same key.
 *
 * The callback gets, on the main thread, the message as sent, with the gid and createTime the
 * server gave it and status "1", or null when sending failed.
 */
public class SendMessageRequester {

    public interface OnMessageSendCallBack {
        void onMessageSend(Message message);
    }

    /**
     * A single thread keeps sends in call order; a slow upload delays every later message.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Message message;
    private final OnMessageSendCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SendMessageRequester(Message message, OnMessageSendCallBack callBack) {
        this.message = message;
        this.callBack = callBack;
    }

    public void execute() {
        // Both maps are built before the task is queued, so changes to the message after execute
        // do not alter what is sent.
        final Map<String, String> form = fields(message);
        final Map<String, String> files = attachments(message);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Message sent = null;
                try {
                    String reply = HttpUtils.getInstance().postForm(URLConstant.MESSAGE_SEND_URL, form, files);
                    JSONObject object = JSON.parseObject(reply);
                    // Any reply that is not a JSON object with code "200" leaves sent null, which
                    // the callback reports as failure.
                    if ("200".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        // The clone takes the server's values, so the caller's message object is
                        // not changed by them.
                        sent = (Message) message.clone();
                        // A missing gid or createTime keeps the value copied from the original
                        // message.
                        if (data != null && data.getString("gid") != null) {
                            sent.gid = data.getString("gid");
                        }
                        if (data != null && data.getString("createTime") != null) {
                            sent.createTime = data.getString("createTime");
                        }
                        sent.status = "1";
                    }
                } catch (Exception e) {
                    // Errors are only logged here; the callback still runs and receives null.
                    Logger.error("SendMessageRequester", "sending failed: " + e);
                }
                final Message result = sent;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onMessageSend(result);
                        }
                    }
                });
            }
        });
    }

    /** The message's public text fields by name. */
    private static Map<String, String> fields(Message message) {
        Map<String, String> form = new HashMap<String, String>();
        // getFields lists public fields, inherited ones included. Static fields are skipped, null
        // values are left out, and every other value goes as its toString, for example fileType
        // "2" is sent as fileType=2.
        for (Field f : Message.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object v = f.get(message);
                if (v != null) {
                    form.put(f.getName(), v.toString());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return form;
    }

    private static Map<String, String> attachments(Message message) {
        Map<String, String> files = new HashMap<String, String>();
        addCached(files, "file", message.file);
        // Only content that starts with "{" is tried as JSON; plain text is never parsed.
        if (message.content != null && message.content.startsWith("{")) {
            try {
                JSONObject content = JSON.parseObject(message.content);
                addCached(files, "image", content.getString("image"));
                addCached(files, "thumbnail", content.getString("thumbnail"));
            } catch (Exception e) {
                // content that is no JSON object names no attachment
            }
        }
        return files;
    }

    private static void addCached(Map<String, String> files, String part, String key) {
        // Empty keys and keys starting with "http" add no part. Otherwise the file must be a
        // regular file in the cache folder, or the part is left out.
        if (key == null || key.length() == 0 || key.startsWith("http")) {
            return;
        }
        File file = new File(Constant.CACHE_DIR, key);
        if (file.isFile()) {
            // The part is named after its role ("file", "image" or "thumbnail") and points at the
            // file's absolute path.
            files.put(part, file.getAbsolutePath());
        }
    }
}
