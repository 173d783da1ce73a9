/*
 * Stand-in for the app's content server (getdir.php, theme previews and zips, sticker and ABC
 * packs) and for its app catalogue, for tests only. A small HTTP server on 127.0.0.1 that computes
 * every answer from a content folder:
 *   Themes/<Category>/<x>/     a theme; GET Themes/<Category>/<x>.zip zips it as <x>/...
 *   Previews/<Category>/<x>.jpg, Stickers|ABC/<name>/{banner.jpg, pr/<n>.png}: served as they are
 *   Stickers|ABC/<name>/256/   the pack's files; GET .../<name>/256.zip zips the whole pack folder
 *   apps.json                  the catalogue: flat objects with string values and a "DevId"
 * A stored "<name>.txt.png" is served (alone or in a zip) as "<name>.txt": the file marker
 * followed by the Base64 of the PNG, the format the app reads back after stripping the marker.
 */
package com.jalletro.fencyframes.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    /** Path of the catalogue POST, the same path as on the first commit's catalogue host. */
    public static final String CATALOG_PATH = "appAdmin/index.php/api/getappdata";
    private static final String LAYER = ".txt.png";
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final File contentDir;
    private final String fileMarker;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    /** fileMarker: what DataHelper.getFileKey()/getHeader() hold, put before each Base64 file. */
    public StandInServer(File contentDir, String fileMarker) {
        this.contentDir = contentDir;
        this.fileMarker = fileMarker;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String catalogUrl() {
        return baseUrl() + CATALOG_PATH;
    }

    /** Paths asked for so far, decoded and without the leading "/", e.g. "Themes/Nature/nature1.zip". */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path);
        String method = exchange.getRequestMethod();
        byte[] body = null;
        String type = "application/octet-stream";
        if (method.equals("POST") && path.equals(CATALOG_PATH)) {
            body = catalogue(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            type = "application/json; charset=utf-8";
        } else if (method.equals("GET") && path.equals("getdir.php")) {
            body = directory();
            type = "application/json; charset=utf-8";
        } else if (method.equals("GET")) {
            body = file(path);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** A stored file, a layer file made from its PNG, or a zip built from a folder; else null. */
    private byte[] file(String path) throws IOException {
        File file = new File(contentDir, path);
        File png = new File(contentDir, path + ".png");
        File folder = new File(contentDir, path.substring(0, Math.max(0, path.length() - 4)));
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        } else if (path.endsWith(".txt") && png.isFile()) {
            return layer(png);
        } else if (path.endsWith("/256.zip") && file.getParentFile().isDirectory()) {
            return zip(file.getParentFile(), "");
        } else if (path.endsWith(".zip") && folder.isDirectory()) {
            return zip(folder, folder.getName() + "/");
        }
        return null;
    }

    private byte[] layer(File png) throws IOException {
        String text = fileMarker + Base64.getEncoder().encodeToString(Files.readAllBytes(png.toPath()));
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] zip(File folder, String prefix) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            addFolder(zip, folder, prefix);
        }
        return out.toByteArray();
    }

    private void addFolder(ZipOutputStream zip, File folder, String prefix) throws IOException {
        for (File f : sorted(folder)) {
            String name = f.getName();
            if (f.isDirectory()) {
                addFolder(zip, f, prefix + name + "/");
                continue;
            }
            boolean isLayer = name.endsWith(LAYER);
            zip.putNextEntry(new ZipEntry(prefix + (isLayer ? name.substring(0, name.length() - 4) : name)));
            zip.write(isLayer ? layer(f) : Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
    }

    /** getdir.php: themes are the theme folders ("x.zip"), pack items the files of 256/ ("n.txt"). */
    private byte[] directory() {
        String json = "{\"Categories\":" + groups("Themes", "Categories", "Theme")
                + ",\"StickerCategories\":" + groups("Stickers", "StickerCategories", "Sticker")
                + ",\"ABCCategories\":" + groups("ABC", "ABCCategories", "ABC") + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private String groups(String root, String nameKey, String itemsKey) {
        List<String> groups = new ArrayList<>();
        for (File group : sorted(new File(contentDir, root))) {
            boolean themes = root.equals("Themes");
            List<String> items = new ArrayList<>();
            for (File item : sorted(themes ? group : new File(group, "256"))) {
                String name = item.getName();
                items.add("{\"DirName\":" + quote(themes ? name + ".zip" : name.replace(LAYER, ".txt")) + "}");
            }
            groups.add("{" + quote(nameKey) + ":" + quote(group.getName()) + "," + quote(itemsKey)
                    + ":[" + String.join(",", items) + "]}");
        }
        return "[" + String.join(",", groups) + "]";
    }

    /**
     * The catalogue for the body's devid: AllApp holds all that developer's apps, WithBanner those
     * with a PromoBanner, WithoutBanner the others. Image paths become URLs on this server.
     */
    private byte[] catalogue(String request) throws IOException {
        String devId = fields(request).get("devid");
        List<String> all = new ArrayList<>(), withBanner = new ArrayList<>(), withoutBanner = new ArrayList<>();
        Matcher m = OBJECT.matcher(new String(Files.readAllBytes(new File(contentDir, "apps.json").toPath()),
                StandardCharsets.UTF_8));
        while (m.find()) {
            Map<String, String> app = fields(m.group());
            String owner = app.remove("DevId");
            if (owner == null || !owner.equals(devId)) {
                continue;
            }
            List<String> pairs = new ArrayList<>();
            for (Map.Entry<String, String> e : app.entrySet()) {
                String v = e.getValue();
                boolean image = Arrays.asList("Logo", "Icon", "PromoBanner").contains(e.getKey());
                pairs.add(quote(e.getKey()) + ":\"" + (image && !v.isEmpty() ? baseUrl() + v : v) + "\"");
            }
            String json = "{" + String.join(",", pairs) + "}";
            all.add(json);
            (app.getOrDefault("PromoBanner", "").isEmpty() ? withoutBanner : withBanner).add(json);
        }
        String json = "{\"payload\":{\"AllApp\":[" + String.join(",", all) + "],\"WithBanner\":["
                + String.join(",", withBanner) + "],\"WithoutBanner\":[" + String.join(",", withoutBanner) + "]}}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /** The string members of one flat JSON object, values left JSON-escaped. */
    private static Map<String, String> fields(String object) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = PAIR.matcher(object);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
