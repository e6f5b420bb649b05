/*
 * Runs a loopback front socket that acts as an HTTP proxy in front of an HttpServer and an
 * HttpsServer, both on ephemeral loopback ports, and both send every request to handle. accept
 * hands each client to tunnel, which reads the first line: a CONNECT has its headers skipped, gets
 * a 200 and is joined byte for byte to the https server, while any other request has that consumed
 * line written again, with CRLF, to the http server before two pipes copy both ways. handle
 * collapses repeated slashes, drops the port from Host, merges query and form parameters (the body
 * wins on a clash) and picks a responder by host; the answer goes out as JSON, and any exception
 * as a 500 carrying the exception text. The constructor must run before the app's requests, since
 * it seeds one game, the app ids and the ad positions and sets the proxy properties from port(),
 * so a port of 0 yields an ephemeral port that those properties then name.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * STAND-IN for the servers the app talks to, on this machine only: the game server
 * (www.game-server.example, /server100/ and /server99/, double slashes too), the WeChat sign-in API
 * (api.weixin.qq.com), the phone-number API (api.253.com), and files: a placeholder image
 * (/files/NAME.png) and apk bytes (/files/NAME.apk, Range answered with 206), and the ObvaDex ad
 * server (ads.obvadex.example): ads for the positions it knows, none for others; and the ad
 * adapters' report server (report.adpoymer.example), which keeps the events in reports.
 *
 * Its port is an HTTP proxy: starting it points this JVM's http(s).proxyHost/Port at it, and
 * https hosts get a certificate made here and trusted through javax.net.ssl.trustStore. It
 * answers from what it is sent and what it was sent before: games, users, mobiles and ad history
 * live in memory.
 */
public class StandInServer {
    public static final String GAME_HOST = "www.game-server.example";
    public static final int APK_LENGTH = 256 * 1024 + 3;
    private static HandshakeCertificates tls;

    /** gameid -> game info, as the game server sends it (server_ids: its open servers). */
    public final Map<String, JSONObject> games = new ConcurrentHashMap<>();
    /** userid -> user: openid, nickname, mobile, adv_list (ad networks used), baidu_played. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** WeChat user -> nickname; WeChat app id -> secret; phone API app id -> sign key. */
    public final Map<String, String> wxNicknames = new ConcurrentHashMap<>();
    public final Map<String, String> wxApps = new ConcurrentHashMap<>();
    public final Map<String, String> phoneApps = new ConcurrentHashMap<>();
    /** ObvaDex ad position -> {action, download_tip} of the ads served there. */
    public final Map<String, int[]> adPositions = new ConcurrentHashMap<>();
    /** The ad events reported to report.adpoymer.example, in order. */
    public final java.util.List<Map<String, String>> reports = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** The app version on offer, and where its apk is. */
    public String appVersion = "1.0";
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private int nextUserId = 10001;

    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in server");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket front;

    public StandInServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(certificates().sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(threads);
            server.start();
        }
        front = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        threads.execute(this::accept);

