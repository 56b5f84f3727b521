// Stand-in for Google's Drive v3 server, which cannot be reached here: a small HTTP server that keeps files in a
// folder and answers what the served Drive client sends (list with q, spaces and pages, create, get, metadata
// update as POST with X-HTTP-Method-Override, gzip request bodies, resumable media upload, media download with
// Range under /drive/v3 or /download/drive/v3, delete). The app talks to it when its Drive root URL setting names it; see README.
package localdrive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Keeps each file's metadata in memory and writes it to index.json after every change, and stores
 * each file's content under blobs by file id. Unlike Drive, it accepts any Bearer token and never
 * reads fields, orderBy, properties or appProperties.
 */
public class LocalDriveServer {
    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private static final String APP_DATA = "appDataFolder";
    private static final String ROOT = "root";
    private static final Gson GSON = new Gson();

    private final File dir;
    private final File blobs;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final String appDataId;
    private final String rootId;

    /**
     * Files kept in dir by an earlier run are served again.
     */
    public LocalDriveServer(File dir, String host, int port) throws IOException {
        this.dir = dir;
        blobs = new File(dir, "blobs");
        blobs.mkdirs();
        File index = new File(dir, "index.json");
        JsonObject saved = index.exists()
                ? JsonParser.parseString(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        appDataId = saved.has("appDataId") ? saved.get("appDataId").getAsString() : newId();
        rootId = saved.has("rootId") ? saved.get("rootId").getAsString() : newId();
        if (saved.has("files")) {
            for (JsonElement e : saved.getAsJsonArray("files")) {
                files.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            }
        }
        // Without this every small response waits on delayed ACKs (some 40 ms a request).
        System.setProperty("sun.net.httpserver.nodelay", "true");
        InetAddress address = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /**
     * Starts a server on this machine's loopback address; port 0 takes a free port.
     */
    public static LocalDriveServer start(File dir, int port) throws IOException {
        LocalDriveServer server = new LocalDriveServer(dir, null, port);
        server.server.start();
        return server;
    }

    /**
     * The root URL to give the Drive client, e.g. "http://localhost:8089/".
     */
    public String getRootUrl() {
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().isLoopbackAddress() ? "localhost" : address.getHostString();
        return "http://" + host + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * LocalDriveServer FOLDER [PORT [HOST]]: serves FOLDER until stopped; HOST is the name or address to listen
     * on (loopback when left out).
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: LocalDriveServer FOLDER [PORT [HOST]]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        LocalDriveServer drive = new LocalDriveServer(new File(args[0]), args.length > 2 ? args[2] : null, port);
        drive.server.start();
        System.out.println("Local Drive server at " + drive.getRootUrl() + " storing files in " + args[0]);
    }

    private static final class Upload {
        String fileId;
        JsonObject metadata;
        String mimeType;
        Map<String, String> query;
        long total = -1;
        long received;
        File data;
    }

    private static final class DriveError extends Exception {
        final int code;
        final String reason;

        DriveError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null) {
                method = override.toUpperCase(Locale.ROOT);
            }
            // Any token after "Bearer " passes here, whereas Drive checks the token and its scopes
            // and answers 401 for a bad one.
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                throw new DriveError(401, "authError", "Login Required.");
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/drive/v3/files/")) {
                path = path.substring("/download".length());
            }
            byte[] body = readBody(ex);
            if (path.equals("/drive/v3/files")) {
                if ("GET".equals(method)) {
                    sendJson(ex, 200, list(query));
                } else if ("POST".equals(method)) {
                    sendJson(ex, 200, create(json(body), null, null));
                } else {
                    throw new DriveError(405, "methodNotAllowed", "Method not allowed: " + method);
                }
            } else if (path.startsWith("/drive/v3/files/")) {
                String id = path.substring("/drive/v3/files/".length());
                if ("GET".equals(method) && "media".equals(query.get("alt"))) {
                    sendMedia(ex, id);
                } else if ("GET".equals(method)) {
                    sendJson(ex, 200, get(id));
                } else if ("PATCH".equals(method)) {
                    sendJson(ex, 200, update(id, json(body), query, null));
                } else if ("DELETE".equals(method)) {
                    delete(id);
                    ex.sendResponseHeaders(204, -1);
                } else {
                    throw new DriveError(405, "methodNotAllowed", "Method not allowed: " + method);
                }
            } else if (path.equals("/upload/drive/v3/files") || path.startsWith("/upload/drive/v3/files/")) {
                if (query.containsKey("upload_id")) {
                    receiveChunk(ex, query.get("upload_id"), body);
                } else if (!"resumable".equals(query.get("uploadType"))) {
                    throw new DriveError(400, "invalid", "Only resumable uploads are served here.");
                } else {
                    String id = path.length() > "/upload/drive/v3/files/".length()
                            ? path.substring("/upload/drive/v3/files/".length()) : null;
                    if (id == null && !"POST".equals(method) || id != null && !"PATCH".equals(method)) {
                        throw new DriveError(405, "methodNotAllowed", "Method not allowed: " + method);
                    }
                    String uploadId = startUpload(ex, id, json(body), query);
                    ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host")
                            + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
                    ex.sendResponseHeaders(200, -1);
                }
            } else {
                // Other Drive endpoints, such as about or changes, get 404 here.
                throw new DriveError(404, "notFound", "Not found: " + path);
            }
        } catch (DriveError e) {
            JsonObject detail = new JsonObject();
            detail.addProperty("domain", "global");
            detail.addProperty("reason", e.reason);
            detail.addProperty("message", e.getMessage());
            JsonArray errors = new JsonArray();
            errors.add(detail);
            JsonObject error = new JsonObject();
            error.add("errors", errors);
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            JsonObject out = new JsonObject();
            out.add("error", error);
            sendJson(ex, e.code, out);
        } catch (RuntimeException e) {
            // Malformed numbers, such as a non-numeric pageSize or pageToken, end here as 500,
            // where Drive answers 400.
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("message", String.valueOf(e));
            JsonObject out = new JsonObject();
            out.add("error", error);
            sendJson(ex, 500, out);
        } finally {
            ex.close();
        }
    }

    // ---- files ----

    private synchronized JsonObject list(Map<String, String> query) throws DriveError {
        List<String[]> terms = parseQ(query.get("q"));
        String spaces = query.containsKey("spaces") ? query.get("spaces") : "drive";
        int pageSize = query.containsKey("pageSize") ? Math.min(1000, Integer.parseInt(query.get("pageSize"))) : 100;
        // The page token is the decimal offset of the next match in creation order, unlike Drive's
        // opaque tokens, so a create or delete between two page requests shifts what the next page
        // holds.
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        List<JsonObject> matches = new ArrayList<>();
        // Matches come in creation order whatever orderBy asks, and each one is the full stored
        // object whatever fields asks for.
        for (JsonObject file : files.values()) {
            if (("," + spaces + ",").contains("," + spaceOf(file) + ",") && matches(file, terms)) {
                matches.add(file);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(matches.size(), start + pageSize); i++) {
            page.add(copyOf(matches.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", "drive#fileList");
        out.addProperty("incompleteSearch", false);
        if (start + pageSize < matches.size()) {
            out.addProperty("nextPageToken", String.valueOf(start + pageSize));
        }
        out.add("files", page);
        return out;
    }

    private synchronized JsonObject get(String id) throws DriveError {
        return copyOf(find(id));
    }

    /**
     * Metadata-only creates make an empty file; an upload passes its content.
     */
    private synchronized JsonObject create(JsonObject metadata, String mimeType, File content) throws DriveError {
        String id = newId();
        String now = now();
        JsonObject file = new JsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        file.addProperty("name", metadata.has("name") ? metadata.get("name").getAsString() : "Untitled");
        String mime = metadata.has("mimeType") ? metadata.get("mimeType").getAsString()
                : mimeType != null ? mimeType : "application/octet-stream";
        file.addProperty("mimeType", mime);
        if (metadata.has("description")) {
            file.addProperty("description", metadata.get("description").getAsString());
        }
        JsonArray parents = new JsonArray();
        if (metadata.has("parents") && metadata.get("parents").getAsJsonArray().size() > 0) {
            for (JsonElement parent : metadata.getAsJsonArray("parents")) {
                parents.add(resolveParent(parent.getAsString()));
            }
        } else {
            parents.add(rootId);
        }
        file.add("parents", parents);
        file.addProperty("trashed", false);
        file.addProperty("createdTime", now);
        file.addProperty("modifiedTime", now);
        files.put(id, file);
        if (!FOLDER_MIME.equals(mime)) {
            storeContent(file, content);
        }
        save();
        return copyOf(file);
    }

    private synchronized JsonObject update(String id, JsonObject metadata, Map<String, String> query, File content)
            throws DriveError {
        JsonObject file = find(id);
        // Only these three fields and trashed are taken from the body; Drive also writes
        // modifiedTime, starred, properties and appProperties, which are dropped here, and
        // modifiedTime is always set to now below.
        for (String key : new String[]{"name", "description", "mimeType"}) {
            if (metadata.has(key) && !metadata.get(key).isJsonNull()) {
                file.addProperty(key, metadata.get(key).getAsString());
            }
        }
        if (metadata.has("trashed")) {
            file.addProperty("trashed", metadata.get("trashed").getAsBoolean());
        }
        JsonArray parents = file.getAsJsonArray("parents");
        if (query.containsKey("removeParents")) {
            for (String parent : query.get("removeParents").split(",")) {
                parents.remove(new JsonPrimitive(resolveParent(parent)));
            }
        }
        if (query.containsKey("addParents")) {
            for (String parent : query.get("addParents").split(",")) {
                parents.add(resolveParent(parent));
            }
        }
        if (content != null) {
            storeContent(file, content);
        }
        file.addProperty("modifiedTime", now());
        save();
        return copyOf(file);
    }

    /**
     * Removes the file for good, and with a folder everything under it, as Drive does.
     */
    private synchronized void delete(String id) throws DriveError {
        find(id);
        List<String> doomed = new ArrayList<>();
        doomed.add(id);
        for (int i = 0; i < doomed.size(); i++) {
            for (JsonObject file : files.values()) {
                if (file.getAsJsonArray("parents").contains(new JsonPrimitive(doomed.get(i)))) {
                    doomed.add(file.get("id").getAsString());
                }
            }
        }
        for (String doomedId : doomed) {
            files.remove(doomedId);
            new File(blobs, doomedId).delete();
        }
        save();
    }

    private void sendMedia(HttpExchange ex, String id) throws IOException, DriveError {
        File blob;
        synchronized (this) {
            JsonObject file = find(id);
            if (FOLDER_MIME.equals(file.get("mimeType").getAsString())) {
                throw new DriveError(403, "fileNotDownloadable", "Only files with binary content can be downloaded.");
            }
            blob = new File(blobs, id);
        }
        long size = blob.length();
        long from = 0;
        long to = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=") && size > 0;
        if (partial) {
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            // Only the "bytes=first-" and "bytes=first-last" forms parse; a suffix range such as
            // "bytes=-500", which HTTP defines as the last 500 bytes, fails in Long.parseLong here
            // and gets 500.
            from = Long.parseLong(ends[0].trim());
            if (!ends[1].trim().isEmpty()) {
                to = Math.min(to, Long.parseLong(ends[1].trim()));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                throw new DriveError(416, "requestedRangeNotSatisfiable", "Request range not satisfiable");
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        long length = to - from + 1;
        ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
        if (length > 0) {
            RandomAccessFile in = new RandomAccessFile(blob, "r");
            try {
                OutputStream out = ex.getResponseBody();
                in.seek(from);
                byte[] buffer = new byte[8192];
                long left = length;
                while (left > 0) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
                out.close();
            } finally {
                in.close();
            }
        }
    }

    // ---- resumable uploads ----

    private synchronized String startUpload(HttpExchange ex, String fileId, JsonObject metadata,
                                            Map<String, String> query) throws DriveError {
        if (fileId != null) {
            find(fileId);
        }
        // Sessions live only in the uploads map, so after a restart every upload_id gets 404,
        // while a Drive session stays valid for days.
        Upload upload = new Upload();
        upload.fileId = fileId;
        upload.metadata = metadata;
        upload.mimeType = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
        String length = ex.getRequestHeaders().getFirst("X-Upload-Content-Length");
        if (length != null) {
            upload.total = Long.parseLong(length.trim());
        }
        upload.query = query;
        String uploadId = newId();
        upload.data = new File(dir, "upload-" + uploadId);
        uploads.put(uploadId, upload);
        return uploadId;
    }

    /**
     * Content-Range "bytes a-b/total" appends a chunk, "bytes &#42;/total" asks how much has come; the upload ends when
     * the total has come (200 with the file), and until then answers 308 with the range received.
     */
    private void receiveChunk(HttpExchange ex, String uploadId, byte[] body) throws IOException, DriveError {
        JsonObject done;
        synchronized (this) {
            Upload upload = uploads.get(uploadId);
            if (upload == null) {
                throw new DriveError(404, "notFound", "Upload session not found: " + uploadId);
            }
            String range = ex.getRequestHeaders().getFirst("Content-Range");
            long first = -1;
            if (range != null && range.startsWith("bytes ")) {
                String[] parts = range.substring("bytes ".length()).split("/");
                if (!"*".equals(parts[1].trim())) {
                    upload.total = Long.parseLong(parts[1].trim());
                }
                if (!"*".equals(parts[0].trim())) {
                    first = Long.parseLong(parts[0].split("-")[0].trim());
                }
            } else {
                first = 0;
                upload.total = body.length;
            }
            if (first >= 0) {
                if (first != upload.received) {
                    throw new DriveError(400, "badContentRange", "Chunk starts at " + first + ", expected "
                            + upload.received);
                }
                FileOutputStream out = new FileOutputStream(upload.data, true);
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
                upload.received += body.length;
            }
            if (upload.total < 0 || upload.received < upload.total) {
                if (upload.received > 0) {
                    ex.getResponseHeaders().set("Range", "bytes=0-" + (upload.received - 1));
                }
                ex.sendResponseHeaders(308, -1);
                return;
            }
            uploads.remove(uploadId);
            if (!upload.data.exists()) {
                upload.data.createNewFile();
            }
            if (upload.fileId == null) {
                done = create(upload.metadata, upload.mimeType, upload.data);
            } else {
                done = update(upload.fileId, upload.metadata, upload.query, upload.data);
            }
            upload.data.delete();
        }
        sendJson(ex, 200, done);
    }

    private void storeContent(JsonObject file, File content) throws DriveError {
        File blob = new File(blobs, file.get("id").getAsString());
        try {
            if (content == null) {
                new FileOutputStream(blob).close();
            } else {
                Files.copy(content.toPath(), blob.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new DriveError(500, "backendError", "Cannot store content: " + e);
        }
        file.addProperty("size", String.valueOf(blob.length()));
    }

    // ---- queries ----

    /**
     * Terms joined by "and": trashed = true|false, name|mimeType =|!= 'text', name contains 'text',
     * 'id' in parents.
     */
    private List<String[]> parseQ(String q) throws DriveError {
        List<String[]> terms = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) {
            return terms;
        }
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < q.length()) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder text = new StringBuilder("'");
                i++;
                while (i < q.length() && q.charAt(i) != '\'') {
                    if (q.charAt(i) == '\\' && i + 1 < q.length()) {
                        i++;
                    }
                    text.append(q.charAt(i++));
                }
                i++;
                tokens.add(text.toString());
            } else if (c == '=' || c == '!') {
                int end = q.startsWith("!=", i) ? i + 2 : i + 1;
                tokens.add(q.substring(i, end));
                i = end;
            } else {
                int end = i;
                while (end < q.length() && !Character.isWhitespace(q.charAt(end)) && "='!".indexOf(q.charAt(end)) < 0) {
                    end++;
                }
                tokens.add(q.substring(i, end));
                i = end;
            }
        }
        // Only terms joined by "and" are read; Drive also allows or, not, parentheses and fields
        // such as modifiedTime, and each of these gives 400 here.
        for (int t = 0; t < tokens.size(); t += 4) {
            if (t + 2 >= tokens.size() || t + 3 < tokens.size() && !"and".equalsIgnoreCase(tokens.get(t + 3))) {
                throw new DriveError(400, "invalid", "Invalid Value: " + q);
            }
            String[] term = {tokens.get(t), tokens.get(t + 1), tokens.get(t + 2)};
            boolean inParents = term[0].startsWith("'") && "in".equals(term[1]) && "parents".equals(term[2]);
            boolean field = ("name".equals(term[0]) || "mimeType".equals(term[0])) && term[2].startsWith("'")
                    && ("=".equals(term[1]) || "!=".equals(term[1]) || "contains".equals(term[1]));
            boolean trashed = "trashed".equals(term[0]) && ("=".equals(term[1]) || "!=".equals(term[1]))
                    && ("true".equals(term[2]) || "false".equals(term[2]));
            if (!inParents && !field && !trashed) {
                throw new DriveError(400, "invalid", "Invalid Value: " + q);
            }
            terms.add(term);
        }
        return terms;
    }

    private boolean matches(JsonObject file, List<String[]> terms) {
        for (String[] term : terms) {
            boolean ok;
            if ("in".equals(term[1])) {
                ok = file.getAsJsonArray("parents").contains(
                        new JsonPrimitive(resolveParent(term[0].substring(1))));
            } else if ("trashed".equals(term[0])) {
                ok = (file.get("trashed").getAsBoolean() == Boolean.parseBoolean(term[2])) == "=".equals(term[1]);
            } else {
                String value = file.get(term[0]).getAsString();
                String text = term[2].substring(1);
                // Here contains is a case-sensitive substring test, whereas Drive matches name
                // contains only as a prefix.
                ok = "contains".equals(term[1]) ? value.contains(text) : value.equals(text) == "=".equals(term[1]);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private String spaceOf(JsonObject file) {
        JsonObject current = file;
        for (int depth = 0; current != null && depth < 100; depth++) {
            JsonArray parents = current.getAsJsonArray("parents");
            if (parents.size() == 0) {
                break;
            }
            String parent = parents.get(0).getAsString();
            if (parent.equals(appDataId)) {
                return APP_DATA;
            }
            current = files.get(parent);
        }
        return "drive";
    }

    private String resolveParent(String id) {
        return APP_DATA.equals(id) ? appDataId : ROOT.equals(id) ? rootId : id;
    }

    private JsonObject find(String id) throws DriveError {
        JsonObject file = files.get(id);
        if (file == null) {
            throw new DriveError(404, "notFound", "File not found: " + id + ".");
        }
        return file;
    }

    // ---- plumbing ----

    private void save() {
        JsonObject index = new JsonObject();
        index.addProperty("appDataId", appDataId);
        index.addProperty("rootId", rootId);
        JsonArray all = new JsonArray();
        for (JsonObject file : files.values()) {
            all.add(file);
        }
        index.add("files", all);
        File temp = new File(dir, "index.json.tmp");
        try {
            Files.write(temp.toPath(), GSON.toJson(index).getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), new File(dir, "index.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the file index", e);
        }
    }

    private static JsonObject copyOf(JsonObject file) {
        return file.deepCopy();
    }

    private static JsonObject json(byte[] body) throws DriveError {
        if (body.length == 0) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new DriveError(400, "parseError", "Parse Error");
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
