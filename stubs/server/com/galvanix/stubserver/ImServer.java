package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM part: a TCP server speaking one JSON object per line. A client sends
 * {"kind":"sent","key":"client_bind"|"client_heartbeat"|"client_logout","data":{"account":..}}; the server
 * answers {"kind":"reply","key":..,"code":"200",..} and pushes {"kind":"message",...} lines. Messages
 * for an account with no connection wait in a queue until it binds. An account that binds on a new
 * connection sends a type 999 message to the old one.
 */
public class ImServer {

    private final ServerSocket serverSocket;
    private final Map<String, Conn> bound = new HashMap<>();
    private final Map<String, List<JSONObject>> queued = new HashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private volatile boolean running = true;

    private class Conn {
        final Socket socket;
        final OutputStream out;
        String account;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(JSONObject o) {
            byte[] line = (o.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8);
            try {
                synchronized (out) {
                    out.write(line);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    public ImServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stub-im-accept");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                Conn c = new Conn(s);
                synchronized (this) {
                    conns.add(c);
                }
                Thread t = new Thread(() -> readLoop(c), "stub-im-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void readLoop(Conn c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject o;
                try {
                    o = JSONObject.parseObject(line);
                } catch (RuntimeException e) {
                    continue;
                }
                handle(c, o);
            }
        } catch (IOException ignored) {
            // connection ended
        }
        synchronized (this) {
            conns.remove(c);
            if (c.account != null && bound.get(c.account) == c) {
                bound.remove(c.account);
            }
        }
        c.close();
    }

    private void handle(Conn c, JSONObject o) {
        String key = o.getString("key");
        JSONObject data = o.getJSONObject("data");
        String account = data == null ? null : data.getString("account");
        JSONObject reply = new JSONObject();
        reply.put("kind", "reply");
        reply.put("key", key);
        reply.put("timestamp", System.currentTimeMillis());
        reply.put("code", "200");
        List<JSONObject> flush = new ArrayList<>();
        Conn old = null;
        synchronized (this) {
            if ("client_bind".equals(key)) {
                if (account == null || account.isEmpty()) {
                    reply.put("code", "403");
                    reply.put("message", "no account");
                } else {
                    old = bound.get(account);
                    if (old == c) {
                        old = null;
                    }
                    if (c.account != null && bound.get(c.account) == c) {
                        bound.remove(c.account);
                    }
                    c.account = account;
                    bound.put(account, c);
                    List<JSONObject> q = queued.remove(account);
                    if (q != null) {
                        flush.addAll(q);
                    }
                }
            } else if ("client_logout".equals(key)) {
                if (c.account != null && bound.get(c.account) == c) {
                    bound.remove(c.account);
                }
                c.account = null;
            } else if (!"client_heartbeat".equals(key)) {
                reply.put("code", "404");
                reply.put("message", "unknown key");
            }
        }
        if (old != null) {
            JSONObject kick = new JSONObject();
            kick.put("type", "999");
            kick.put("sender", "system");
            kick.put("receiver", account);
            kick.put("content", "offline");
            old.send(message(kick));
            synchronized (this) {
                old.account = null;
            }
        }
        c.send(reply);
        for (JSONObject m : flush) {
            c.send(m);
        }
    }

    private static JSONObject message(JSONObject m) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<>());
        o.put("kind", "message");
        o.putAll(m);
        if (!o.containsKey("timestamp")) {
            o.put("timestamp", System.currentTimeMillis());
        }
        return o;
    }

    /** Pushes a message to the account's connection, or queues it until the account binds. */
    public void push(String account, JSONObject m) {
        JSONObject o = message(m);
        Conn c;
        synchronized (this) {
            c = bound.get(account);
            if (c == null) {
                queued.computeIfAbsent(account, k -> new ArrayList<>()).add(o);
                return;
            }
        }
        c.send(o);
    }

    public synchronized boolean isBound(String account) {
        return bound.containsKey(account);
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        synchronized (this) {
            for (Conn c : conns) {
                c.close();
            }
            conns.clear();
            bound.clear();
        }
    }
}
