/*
 * Runs form POST requests on a fixed pool of five threads and reports each reply to the caller as
 * an Android Handler message. fetchData and postRequest pass the reply text through as message
 * 6032. uploadShare turns the reply text into one of three status codes. Each public method first
 * stores its handler in the shared handler field and then builds a task that copies that field.
 */
package com.tornerio.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.tornerio.utils.HttpUtils;
import com.tornerio.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class ShareManager {
    private static ShareManager instance = null;
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    private Handler handler;

    /**
     * Creates the shared instance on the first call, checking again inside the class lock so that
     * racing first calls build only one object. Later calls return that same object.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the stream into a byte array in 4096-byte chunks until read returns -1, so an already
     * exhausted stream gives an empty array. Only the output buffer is closed here, so the caller
     * owns closing inStream.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        byte[] data = outputStream.toByteArray();
        outputStream.close();
        return data;
    }

    /**
     * Only tasks built after this call pick up the new handler, and fetchData and uploadShare
     * overwrite it anyway with their own argument.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void fetchData(Map<String, String> params, String url, Handler handler) {
        // Each task keeps the handler that was set when it was created.
        this.handler = handler;
        ShareFetchTask shareFetchTask = new ShareFetchTask(params, url);
        executor.execute(shareFetchTask);
    }

    /** Posts the form, 6032 with the reply text (see fetchData). */
    public void postRequest(Map<String, String> params, String url, Handler handler) {
        fetchData(params, url, handler);
    }

    /**
     * Follows the same flow as fetchData, but the upload task maps the reply text to a status code
     * instead of passing it through.
     */
    public void uploadShare(Map<String, String> params, String url, Handler handler) {
        Logger.info("yyc", "分享...进入上传方法 = " + url);
        this.handler = handler;
        ShareUploadTask shareUploadTask = new ShareUploadTask(params, url);
        executor.execute(shareUploadTask);
    }

    private class ShareFetchTask implements Runnable {
        /**
         * This initializer runs on the caller's thread while the task is constructed, right after
         * the handler is stored, so the worker thread never reads the shared field.
         */
        Handler handler = ShareManager.this.handler;
        String url;
        Map<String, String> params;

        public ShareFetchTask(Map<String, String> params, String url) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {
            Message msg;
            try {
                InputStream is = HttpUtils.getInstance().postForm(url, params, "UTF-8");
                byte[] result = readStream(is);
                String jsonString = new String(result, "UTF-8");
                msg = handler.obtainMessage(6032);
                msg.obj = jsonString;
                msg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request answers as an empty reply, which the callers show as a failure.
                msg = handler.obtainMessage(6032);
                msg.obj = "";
                msg.sendToTarget();
            }
        }
    }

    private class ShareUploadTask implements Runnable {
        Handler handler = ShareManager.this.handler;
        Map<String, String> params;
        String url;

        public ShareUploadTask(Map<String, String> params, String url) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {
            InputStream is = null;
            try {
                Logger.info("yyc", "分享...进入线程" + params);
                is = HttpUtils.getInstance().postForm(url, params, "UTF-8");
                byte[] result = ShareManager.readStream(is);
                String jsonString = new String(result, "UTF-8");
                Logger.info("yyc", "分享...result" + jsonString);
                // A reply of "1" sends 9901, "true" sends 8999 and "0" sends 9002, each carrying
                // the reply text. Any other reply, including an empty one, sends no message at
                // all.
                if (jsonString.equals("1")) {
                    Message msg = handler.obtainMessage(9901);
                    msg.obj = jsonString;
                    msg.sendToTarget();
                } else if (jsonString.equals("true")) {
                    Message msg = handler.obtainMessage(8999);
                    msg.obj = jsonString;
                    msg.sendToTarget();
                } else if (jsonString.equals("0")) {
                    Message msg = handler.obtainMessage(9002);
                    msg.obj = jsonString;
                    msg.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed upload is told as a failed share (9002).
                Message msg = handler.obtainMessage(9002);
                msg.obj = "";
                msg.sendToTarget();
            } finally {
                // is stays null when postForm throws, so only a stream that was actually opened is
                // closed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