        JSONObject game = new JSONObject(new LinkedHashMap<>());
        game.put("gameid", "1022");
        game.put("appid", "YOUR_WX_APP_ID");
        game.put("appsecret", "YOUR_WX_APP_SECRET");
        game.put("downurl", "http://" + GAME_HOST + "/files/hlyc.apk");
        game.put("qq_group_key", "qqkey1,qqkey2");
        game.put("ad_proportion", "40,30,30");
        game.put("ad_sync_rewardvideo_proportion", "20,20,20,20,20");
        game.put("ad_sync_interaction_proportion", "25,25,25,25");
        game.put("ad_sync_banner_proportion", "25,25,25,25");
        game.put("ad_sync_express_proportion", "50,50");
        game.put("is_close_video_bonus", "1");
        game.put("tt_banner_id", "YOUR_TT_BANNER_ID");
        game.put("tt_express_center_id", "YOUR_TT_EXPRESS_ID");
        game.put("tt_video_id", "YOUR_TT_VIDEO_ID");
        game.put("server_ids", "1");
        games.put("1022", game);
        wxApps.put("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        phoneApps.put("YOUR_APP_ID", "YOUR_SIGN_KEY");
        adPositions.put("4598", new int[]{1, 0});
        adPositions.put("4600", new int[]{4, 0});
        adPositions.put("4602", new int[]{2, 0});
        adPositions.put("4604", new int[]{3, 0});
        adPositions.put("4606", new int[]{2, 1});

        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            front.close();
        } catch (IOException ignored) {
        }
    }

    /** One certificate for the https hosts per JVM, trusted through javax.net.ssl.trustStore. */
    private static synchronized HandshakeCertificates certificates() throws Exception {
        if (tls == null) {
            HeldCertificate held = new HeldCertificate.Builder().commonName("stand-in")
                    .addSubjectAlternativeName("api.weixin.qq.com").addSubjectAlternativeName("api.253.com").build();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stand-in", held.certificate());
            File file = File.createTempFile("standin-trust", ".p12");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                trust.store(out, "standin".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            tls = new HandshakeCertificates.Builder().heldCertificate(held).build();
        }
        return tls;
    }

    /** The proxy: CONNECT tunnels reach the https server, everything else the http server. */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                threads.execute(() -> tunnel(client));
            } catch (IOException ignored) {
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            int target = http.getAddress().getPort();
            byte[] first = (line + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
            if (line.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // headers of the CONNECT request
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                target = https.getAddress().getPort();
                first = new byte[0];
            }
            try (Socket server = new Socket("127.0.0.1", target)) {
                server.getOutputStream().write(first);
                threads.execute(() -> pipe(server, c));
                pipe(c, server);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            params.putAll(params(new String(body, StandardCharsets.UTF_8)));
            if (path.startsWith("/files/")) {
                files(exchange, path);
                return;
            }
            Object answer;
            if (host.equals("api.weixin.qq.com")) {
                answer = weChat(path, params);
            } else if (host.equals("api.253.com")) {
                answer = phone(params);
            } else if (host.equals("ads.obvadex.example") && path.equals("/ad/get.do")) {
                answer = ads(host, params);
            } else if (host.equals("report.adpoymer.example") && path.equals("/ad/report.do")) {
                reports.add(params);
                answer = result(0, null, "");
            } else if (host.equals(GAME_HOST)) {
                answer = game(exchange.getRequestMethod(), path.replaceFirst("^/server(100|99)", ""), params);
            } else {
                send(exchange, 404, "not found".getBytes(), "text/plain");
                return;
            }
            send(exchange, 200, JSONObject.toJSONString(answer).getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> params(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static JSONObject result(int code, Object data, String message) {
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        result.put("code", code);
        result.put("data", data);
        result.put("message", message);
        return result;
    }

    private synchronized Object game(String method, String path, Map<String, String> p) {
        JSONObject user = p.containsKey("userid") ? users.get(p.get("userid")) : null;
        switch (path) {
            case "/game/info.do": {
                JSONObject game = games.get(p.get("gameid"));
                return game == null ? result(1, null, "no such game") : result(0, game, "");
            }
            case "/game/version.do": {
                JSONObject version = new JSONObject(new LinkedHashMap<>());
                version.put("version", appVersion);
                version.put("url", "http://" + GAME_HOST + "/files/hlyc-" + appVersion + ".apk");
                return result(0, version, "");
            }
            case "/user/register.do": {
                JSONObject game = games.get(p.get("gameid"));
                String openid = p.get("openid");
                if (game == null || openid == null || openid.isEmpty() || openid.equals("null")) {
                    return result(1, null, game == null ? "no such game" : "no openid");
                }
                JSONArray data = new JSONArray();
                String serverIds = game.getString("server_ids");
                if (serverIds.isEmpty()) {
                    return result(0, data, "no open server");
                }
                for (JSONObject known : users.values()) {
                    if (openid.equals(known.getString("openid"))) {
                        user = known;
                    }
                }
                if (user == null) {
                    user = new JSONObject(new LinkedHashMap<>());
                    user.put("userid", String.valueOf(nextUserId++));
                    user.put("openid", openid);
                    user.put("mobile", "");
                    user.put("adv_list", "");
                    user.put("baidu_played", 0);
                    users.put(user.getString("userid"), user);
                }
                user.put("nickname", p.get("nickname"));
                user.put("fid", p.get("fid"));
                JSONObject account = new JSONObject(new LinkedHashMap<>());
                account.put("userid", user.getString("userid"));
                account.put("mobile", user.getString("mobile"));
                JSONObject server = new JSONObject(new LinkedHashMap<>());
                String[] ids = serverIds.split(",");
                server.put("server_id", ids[ids.length - 1]);
                server.put("all_ids", serverIds);
                server.put("platform", 1);
                data.add(account);
                data.add(server);
                data.add("http://" + GAME_HOST + "/s" + ids[ids.length - 1] + "/");
                return result(0, data, "");
            }
            case "/user/mobile.do":
                if (user == null) {
                    return result(1, null, "no such user");
                }
                user.put("mobile", p.get("mobile"));
                return result(0, null, "");
            case "/user/advertise/query.do": {
                if (user == null) {
                    return result(1, null, "no such user");
                }
                JSONObject list = new JSONObject();
                list.put("user_adv_list", user.getString("adv_list"));
                return result(0, list, "");
            }
            case "/user/advertise/upload.do":
                if (user == null) {
                    return result(1, null, "no such user");
                }
                String list = user.getString("adv_list");
                user.put("adv_list", (list.isEmpty() ? "" : list + ",") + p.get("adindex"));
                return result(0, null, "");
            case "/game/isbaiduplay.do":
                return user == null ? result(1, null, "no such user") : result(0, user.getIntValue("baidu_played"), "");
            case "/game/baidumail.do":
                if (user == null) {
                    return result(1, null, "no such user");
                }
                user.put("baidu_played", 1);
                return result(0, null, "reward mailed");
            default: {
                // the game's own requests: what was asked, with what
                JSONObject echo = new JSONObject(new LinkedHashMap<>());
                echo.put("method", method);
                echo.put("path", path);
                echo.put("params", p);
                return result(0, echo, "");
            }
        }
    }

    private Object weChat(String path, Map<String, String> p) throws Exception {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        if (path.equals("/sns/oauth2/access_token")) {
            String code = String.valueOf(p.get("code"));
            if (!String.valueOf(p.get("secret")).equals(wxApps.get(p.get("appid")))) {
                answer.put("errcode", 40125);
                answer.put("errmsg", "invalid appsecret");
            } else if (!code.contains(".")) {
                answer.put("errcode", 40029);
                answer.put("errmsg", "invalid code");
            } else {
                String wxUser = code.substring(0, code.lastIndexOf('.'));
                String token = UUID.randomUUID().toString();
                String openid = "o" + md5(p.get("appid") + ":" + wxUser).substring(0, 24);
                wxTokens.put(token, wxUser);
                answer.put("access_token", token);
                answer.put("expires_in", 7200);
                answer.put("openid", openid);
                // WeChat's own answer also carries a refresh_token, which this one leaves out.
                answer.put("scope", "snsapi_userinfo");
            }
        } else {
            // Every other path on this host is answered as the user-info call, which WeChat serves
            // at /sns/userinfo; this answer holds fewer fields than WeChat's, with sex fixed at 1.
            String wxUser = wxTokens.get(String.valueOf(p.get("access_token")));
            if (wxUser == null) {
                answer.put("errcode", 40001);
                answer.put("errmsg", "invalid access_token");
            } else {
                answer.put("openid", p.get("openid"));
                answer.put("nickname", wxNicknames.getOrDefault(wxUser, wxUser));
                answer.put("sex", 1);
                answer.put("headimgurl", "http://" + GAME_HOST + "/files/head-" + wxUser + ".png");
            }
        }
        return answer;
    }

    /** NewAdInfo: count ads for a known position, action and download tip as the position says (action 7: a phone number). */
    private Object ads(String host, Map<String, String> p) {
        int[] kind = adPositions.get(p.get("position_id"));
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("result", 0);
        answer.put("message", kind == null ? "no ad" : "ok");
        JSONArray group = new JSONArray();
        for (int i = 0; kind != null && i < Integer.parseInt(p.getOrDefault("count", "1")); i++) {
            String id = p.get("position_id") + "-" + i;
            JSONObject ad = new JSONObject(new LinkedHashMap<>());
            ad.put("reqid", UUID.randomUUID().toString());
            ad.put("aid", id);
            ad.put("positionId", p.get("position_id"));
            ad.put("action", kind[0]);
            ad.put("download_tip", kind[1]);
            ad.put("title", "ad " + id);
            ad.put("description", "ad " + id + " for media " + p.get("media_id"));
            ad.put("image_urls", new JSONArray(java.util.List.of("http://" + host + "/files/" + id + ".png")));
            ad.put("icon_url", new JSONArray(java.util.List.of("http://" + host + "/files/icon-" + id + ".png")));
            ad.put("target_url", kind[0] == 2 ? "http://" + host + "/files/app-" + id + ".apk"
                    : kind[0] == 7 ? "400" + id.replace("-", "") : "http://" + host + "/landing/" + id);
            ad.put("deeplink_url", kind[0] == 3 ? "obvadex://ad/" + id : "");
            ad.put("w", 640);
            ad.put("h", 360);
            group.add(ad);
        }
        JSONArray data = new JSONArray();
        data.add(group);
        answer.put("data", data);
        return answer;
    }

    /** The mobile behind a one-key login token, AES-encrypted with the app's sign key. */
    private Object phone(Map<String, String> p) throws Exception {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        String signKey = phoneApps.get(p.get("appId"));
        String mobile = null;
        try {
            String token = new String(Base64.getUrlDecoder().decode(String.valueOf(p.get("token"))), StandardCharsets.UTF_8);
            mobile = token.contains(":") ? token.substring(0, token.indexOf(':')) : null;
        } catch (IllegalArgumentException ignored) {
        }
        if (signKey == null || mobile == null) {
            answer.put("code", signKey == null ? "400002" : "400001");
            answer.put("message", signKey == null ? "unknown appId" : "invalid token");
            return answer;
        }
        String key = md5(signKey);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("mobileName", Base64.getEncoder().encodeToString(cipher.doFinal(mobile.getBytes(StandardCharsets.UTF_8))));
        data.put("tradeNo", UUID.randomUUID().toString());
        answer.put("code", "200000");
        answer.put("message", "success");
        answer.put("chargeStatus", "1");
        answer.put("data", data);
        return answer;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The bytes of every served apk. */
    public static byte[] apkBytes() {
        byte[] bytes = new byte[APK_LENGTH];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + i / 251);
        }
        return bytes;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static void files(HttpExchange exchange, String path) throws IOException {
        if (path.endsWith(".png")) {
            send(exchange, 200, placeholderPng(), "image/png");
            return;
        }
        if (!path.endsWith(".apk")) {
            send(exchange, 404, "not found".getBytes(), "text/plain");
            return;
        }
        byte[] body = apkBytes();
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        // Only a single bytes=START- or bytes=START-END range matches; a suffix range such as
        // bytes=-100, which the HTTP standard answers with 206 and the last 100 bytes, gets the
        // whole apk here with 200.
        if (m == null || !m.matches()) {
            send(exchange, 200, body, "application/vnd.android.package-archive");
            return;
        }
        int start = Integer.parseInt(m.group(1));
        int end = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
        if (start > end) {
            send(exchange, 416, new byte[0], "text/plain");
            return;
        }
        exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        send(exchange, 206, Arrays.copyOfRange(body, start, end + 1), "application/vnd.android.package-archive");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A 64 x 36 solid blue PNG. */
    private static byte[] placeholderPng() throws IOException {
        int w = 64, h = 36;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(new byte[]{0x1E, 0x5A, (byte) 0xA8});
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[8192];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", Arrays.copyOf(buf, n));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.ISO_8859_1));
        png.write(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
