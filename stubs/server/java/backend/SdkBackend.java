package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the server of the study-hour monitor SDK (com.work.facesdk): its HTTP endpoints
 * under /sdk/newversions/ and its websocket /sdk/newversions/websocket, on one port of 127.0.0.1.
 * State lives in {@link SdkBackendState}, seeded from backend/sdk-seed.json.
 * <p>
 * Protocol (as the SDK's AESUtil, HttpUtils and WebSocketManager speak it): AES/ECB/PKCS5Padding
 * with the SDK's 16-byte key, Base64 text. HTTP request body {"content": AES(json), "timestamp"};
 * answer {"success": bool, "data": AES({"success","errCode","errMessage","data"})}. Every
 * websocket frame is AES(json) carrying "typeEnum"; RULE, REPORT, MESSAGE and CHECK_CONNECT are
 * answered with a frame of the same type, a frame that cannot be read with ERROR. The face photo
 * (faces/compare) is multipart, field "file". The error report (HttpUtils.postErrQuest, setting
 * facesdk.error.url = url() + "/api/sdk/getError") is plain JSON.
 * <p>
 * HTTP is served here; a websocket upgrade request is relayed byte for byte to a Java-WebSocket
 * server on a second loopback port, so both share the URL the SDK derives from one host.
 * Everything received is kept with the answer sent ({@link #received(String)}).
 */
public final class SdkBackend {

    /** One thing received (or pushed, channel "push") and the plain answer sent for it. */
    public static final class Exchange {
        /** "http", "ws" or "push". */
        public final String channel;
        /** The path (no query) for HTTP; the typeEnum, "OPEN" or "CLOSE" for the websocket. */
        public final String name;
        /** The decrypted request (multipart: the query and "fileBytes"); null for a push. */
        public final JsonObject request;
        /** The decrypted answer (inner envelope or frame); null when none was sent. */
        public final JsonObject answer;

        Exchange(String channel, String name, JsonObject request, JsonObject answer) {
            this.channel = channel;
            this.name = name;
            this.request = request;
            this.answer = answer;
        }

        @Override
        public String toString() {
            return channel + " " + name + " " + request + " -> " + answer;
        }
    }

    private static final String KEY = "JJBHourSdkAesKey";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String PREFIX = "/sdk/newversions";

    private final SdkBackendState state;
    private final List<Exchange> received = new CopyOnWriteArrayList<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private ExecutorService pool;
    private ServerSocket serverSocket;
    private SocketServer socketServer;

    /** A server seeded from the resource backend/sdk-seed.json. */
    public SdkBackend() {
        state = SdkBackendState.fromResource("backend/sdk-seed.json");
    }

    /** Starts on 127.0.0.1 and a free port. */
    public SdkBackend start() throws IOException, InterruptedException {
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "sdk-backend");
            thread.setDaemon(true);
            return thread;
        });
        socketServer = new SocketServer();
        socketServer.start();
        if (!socketServer.started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("websocket server did not start");
        }
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::accept);
        return this;
    }

    /** The base URL to give the SDK (init map "host" or facesdk.base.url), "http://127.0.0.1:PORT". */
    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() throws IOException, InterruptedException {
        serverSocket.close();
        socketServer.stop(1000);
        for (Socket socket : sockets) {
            socket.close();
        }
        pool.shutdownNow();
    }

    /** The exchanges with this name (an HTTP path such as "/sdk/newversions/studyinfos", or a typeEnum). */
    public List<Exchange> received(String name) {
        List<Exchange> out = new ArrayList<>();
        for (Exchange e : received) {
            if (e.name.equals(name)) {
                out.add(e);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- AES

    static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the text is not a cipher text of the key. */
    static String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject parseObject(String json) {
        try {
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                sockets.add(socket);
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        boolean relayed = false;
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            byte[] head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = new String(head, StandardCharsets.ISO_8859_1).split("\r\n");
            String[] requestLine = lines[0].split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
                }
            }
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                relayed = true;
                relay(socket, in, head);
                return;
            }
            byte[] body = readBody(in, headers);
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
            int status = 200;
            String reply;
            if (!"POST".equals(requestLine[0])) {
                status = 404;
                reply = "";
            } else if ("/api/sdk/getError".equals(path)) {
                JsonObject request = parseObject(new String(body, StandardCharsets.UTF_8));
                JsonObject answer = SdkBackendState.ok(null);
                received.add(new Exchange("http", path, request, answer));
                reply = answer.toString();
            } else if ((PREFIX + "/faces/compare").equals(path)) {
                byte[] photo = filePart(body, headers.get("content-type"));
                JsonObject request = new JsonObject();
                for (Map.Entry<String, String> e : query.entrySet()) {
                    request.addProperty(e.getKey(), e.getValue());
                }
                request.addProperty("fileBytes", photo == null ? 0 : photo.length);
                reply = answer(path, request, state.faceCompare(query, photo));
            } else {
                JsonObject outer = parseObject(new String(body, StandardCharsets.UTF_8));
                String content = outer == null ? null : SdkBackendState.text(outer, "content");
                JsonObject request = parseObject(content == null ? null : decrypt(content));
                SdkBackendState.Answer answer = request == null
                        ? SdkBackendState.refuse(SdkBackendState.ERR_REQUEST, "请求解密失败")
                        : route(path, request);
                if (answer == null) {
                    status = 404;
                    reply = "";
                } else {
                    reply = answer(path, request, answer);
                }
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                    + "Content-Type: application/json;charset=UTF-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            if (!relayed) {
                close(socket);
            }
        }
    }

    /** The SDK's encrypted JSON endpoints; null for an unknown path. */
    private SdkBackendState.Answer route(String path, JsonObject request) {
        switch (path) {
            case PREFIX + "/studyinfos/course-on-other/check":
                return state.checkOtherCourse(request);
            case PREFIX + "/studyinfos":
                return state.studyInit(request);
            case PREFIX + "/studyinfos/log/out":
                return state.logOut(request);
            case PREFIX + "/sockets":
                return checkConnect(request);
            case PREFIX + "/faces/check":
                return state.faceCheck(request);
            case PREFIX + "/faces/living-body/mobile/token":
                return state.livingBodyToken(request, url());
            case PREFIX + "/faces/living-body/callback":
                return state.livingBodyCallback(request);
            default:
                return null;
        }
    }

    private String answer(String path, JsonObject request, SdkBackendState.Answer answer) {
        received.add(new Exchange("http", path, request, answer.inner));
        JsonObject outer = new JsonObject();
        outer.addProperty("success", answer.accepted);
        outer.addProperty("data", encrypt(answer.inner.toString()));
        return outer.toString();
    }

    /** sockets: pushes CHECK_CONNECT on every open websocket of the student; data tells whether there was one. */
    private SdkBackendState.Answer checkConnect(JsonObject request) {
        String idCard = SdkBackendState.text(request, "idCard");
        boolean pushed = false;
        for (WebSocket conn : socketServer.getConnections()) {
            Session session = conn.getAttachment();
            if (session != null && idCard != null && session.userId.equalsIgnoreCase(idCard)) {
                JsonObject data = new JsonObject();
                data.addProperty("idCard", session.userId);
                data.addProperty("studyInfoId", session.studyInfoId);
                JsonObject inner = SdkBackendState.ok(data);
                send(conn, null, SdkBackendState.frame("CHECK_CONNECT", inner));
                pushed = true;
            }
        }
        JsonObject inner = SdkBackendState.ok(null);
        inner.addProperty("data", pushed);
        return new SdkBackendState.Answer(true, inner);
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            matched = (b == '\r' && (matched == 0 || matched == 2)) || (b == '\n' && (matched == 1 || matched == 3)) ? matched + 1 : 0;
            if (matched == 4) {
                return head.toByteArray();
            }
        }
        return null;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in).split(";")[0].trim();
                int n = Integer.parseInt(size, 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailers
                    }
                    return body.toByteArray();
                }
                copy(in, body, n);
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        if (length != null) {
            copy(in, body, Integer.parseInt(length));
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out, int n) throws IOException {
        byte[] buffer = new byte[8192];
        while (n > 0) {
            int r = in.read(buffer, 0, Math.min(buffer.length, n));
            if (r == -1) {
                throw new IOException("body ended early");
            }
            out.write(buffer, 0, r);
            n -= r;
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The bytes of the multipart part named "file", or null. */
    private static byte[] filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // ISO-8859-1 maps each byte to one char, so indexes are byte offsets
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String partHead = text.substring(start, headEnd);
            if (partHead.contains("name=\"file\"")) {
                return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    /** Hands an upgrade request to the websocket server and copies bytes both ways until one side closes. */
    private void relay(Socket client, InputStream clientIn, byte[] head) throws IOException {
        Socket upstream = new Socket(InetAddress.getLoopbackAddress(), socketServer.getPort());
        sockets.add(upstream);
        upstream.getOutputStream().write(head);
        upstream.getOutputStream().flush();
        InputStream upstreamIn = upstream.getInputStream();
        pool.execute(() -> pump(upstreamIn, client, upstream));
        pool.execute(() -> pump(clientIn, upstream, client));
    }

    private void pump(InputStream in, Socket to, Socket from) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            close(to);
            close(from);
        }
    }

    private void close(Socket socket) {
        sockets.remove(socket);
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    // ----------------------------------------------------------- websocket

    private static final class Session {
        final String userId;
        final String studyInfoId;

        Session(String userId, String studyInfoId) {
            this.userId = userId;
            this.studyInfoId = studyInfoId;
        }
    }

    private void send(WebSocket conn, JsonObject request, JsonObject frame) {
        received.add(new Exchange(request == null ? "push" : "ws", SdkBackendState.text(frame, "typeEnum"), request, frame));
        conn.send(encrypt(frame.toString()));
    }

    private final class SocketServer extends WebSocketServer {

        final CountDownLatch started = new CountDownLatch(1);

        SocketServer() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            setReuseAddr(true);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
                throws InvalidDataException {
            String descriptor = request.getResourceDescriptor();
            int q = descriptor.indexOf('?');
            String path = q < 0 ? descriptor : descriptor.substring(0, q);
            Map<String, String> query = parseQuery(q < 0 ? "" : descriptor.substring(q + 1));
            String refusal = (PREFIX + "/websocket").equals(path)
                    ? state.socketRefusal(query.get("userId"), query.get("studyInfoId")) : "路径不存在";
            if (refusal != null) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, refusal);
            }
            conn.setAttachment(new Session(query.get("userId"), query.get("studyInfoId")));
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Session session = conn.getAttachment();
            state.socketOpened(session.studyInfoId);
            JsonObject request = new JsonObject();
            request.addProperty("userId", session.userId);
            request.addProperty("studyInfoId", session.studyInfoId);
            received.add(new Exchange("ws", "OPEN", request, null));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Session session = conn.getAttachment();
            if (session != null) {
                state.socketClosed(session.studyInfoId);
                JsonObject request = new JsonObject();
                request.addProperty("code", code);
                request.addProperty("reason", reason);
                received.add(new Exchange("ws", "CLOSE", request, null));
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Session session = conn.getAttachment();
            JsonObject frame = parseObject(decrypt(message));
            if (frame == null) {
                JsonObject request = new JsonObject();
                request.addProperty("text", message);
                send(conn, request, SdkBackendState.error(SdkBackendState.ERR_REQUEST, "消息解密失败"));
                return;
            }
            if (SdkBackendState.text(frame, "idCard") != null
                    && !session.userId.equalsIgnoreCase(SdkBackendState.text(frame, "idCard"))) {
                send(conn, frame, SdkBackendState.error(SdkBackendState.ERR_STUDENT, "学员与连接不符"));
                return;
            }
            String type = String.valueOf(SdkBackendState.text(frame, "typeEnum"));
            switch (type) {
                case "RULE":
                    send(conn, frame, state.rule(session.studyInfoId, frame));
                    break;
                case "REPORT":
                    send(conn, frame, state.report(session.studyInfoId, frame));
                    break;
                case "MESSAGE":
                    send(conn, frame, state.message(frame));
                    break;
                case "CHECK_CONNECT":
                    send(conn, frame, SdkBackendState.frame("CHECK_CONNECT", SdkBackendState.ok(null)));
                    break;
                default:
                    send(conn, frame, SdkBackendState.error(SdkBackendState.ERR_REQUEST, "不支持的消息类型：" + type));
                    break;
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
