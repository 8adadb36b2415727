/*
 * Static registry of CIMEventListener objects that ignores null and duplicate registrations. Each
 * notify method wraps its callback in an Event, and post runs that Event on the main looper.
 * Dispatch goes over a reversed snapshot taken at run time, so the newest listener hears first and
 * a listener may unregister during dispatch. Type "999" messages go to onMessageOfflineNotReceived
 * instead of onMessageReceived.
 */
package com.galvanix.cim.client.android;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.mutual.SentBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM client library's listener registry: keeps the registered listeners and hands them
 * every event on the main thread, most recently registered first.
 */
public class CIMListenerManager {

    private static final List<CIMEventListener> listeners = new ArrayList<>();
    private static Handler mainHandler;

    public static synchronized void registerMessageListener(CIMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeMessageListener(CIMEventListener listener) {
        listeners.remove(listener);
    }

    public static synchronized List<CIMEventListener> getListeners() {
        List<CIMEventListener> copy = new ArrayList<>(listeners);
        java.util.Collections.reverse(copy);
        return copy;
    }

    interface Event {
        void fire(CIMEventListener l);
    }

    static void post(final Event event) {
        Handler h;
        synchronized (CIMListenerManager.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            h = mainHandler;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                for (CIMEventListener l : getListeners()) {
                    event.fire(l);
                }
            }
        });
    }

    static void notifyMessage(final Message m) {
        post(new Event() {
            @Override
            public void fire(CIMEventListener l) {
                if ("999".equals(m.getType())) {
                    l.onMessageOfflineNotReceived(m);
                } else {
                    l.onMessageReceived(m);
                }
            }
        });
    }

    static void notifyReply(final ReplyBody r) {
        post(new Event() {
            @Override
            public void fire(CIMEventListener l) {
                l.onReplyReceived(r);
            }
        });
    }

    static void notifySent(final SentBody b, final Exception failure) {
        post(new Event() {
            @Override
            public void fire(CIMEventListener l) {
                if (failure == null) {
                    l.onSentSucceed(b);
                } else {
                    l.onSentFailed(failure, b);
                }
            }
        });
    }

    static void notifyConnected() {
        post(new Event() {
            @Override
            public void fire(CIMEventListener l) {
                l.onConnectionSucceed();
            }
        });
    }

    static void notifyClosed() {
        post(new Event() {
            @Override
            public void fire(CIMEventListener l) {
                l.onConnectionClosed();
            }
        });
    }

    static void notifyFailed(final Exception e) {
        post(new Event() {
            @Override
            public void fire(CIMEventListener l) {
                l.onConnectionFailed(e);
            }
        });
    }

    static void notifyNetwork(final NetworkInfo info) {
        post(new Event() {
            @Override
            public void fire(CIMEventListener l) {
                l.onNetworkChanged(info);
            }
        });
    }
}
