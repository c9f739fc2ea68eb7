/*
 * Stand-in for the service's HTTP API (the real service cannot be had). A plain JDK HttpServer that answers the
 * *.php names the app calls, in the JSON shapes the app parses ({"code":1,"msg":"…","data":…}), from state kept
 * in memory (Store) and reference lists read from seed.json. Start: main(port); tests start it in-process.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class DDStubServer {
    /** One API name (e.g. "login.php" or "money.php?act=getQianbao"). */
    public interface Api {
        Map<String, Object> handle(Request request);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Api> openApis = new HashMap<>();
    private final Map<String, Api> userApis = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    /** The registered parts that other parts ask. */
    final JobApi jobs;
    final MapApi map;
    final ResumeApi resumes;

    public DDStubServer() {
        Map<String, Object> lists = Seed.lists();
        for (Map.Entry<String, Object> list : lists.entrySet()) {
            open(list.getKey(), r -> ok(list.getValue()));
        }
        Seed.fill(store);
        new AccountApi(this).register();
        new ImApi(this).register();
        new OnboardingApi(this).register();
        jobs = new JobApi(this);
        jobs.register();
        map = new MapApi(this);
        map.register();
        new CompanyApi(this).register();
        resumes = new ResumeApi(this);
        resumes.register();
        new MineApi(this).register();
        new TalentApi(this).register();
        new EmployerApi(this).register();
        new MessageApi(this).register();
        new WalletApi(this).register();
    }

    /** A name anyone may call. */
    void open(String name, Api api) {
        openApis.put(name, api);
    }

    /** A name that needs the mobile/hashedpassword pair of an account. */
    void user(String name, Api api) {
        userApis.put(name, api);
    }

    public DDStubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        log("DDStubServer listening on http://127.0.0.1:" + getPort() + "/");
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** What the server wrote to its log (the SMS codes among it). */
    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[DDStubServer] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        int status = 200;
        try {
            Request request = Request.parse(exchange);
            if (request.path.startsWith("/uploads/")) {
                byte[] file = store.uploads.get(request.path.substring("/uploads/".length()));
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (file != null) {
                        out.write(file);
                    }
                }
                return;
            }
            String name = request.path.substring(request.path.lastIndexOf('/') + 1);
            String act = request.get("act");
            String key = act.isEmpty() ? name : name + "?act=" + act;
            Api api = openApis.get(key);
            if (api == null && userApis.containsKey(key)) {
                request.account = store.signedIn(request.get("mobile"), request.get("hashedpassword"));
                api = request.account == null ? r -> refuse("请先登录") : userApis.get(key);
            }
            if (api == null) {
                status = 404;
                answer = refuse("接口不存在: " + key);
            } else {
                synchronized (store) {
                    answer = api.handle(request);
                }
            }
            log(exchange.getRequestMethod() + " " + key + " -> " + answer.get("code"));
        } catch (RuntimeException e) {
            status = 500;
            answer = refuse("服务器异常: " + e);
            log("error: " + e);
        }
        // A web page (user agreement, share pages): an answer with "html" is written as text/html
        Object html = answer.get("html");
        byte[] body = (html != null ? html.toString() : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (html != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> refuse(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", msg);
        return answer;
    }

    /** A request's parameters (query, form or multipart) and uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public Store.Account account;

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        static Request parse(HttpExchange exchange) throws IOException {
            Request request = new Request(exchange.getRequestURI().getPath());
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                request.parseForm(query);
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                request.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                request.parseForm(new String(body, StandardCharsets.UTF_8));
            }
            return request;
        }

        private void parseForm(String form) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                String name = attribute(headers, "name");
                if (name == null) {
                    continue;
                }
                if (attribute(headers, "filename") != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String name) {
            int at = headers.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + name.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new DDStubServer().start(port);
    }
}
