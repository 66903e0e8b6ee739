/*
 * Loopback HTTP imitation of the device-sharing API, kept in memory, so its code says nothing
 * about the real server. Calls to start register an app's secret and move count under
 * "uuid|appKey" and create the server only once. Each request is answered under the class lock.
 * The path supplies the action, time and signature, and query and form pairs are merged into one
 * map. The request must carry a registered app, a signature that equals sign(...) and a
 * uname/upass that AccountServer accepts. The action then reads or changes SHARES: a share made by
 * mdshareadd starts in state 0, while mdshareadd2 and mdshareaccept set state 1 and mdsharerefuse
 * sets state 2. Replies are URL-encoded JSON, always sent with HTTP status 200.
 */
package com.lib;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.StructBytes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's device-sharing server: its HTTP API on this machine (the manifest's
 * SHARE_API_URL points here), started by the cloud platform init. Shares live in memory beside the
 * accounts and devices of the account server stand-in; a user's id is his user name. Replies are
 * {"code":..,"data":..}, URL-encoded: 2000 is success, 4101 sharing with oneself, 4124 a share or
 * shared device that is gone, 4000 a bad login or signature, 4100 any other refusal.
 */
public final class ShareServer {
    public static final int PORT = 18089;

    static final class Share {
        String id;
        String owner;
        String user;
        String devId;
        String pwd;
        int state;
        long shareTime;
        Long acceptTime;
    }

    static final List<Share> SHARES = new ArrayList<>();
    static final Map<String, Object[]> APPS = new HashMap<>();
    static HttpServer server;
    static int nextId = 1;

    private ShareServer() {
    }

