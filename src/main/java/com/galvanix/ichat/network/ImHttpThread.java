/*
 * A single shared instance queues GET requests on two worker threads and reports each result by
 * sending a message to the caller's handler. The reply is trimmed and parsed as an int to become
 * what, the position becomes arg1, and arg2 is always 0. The two public methods behave the same
 * and differ only in the url the caller builds.
 */
package com.galvanix.ichat.network;

import android.os.Handler;

import com.tornerio.utils.HttpUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Friend and group-membership decisions sent over HTTP. The server answers with a number code,
 * which reaches the handler as the message's what, with the list position as arg1; 11001 when
 * the server could not be reached or answered no number.
 */
public class ImHttpThread {

    private static final ImHttpThread instance = new ImHttpThread();

    /**
     * With two threads, replies can arrive in a different order from the calls, so arg1 is what
     * ties a result back to its list row.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private ImHttpThread() {
    }

    public static ImHttpThread getInstance() {
        return instance;
    }

    /** Adds a friend, or accepts a friend request (GET). */
    public void startAddFriendThread(String url, int position, Handler handler) {
        request(url, position, handler);
    }

    /** Lets a new member into a group (Forbid=0) or keeps them out (GET). */
    public void setAppIMGroupNewMemberForbid(String url, int position, Handler handler) {
        request(url, position, handler);
    }

    private void request(final String url, final int position, final Handler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = 11001;
                String reply = HttpUtils.getInstance().getResponse(url);
                if (reply != null) {
                    try {
                        // Example: a reply " 1\n" gives what=1, while "ok" fails to parse and
                        // leaves 11001.
                        code = Integer.parseInt(reply.trim());
                    } catch (NumberFormatException e) {
                        code = 11001;
                    }
                }
                // The message is handled on the handler's own thread, not on this worker.
                handler.obtainMessage(code, position, 0).sendToTarget();
            }
        });
    }
}
