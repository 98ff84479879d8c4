package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement: uploads (multipart part "file") kept in memory by id, and
 * their download from the file host's /img/{size}/{id} and /audio/orig/{id}.
 */
public class Files extends Api {
    public final Map<String, byte[]> data = new LinkedHashMap<>();
    private int next = 1;

    Files(Store store) {
        super(store);
        on("POST", "file/upload", true, this::upload);
        on("POST", "file/upload/avatar", true, this::avatar);
        on("GET", "audio/orig/{id}", false, req -> download(req.params.get("id")));
        on("GET", "img/{size}/{id}", false, req -> download(req.params.get("id")));
    }

    private Res upload(Req req) {
        byte[] file = part(req.raw, req.contentType);
        if (file == null) return fail("没有上传文件");
        String id;
        synchronized (this) {
            id = "f" + (next++);
            data.put(id, file);
        }
        return ok(List.of(map("file_id", id, "filename", id)));
    }

    /** An uploaded avatar also becomes the user's avatar. */
    private Res avatar(Req req) {
        Res res = upload(req);
        com.google.gson.JsonObject o = (com.google.gson.JsonObject) res.json;
        if (o.get("success").getAsBoolean()) {
            synchronized (store) {
                req.user.profile.add("avatar", o.getAsJsonArray("result").get(0).getAsJsonObject().get("file_id"));
            }
        }
        return res;
    }

    private Res download(String id) {
        byte[] bytes;
        synchronized (this) {
            bytes = data.get(id);
        }
        if (bytes == null) return fail(404, "no file " + id);
        Res res = new Res();
        res.bytes = bytes;
        res.type = "application/octet-stream";
        return res;
    }

    /** The content of the first part of a multipart/form-data body. */
    static byte[] part(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, sep, 0);
        if (start < 0) return null;
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
        if (headersEnd < 0 || end < 0) return null;
        return Arrays.copyOfRange(body, headersEnd + 4, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
