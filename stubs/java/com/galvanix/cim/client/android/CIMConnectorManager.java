package com.galvanix.cim.client.android;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.mutual.SentBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the IM client library's connection manager (the library is not served). One TCP
 * connection to the IM server, one JSON object per line each way:
 * the client sends SentBody lines ("kind":"sent": client_bind with account, client_heartbeat,
 * client_logout); the server sends "kind":"reply" lines (ReplyBody) and "kind":"message" lines
 * (Message). Events reach the listeners registered in CIMListenerManager on the main thread.
 * The bound account is kept and bound again on every new connection.
 */
public class CIMConnectorManager {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final long HEARTBEAT_SECONDS = 60;

    private static CIMConnectorManager manager;

    private final ExecutorService writer = Executors.newSingleThreadExecutor(daemon("cim-writer"));
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(daemon("cim-heartbeat"));
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile String account;
    private volatile boolean connecting;
    private String host;
    private int port;

    private CIMConnectorManager() {
        heartbeat.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    SentBody body = new SentBody();
                    body.setKey(CIMConstant.RequestKey.CLIENT_HEARTBEAT);
                    write(body, false);
                }
            }
        }, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    public static synchronized CIMConnectorManager getManager(Context context) {
        if (manager == null) {
            manager = new CIMConnectorManager();
        }
        return manager;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed() && out != null;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Connects to host:port unless already connected or connecting; binds the kept account once up. */
    public void connect(final String host, final int port) {
        if (isConnected() || connecting) {
            return;
        }
        connecting = true;
        this.host = host;
        this.port = port;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    socket = s;
                    out = s.getOutputStream();
                } catch (IOException e) {
                    connecting = false;
                    closeQuietly(s);
                    CIMListenerManager.notifyFailed(e);
                    return;
                }
                connecting = false;
                startReader(s);
                CIMListenerManager.notifyConnected();
                if (account != null && account.length() > 0) {
                    SentBody bind = new SentBody();
                    bind.setKey(CIMConstant.RequestKey.CLIENT_BIND);
                    bind.put("account", account);
                    write(bind, true);
                }
            }
        });
    }

    /** Keeps the account to bind and binds it now when connected. */
    public void bindAccount(String account) {
        this.account = account;
        if (isConnected() && account != null && account.length() > 0) {
            SentBody bind = new SentBody();
            bind.setKey(CIMConstant.RequestKey.CLIENT_BIND);
            bind.put("account", account);
            send(bind);
        }
    }

    public String getAccount() {
        return account;
    }

    /**
     * Sends a request. A client_bind keeps its account for later connections; after a client_logout the
     * account is forgotten and the connection closed.
     */
    public void send(final SentBody body) {
        if (CIMConstant.RequestKey.CLIENT_BIND.equals(body.getKey())) {
            account = body.get("account");
        }
        if (!isConnected()) {
            CIMListenerManager.notifySent(body, new IOException("IM connection is not open"));
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                write(body, true);
                if (CIMConstant.RequestKey.CLIENT_LOGOUT.equals(body.getKey())) {
                    account = null;
                    closeSocket();
                }
            }
        });
    }

    /** Closes the current connection without reporting it to the listeners. */
    public static void closeSession() {
        CIMConnectorManager m;
        synchronized (CIMConnectorManager.class) {
            m = manager;
        }
        if (m != null) {
            m.closeSocket();
        }
    }

    private void write(SentBody body, boolean notify) {
        OutputStream o = out;
        try {
            if (o == null) {
                throw new IOException("IM connection is not open");
            }
            byte[] line = (body.toJson() + "\n").getBytes(StandardCharsets.UTF_8);
            synchronized (o) {
                o.write(line);
                o.flush();
            }
            if (notify) {
                CIMListenerManager.notifySent(body, null);
            }
        } catch (IOException e) {
            if (notify) {
                CIMListenerManager.notifySent(body, e);
            }
        }
    }

    private void startReader(final Socket s) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        dispatch(line);
                    }
                } catch (IOException ignored) {
                    // the connection ended
                }
                boolean current = socket == s;
                closeQuietly(s);
                if (current) {
                    socket = null;
                    out = null;
                    // a connection the client closed itself, or closed after a logout, is not reported
                    if (!CIMConnectorService.isLoginOut) {
                        CIMListenerManager.notifyClosed();
                    }
                }
            }
        }, "cim-reader");
        t.setDaemon(true);
        t.start();
    }

    private void dispatch(String line) {
        if (line.trim().length() == 0) {
            return;
        }
        JSONObject o;
        try {
            o = JSONObject.parseObject(line);
        } catch (RuntimeException e) {
            return;
        }
        String kind = o.getString("kind");
        if ("message".equals(kind)) {
            CIMListenerManager.notifyMessage(Message.parse(line));
        } else if ("reply".equals(kind)) {
            CIMListenerManager.notifyReply(ReplyBody.parse(line));
        }
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        out = null;
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
