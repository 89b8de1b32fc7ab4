package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.BackendState.Upload;

import static backend.JrBackend.fail;
import static backend.JrBackend.ok;

/**
 * File uploads: POST api/public/files takes a multipart form (the video upload of TXUGCPublish:
 * signature, customKey, file), keeps the file and answers UploadFileResult (fileId, url); the url
 * serves the file back (GET files/{fileId}).
 */
public final class UploadApi {

    private UploadApi() {
    }

    static void register(JrBackend b) {
        BackendState s = b.state();

        b.route("POST", "api/public/files", req -> {
            AccountApi.requireAccount(s, req);
            String type = req.header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return fail(AccountApi.BAD_REQUEST, "不是 multipart 表单");
            }
            Upload upload = parse(req.bodyBytes, type.substring(at + "boundary=".length()).replace("\"", ""));
            if (upload.bytes == null || upload.bytes.length == 0) {
                return fail(AccountApi.BAD_REQUEST, "没有收到文件");
            }
            upload.fileId = String.valueOf(5285890000000000000L + s.uploads.size() + 1);
            s.uploads.put(upload.fileId, upload);
            JsonObject o = new JsonObject();
            o.addProperty("fileId", upload.fileId);
            o.addProperty("url", b.url() + "files/" + upload.fileId);
            return ok(o);
        });

        b.route("GET", "files/{fileId}", req -> {
            Upload upload = s.uploads.get(req.pathVar("fileId"));
            if (upload == null) {
                return fail(404, "文件不存在");
            }
            return new JrBackend.RawReply(upload.contentType, upload.bytes);
        });
    }

    /** The parts of a multipart/form-data body: the part with a filename is the file, others are fields. */
    private static Upload parse(byte[] body, String boundary) {
        Upload upload = new Upload();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                upload.name = filename;
                upload.bytes = content;
                upload.contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        upload.contentType = line.substring("content-type:".length()).trim();
                    }
                }
            } else if (name != null) {
                upload.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return upload;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
