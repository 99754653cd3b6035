/*
 * Part of the backend stand-in (see BackendServer): file/upload and file/uploadBatch keep the
 * posted files in memory and serve them at APP + "/upload/" + the path they answer, the address
 * the app's Urls.getImgURL builds.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileApi {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    FileApi(BackendServer server) {
        server.route("/file/upload", call -> {
            call.userId();
            List<JsonObject> saved = save(call);
            if (saved.isEmpty()) {
                throw new BackendServer.ApiError("0999", "没有文件");
            }
            return saved.get(0).get("path").getAsString();
        });
        server.route("/file/uploadBatch", call -> {
            call.userId();
            return save(call);
        });
        server.serve(BackendServer.APP + "/upload/", this::serveFile);
    }

    /** Keeps each file part of the multipart body; answers {name, path} per file, in order. */
    private List<JsonObject> save(Call call) {
        List<JsonObject> saved = new ArrayList<>();
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return saved;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int start = indexOf(call.raw, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(call.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(call.raw, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(call.raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher filename = FILENAME.matcher(headers);
            Matcher name = NAME.matcher(headers);
            if (filename.find() && name.find()) {
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(call.raw, headersEnd + 4, content, 0, content.length);
                String path = day + "/default/" + System.nanoTime() + "_" + filename.group(1);
                files.put(path, content);
                JsonObject file = new JsonObject();
                file.addProperty("name", name.group(1));
                file.addProperty("path", path);
                saved.add(file);
            }
            start = next;
        }
        return saved;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring((BackendServer.APP + "/upload/").length());
        byte[] file = files.get(path);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }
}