    /** Starts the server once and keeps the app's secret and move count for its signatures. */
    static synchronized void start(String uuid, String key, String secret, int moveCard) {
        APPS.put(uuid + "|" + key, new Object[]{secret, moveCard});
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", ShareServer::handle);
            server.start();
        } catch (Exception e) {
            Log.w("ShareServer", "share server not started on port " + PORT, e);
        }
    }

    static void handle(HttpExchange ex) {
        String reply;
        try {
            synchronized (ShareServer.class) {
                reply = answer(ex);
            }
        } catch (Exception e) {
            reply = result(4100, null);
        }
        try {
            byte[] body = URLEncoder.encode(reply, "UTF-8").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            Log.w("ShareServer", "reply not sent", e);
        }
        ex.close();
    }

    static String result(int code, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        if (data != null) {
            o.put("data", data);
        }
        return o.toJSONString();
    }

    /** path: [prefix/]action/version/timeMillis/signature.rs */
    static String answer(HttpExchange ex) throws Exception {
        String[] path = ex.getRequestURI().getPath().split("/");
        int n = path.length;
        if (n < 4) {
            return result(4100, null);
        }
        String action = path[n - 4];
        String time = path[n - 2];
        String sign = path[n - 1].replace(".rs", "");
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((raw == null ? "" : raw) + "&" + form).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String uuid = ex.getRequestHeaders().getFirst("uuid");
        String key = ex.getRequestHeaders().getFirst("appKey");
        Object[] app = APPS.get(uuid + "|" + key);
        AccountServer.Account me = AccountServer.find(q.get("uname"));
        if (app == null || !sign.equals(sign(uuid, key, (String) app[0], time, (Integer) app[1]))
                || me == null || !me.pwd.equals(q.get("upass"))) {
            return result(4000, null);
        }
        switch (action) {
            case "usersearch": {
                JSONArray users = new JSONArray();
                AccountServer.Account found = AccountServer.find(q.get("search"));
                if (found != null) {
                    JSONObject u = new JSONObject();
                    u.put("id", found.user);
                    u.put("account", found.user);
                    users.add(u);
                }
                return result(2000, users);
            }
            case "mdshareadd":
            case "mdshareadd2": {
                boolean fromCode = action.equals("mdshareadd2");
                AccountServer.Account other = AccountServer.find(q.get("acceptId"));
                if (other == me) {
                    return result(4101, null);
                }
                AccountServer.Account owner = fromCode ? other : me;
                String devId = q.get("shareUuid");
                if (other == null || devId == null || !owner.devices.containsKey(devId)) {
                    return result(fromCode ? 4124 : 4100, null);
                }
                String user = fromCode ? me.user : other.user;
                Share s = null;
                for (Share old : SHARES) {
                    if (old.owner.equals(owner.user) && old.user.equals(user) && old.devId.equals(devId)) {
                        s = old;
                    }
                }
                if (s == null) {
                    s = new Share();
                    s.id = String.valueOf(nextId++);
                    s.owner = owner.user;
                    s.user = user;
                    s.devId = devId;
                    SHARES.add(s);
                }
                s.pwd = password(JSON.parseObject(q.get("powers")).getString("devInfo"));
                s.shareTime = System.currentTimeMillis();
                s.state = fromCode ? 1 : 0;
                s.acceptTime = fromCode ? s.shareTime : null;
                return result(2000, s.id);
            }
            case "mdsharemylist":
            case "mdsharelist": {
                boolean mine = action.equals("mdsharemylist");
                JSONArray list = new JSONArray();
                for (Share s : SHARES) {
                    if (!(mine ? s.owner : s.user).equals(me.user)
                            || (q.containsKey("shareUuid") && !s.devId.equals(q.get("shareUuid")))) {
                        continue;
                    }
                    JSONObject o = new JSONObject();
                    o.put("shareId", s.id);
                    o.put("devId", s.devId);
                    o.put("shareState", s.state);
                    if (mine) {
                        o.put("account", s.user);
                        o.put("shareTime", s.shareTime);
                        o.put("acceptTime", s.acceptTime);
                    } else {
                        o.put("account", s.owner);
                        o.put("username", "admin");
                        o.put("password", s.pwd);
                        AccountServer.Account owner = AccountServer.find(s.owner);
                        byte[] dev = owner == null ? null : owner.devices.get(s.devId);
                        if (dev != null) {
                            SDBDeviceInfo info = new SDBDeviceInfo();
                            StructBytes.fromBytes(info, dev, 0);
                            o.put("devName", info.getDevName());
                            o.put("devType", String.valueOf(info.st_7_nType));
                        }
                    }
                    list.add(o);
                }
                return result(2000, list);
            }
            case "mdshareaccept":
            case "mdsharerefuse":
            case "mdsharedel": {
                Share s = null;
                for (Share old : SHARES) {
                    if (old.id.equals(q.get("devId"))
                            && (action.equals("mdsharedel") ? old.owner : old.user).equals(me.user)) {
                        s = old;
                    }
                }
                if (s == null) {
                    return result(4124, null);
                }
                if (action.equals("mdsharedel")) {
                    SHARES.remove(s);
                } else {
                    s.state = action.equals("mdshareaccept") ? 1 : 2;
                    s.acceptTime = System.currentTimeMillis();
                }
                return result(2000, s.id);
            }
            default:
                return result(4100, null);
        }
    }

    /** The password field of the stand-in's device info text: devId,user,password,type,time. */
    static String password(String devInfo) {
        String s = FunSDK.DecDevInfo(devInfo);
        int b = s.indexOf(',', s.indexOf(',') + 1);
        int c = s.lastIndexOf(',', s.lastIndexOf(',') - 1);
        return b < 0 || c < b ? "" : s.substring(b + 1, c);
    }

    /** MD5 of uuid, key, secret and time joined, turned left by moveCard characters. */
    static String sign(String uuid, String key, String secret, String time, int moveCard) throws Exception {
        String text = String.valueOf(uuid) + key + secret + time;
        int n = text.isEmpty() ? 0 : Math.floorMod(moveCard, text.length());
        text = text.substring(n) + text.substring(0, n);
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
