/*
 * Runs HTTP requests on a pool of three worker threads and hands each reply to a callback on the
 * main thread through a main-looper Handler. GET requests read the body as text and then either
 * pass it on as it is or parse it with fastjson into the callback's type. POST requests go through
 * HttpUtils and are delivered the same way. Failures caught by the tasks end in onError instead of
 * onSuccess. At most three requests run at once, and the rest wait in the pool's queue.
 */
package com.tornerio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.galvanix.ichat.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {

    /**
     * volatile makes the double-checked lazy creation in getInstance see a fully built object.
     */
    private static volatile HttpManager instance;
    /**
     * Bound to the main looper, so every onSuccess and onError runs on the UI thread and may touch
     * views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    private HttpManager() {}

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once, and the request runs later on a pool thread. The callback must be non-null,
     * because the GET tasks call it without a check.
     */
    public void get(String url, ResponseCallback callback) {
        Logger.debug("net", "get url:" + url);
        executor.execute(new GetTask(url, callback));
    }

    /** GET, delivered like {@link #get}. */
    public void request(String url, ResponseCallback callback) {
        get(url, callback);
    }

    /** GET, delivered like {@link #get}. */
    public void sendGetRequest(String url, ResponseCallback callback) {
        get(url, callback);
    }

    /**
     * POST with the parameters in the URL's query and an empty form body; the reply is delivered
     * like {@link #postForm}.
     */
    public void postText(String url, ResponseCallback callback) {
        // A fresh empty map is passed, so postForm gets no form fields and no context.
        postForm(url, new java.util.HashMap<String, String>(), null, callback);
    }

    public void getTyped(String url, TypedResponseCallback callback) {
        Logger.debug("net", "get url:" + url);
        executor.execute(new GetTypedTask(url, callback));
    }

    /**
     * Unlike the GET methods, this one allows a null callback: the request still runs and its
     * result is dropped.
     */
    public void postText(final String url, final String text, final ResponseCallback callback) {
        // The Thread object is never started; the pool only calls its run method on one of the
        // pool's own threads.
        executor.execute(new Thread() {
            public void run() {
                super.run();
                try {
                    final String result = HttpUtils.postText(url, text);
                    if (callback != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError();
                            }
                        });
                    }
                }
            };
        });

    }

    public void postForm(String url, Map<String, String> params, Context context, ResponseCallback callback) {
        executor.execute(new PostTask(url, params, context, callback));
    }

    /**
     * Always parses the body into the callback's type and delivers both the parsed object and the
     * raw text, so the caller can keep the original JSON.
     */
    private class GetTypedTask implements Runnable {
        private String url;
        private TypedResponseCallback callback;

        GetTypedTask(String url, TypedResponseCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            InputStream ips = HttpUtils.getInstance().fetchStream(url);
            // A null stream is reported as an error. Returning here, before the try, means the
            // finally block never has to close a null stream.
            if (ips == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
                return;
            }

            try {
                String getResult = StringUtils.initVariableStream(ips);
                Logger.debug("net", "getResult:" + getResult);
                // Parsing runs on the worker thread, so a malformed body throws into the catch
                // below and becomes onError.
                final Object result = JSON.parseObject(getResult, callback.getType());

                final String finalGetResult = getResult;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result, finalGetResult);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            } finally {
                // Closing in finally releases the stream whether reading and parsing succeeded or
                // failed.
                try {
                    ips.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private class GetTask implements Runnable {
        private String url;
        private ResponseCallback callback;

        GetTask(String url, ResponseCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            InputStream ips = HttpUtils.getInstance().fetchStream(url);
            if (ips == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
                return;
            }

            try {
                String getResult = StringUtils.initVariableStream(ips);
                Logger.debug("net", "getResult:" + getResult);

                // Class.toString gives "class java.lang.String" for String, so a
                // ResponseCallback<String> gets the raw text. Any other type, such as a bean
                // class, gets the object that fastjson parsed.
                if (callback.getType() == null || !callback.getType().toString().equals("class java.lang.String")) {
                    final Object result = JSON.parseObject(getResult, callback.getType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } else {
                    final String finalGetResult = getResult;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(finalGetResult);
                        }
                    });
                }
            } catch (Exception e) {
                Logger.error("getResult", e.toString());

                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            } finally {
                try {
                    ips.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * POSTs params as a form encoded in UTF-8. The context is passed to HttpUtils.postForm as
     * given, and it is null when the call comes from the one-argument postText.
     */
    private class PostTask implements Runnable {
        String url;
        ResponseCallback callback;
        Map<String, String> params;
        Context context;

        PostTask(String url, Map<String, String> params, Context context, ResponseCallback callback) {
            this.url = url;
            this.params = params;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {

            try {
                final String postResult = HttpUtils.postForm(url, params, "UTF-8", context);
                Logger.debug("net", "postResult:" + postResult);

                // With a null callback the request still runs and the reply is dropped.
                if (callback != null) {
                    // getType is called here without a null check, so the callback must carry a
                    // type. The String test is the same one GetTask uses.
                    if (callback.getType().toString().equals("class java.lang.String")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(postResult);
                            }
                        });
                    } else {

                        final Object result = JSON.parseObject(postResult, callback.getType());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                }

            } catch (Exception e) {
                // Any failure, whether in the POST or in parsing, posts onError when there is a
                // callback.
                e.printStackTrace();
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        }

    }
}
