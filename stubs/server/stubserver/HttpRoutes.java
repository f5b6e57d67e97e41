/*
 * Stands for the two plain HTTP services. On the API host: POST mlogin, register and validate (JSON,
 * errors as 406 with a JSON "code"), and GET of the avatar and feed media paths. On the file host:
 * the chunked multipart upload (POST /, 201 per chunk, chunks appended in arrival order) and the
 * download GET /{id}?token=.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each HTTP request while holding a lock on the shared State, routing it to file() for the
 * file host and to api() otherwise, then writes the reply and closes the connection unless
 * keep-alive was asked for. api serves GET paths from s.statics and handles the login, validate
 * and register POSTs, where a found user with no password or code only gets a new code issued.
 * file takes its token from the query or else the Authorization header and appends each multipart
 * chunk's bytes to the blob keyed by fileId. It serves a download only once the stored bytes reach
 * the declared fileSize, and a missing text part reads as "0".
 */
@ChannelHandler.Sharable
class HttpRoutes extends SimpleChannelInboundHandler<FullHttpRequest> {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private record Reply(int status, String mime, byte[] body) {
    }

    private final State s;
    private final boolean files;
    private final Gson gson = new Gson();

    HttpRoutes(State s, boolean files) {
        this.s = s;
        this.files = files;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) {
        QueryStringDecoder uri = new QueryStringDecoder(req.uri());
        byte[] body = ByteBufUtil.getBytes(req.content());
        Reply reply;
        synchronized (s) {
            reply = files ? file(req, uri, body) : api(req.method(), uri.path(), body);
        }
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                HttpResponseStatus.valueOf(reply.status()), Unpooled.wrappedBuffer(reply.body()));
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, reply.mime());
        HttpUtil.setContentLength(res, reply.body().length);
        boolean keepAlive = HttpUtil.isKeepAlive(req);
        HttpUtil.setKeepAlive(res, keepAlive);
        if (keepAlive) {
            ctx.writeAndFlush(res);
        } else {
            ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply answer(boolean ok, String code, Object data) {
        return json(ok ? 200 : 406, State.m("success", ok, "code", code, "data", data));
    }

    private Reply api(HttpMethod method, String path, byte[] body) {
        if (method.equals(HttpMethod.GET)) {
            State.Blob b = s.statics.get(path);
            return b == null ? json(404, State.m("code", "NOT_FOUND")) : new Reply(200, b.mime, b.data.toByteArray());
        }
        JsonObject form;
        try {
            form = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            form = null;
        }
        form = form == null ? new JsonObject() : form;
        String name = text(form, "name");
        State.User u = name == null ? null : s.byName(name);
        switch (path) {
            case "/mlogin":
            case "/validate":
                String pass = text(form, path.equals("/mlogin") ? "pass" : "validation");
                if (u == null) {
                    return answer(false, "USER_NOT_FOUND", null);
                }
                if (pass == null) {
                    s.issueCode(u);
                    return answer(true, "OK", null);
                }
                String token = s.login(u, pass);
                return token == null ? answer(false, "INVALID_VALIDATION_CODE", null)
                        : answer(true, "OK", State.m("app", State.m("key", s.appKey, "secret", s.appSecret),
                        "session", State.m("token", token), "user", s.user(u, u.key)));
            case "/register":
                if (name == null || name.isEmpty()) {
                    return answer(false, "INVALID_NAME", null);
                }
                if (u != null && u.active) {
                    return answer(false, "USERNAME_ALREADY_REGISTERED", null);
                }
                s.issueCode(s.register(name, text(form, "first_name"), text(form, "last_name")));
                return answer(true, "OK", null);
            default:
                return json(404, State.m("code", "NOT_FOUND"));
        }
    }

    private static String text(JsonObject form, String key) {
        return form.has(key) && !form.get(key).isJsonNull() ? form.get(key).getAsString() : null;
    }

    private Reply file(FullHttpRequest req, QueryStringDecoder uri, byte[] body) {
        List<String> query = uri.parameters().get("token");
        String token = query != null ? query.get(0) : req.headers().get(HttpHeaderNames.AUTHORIZATION);
        State.User u = s.bySession(token);
        if (u == null) {
            return json(401, State.m("code", "INVALID_TOKEN"));
        }
        if (req.method().equals(HttpMethod.POST) && uri.path().equals("/")) {
            Map<String, byte[]> parts = parts(req.headers().get(HttpHeaderNames.CONTENT_TYPE), body);
            if (!parts.containsKey("fileId") || !parts.containsKey("file")) {
                return json(400, State.m("code", "BAD_CHUNK"));
            }
            State.Blob b = s.files.computeIfAbsent(part(parts, "fileId"), id -> new State.Blob());
            b.name = part(parts, "fileName");
            b.mime = part(parts, "mimeType");
            b.size = Long.parseLong(part(parts, "fileSize").trim());
            b.data.writeBytes(parts.get("file"));
            return json(201, State.m("success", true, "received", b.data.size()));
        }
        State.Blob b = s.files.get(uri.path().substring(1));
        if (!req.method().equals(HttpMethod.GET) || b == null || b.data.size() < b.size) {
            return json(404, State.m("code", "NOT_FOUND"));
        }
        return new Reply(200, b.mime == null ? "application/octet-stream" : b.mime, b.data.toByteArray());
    }

    private static String part(Map<String, byte[]> parts, String name) {
        return new String(parts.getOrDefault(name, "0".getBytes()), StandardCharsets.UTF_8);
    }

    /** multipart/form-data by part name; the parts may come in any order. */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int next = indexOf(body, delimiter, at + delimiter.length);
            int head = indexOf(body, blank, at);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            Matcher name = PART_NAME.matcher(new String(body, at, head - at, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, head + blank.length, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
