/*
 * Stand-in for the servers the app talks to, which cannot be had here: the GboxApi backend, the
 * hashtag/caption API of DashboardAPIClient, the page preview, the Instagram sign-in page and
 * profile lookups, the S3 bucket of the Tap Here uploads, the IP country lookup, post media, link-preview pages, the
 * YouTube thumbnails and oEmbed titles, and the Giphy search with its GIFs.
 * A plain JDK HTTP server on 127.0.0.1 that computes every answer from the JSON files in
 * stubs/server/data (read from the project folder) and the request. "{server}" in those files
 * stands for its own base URL. The app finds it through the system property "eldavia.server".
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Routes each request by its first path segment to a handler that answers from the data files and
 * the in-memory maps. Unlike the real services, sign-in codes, published pages, uploads, order
 * numbers and spent credits last only as long as the process, and no API key, AWS signature or
 * password is checked.
 */
public class StubServer {

    private static final Path DATA = Paths.get("stubs", "server", "data");
    private static String url;

    private final String base;
    private final JsonObject config, hashtags, store, pages;
    private final JsonArray users, posts;
    /** sign-in codes issued by the sign-in page, by code: the username they stand for */
    private final Map<String, String> codes = new HashMap<>();
    /** published pages, by username */
    private final Map<String, JsonObject> published = new HashMap<>();
    /** uploaded files, by path */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int orders;

    /** Starts the server once per class loader, sets "eldavia.server" and returns its base URL. */
    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
                StubServer stub = new StubServer(base);
                http.createContext("/", stub::handle);
                // started from a daemon thread, so that its dispatcher thread does not keep the JVM alive
                Thread starter = new Thread(http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                url = base;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("eldavia.server", url);
        return url;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private StubServer(String base) throws IOException {
        this.base = base;
        config = read("config.json").getAsJsonObject();
        hashtags = read("hashtags.json").getAsJsonObject();
        store = read("store.json").getAsJsonObject();
        pages = read("pages.json").getAsJsonObject();
        users = read("users.json").getAsJsonObject().getAsJsonArray("users");
        posts = read("posts.json").getAsJsonObject().getAsJsonArray("posts");
        for (JsonElement page : pages.getAsJsonArray("pages")) {
            published.put(str(page, "username"), page.getAsJsonObject());
        }
    }

    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{server}", base));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] seg = path.split("/");
            JsonObject user = user(ex);
            switch (seg[0]) {
                // GboxApi
                case "config": json(ex, 200, config.get("config")); return;
                case "profile": if (signedIn(ex, user)) json(ex, 200, profile(user)); return;
                case "instaconnect": instaconnect(ex, q.get("code")); return;
                case "mobileAlerts": json(ex, 200, alerts(q.get("version"), q.get("platform"))); return;
                case "purchase": purchase(ex, q.get("token"), q.get("productId")); return;
                case "order": if (signedIn(ex, user)) json(ex, 200, order(user)); return;
                case "generateHashtag": if (signedIn(ex, user)) generateHashtag(ex, user, q.get("image"), Boolean.parseBoolean(q.get("isPro"))); return;
                case "getTop9": if (signedIn(ex, user)) json(ex, 200, top9(str(user, "username"))); return;
                case "get-instapostdata": instaPost(ex, seg[1]); return;
                case "get-instadp": instaDp(ex, seg.length > 1 ? seg[1] : null); return;
                case "page": if (signedIn(ex, user)) page(ex, user); return;
                case "pagePublish": if (signedIn(ex, user)) publish(ex, user, body(ex)); return;
                case "nameSpaceAvailability": nameSpace(ex, user, body(ex)); return;
                case "namespaceSuggestion": json(ex, 200, one("suggestion", suggestion(q.get("domain"), user))); return;
                case "creativeElements": json(ex, 200, store.get("creativeElements")); return;
                case "creativeFonts": json(ex, 200, store.get("creativeFonts")); return;
                case "store": json(ex, 200, products(q.get("isFeatured"))); return;
                // ApiCallInterface (DashboardAPIClient)
                case "hashtags": hashtagApi(ex, seg, q); return;
                case "captions": json(ex, 200, captions(q.get("query"), num(q.get("perPage"), 20), num(q.get("page"), 1))); return;
                // the other hosts
                case "pagePreview": if (signedIn(ex, user)) send(ex, 200, "text/html; charset=utf-8", preview(body(ex))); return;
                case "oauth": signIn(ex, q); return;
                case "instagram": instagram(ex, seg); return;
                // An address written after json/ is ignored and the caller's own address is looked
                // up, where the ip-api service looks up the address given in the path.
                case "json": json(ex, 200, country(ex.getRemoteAddress().getAddress().getHostAddress())); return;
                case "media": media(ex, seg); return;
                case "v1": json(ex, 200, gifs(seg[seg.length - 1].equals("search") ? q.get("q") : "", num(q.get("limit"), 25), num(q.get("offset"), 0))); return;
                case "vi": video(ex, seg[1], null); return;
                case "oembed": video(ex, videoId(q.getOrDefault("url", "")), q.get("url")); return;
                case "links": linkPage(ex, seg[seg.length - 1]); return;
                case "Gbox": upload(ex, path); return;
                case "example-bucket": putObject(ex, path.substring(seg[0].length() + 1)); return;
                default: json(ex, 404, one("error", "Not found"));
            }
        } catch (RuntimeException e) {
            json(ex, 500, one("error", String.valueOf(e)));
        }
    }

    // ---- GboxApi

    private JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.add("credits", user.get("credits"));
        profile.add("isPro", user.get("isPro"));
        return profile;
    }

    private void instaconnect(HttpExchange ex, String code) throws IOException {
        JsonObject user = code == null ? null : find(users, "username", codes.remove(code));
        if (user == null) {
            json(ex, 400, one("error", "Unknown or used code"));
            return;
        }
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"username", "token", "name", "dp"}) {
            answer.add(key, user.get(key));
        }
        json(ex, 200, answer);
    }

    /** The alerts for that platform whose version range holds the given version. */
    private JsonObject alerts(String version, String platform) {
        JsonArray alerts = new JsonArray();
        for (JsonElement alert : config.getAsJsonArray("alerts")) {
            if (str(alert, "platform").equals(platform)
                    && compareVersions(str(alert, "fromVersion"), version) <= 0
                    && compareVersions(version, str(alert, "toVersion")) <= 0) {
                alerts.add(alert);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("alerts", alerts);
        return answer;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private void purchase(HttpExchange ex, String token, String productId) throws IOException {
        for (JsonElement purchase : config.getAsJsonArray("purchases")) {
            if (str(purchase, "token").equals(token) && str(purchase, "productId").equals(productId)) {
                json(ex, 200, purchase.getAsJsonObject().get("purchase"));
                return;
            }
        }
        json(ex, 404, one("error", "Purchase not found"));
    }

    private JsonObject order(JsonObject user) {
        JsonObject order = new JsonObject();
        order.addProperty("id", "order_" + str(user, "username") + "_" + (++orders));
        order.addProperty("entity", "order");
        order.addProperty("status", "created");
        return order;
    }

    /**
     * Tags of the categories named in the image first, then the others', one credit a call:
     * 30 for a pro user, 10 otherwise.
     */
    private void generateHashtag(HttpExchange ex, JsonObject user, String image, boolean pro) throws IOException {
        int credits = user.get("credits").getAsInt();
        if (credits <= 0) {
            json(ex, 403, one("error", "No credits left"));
            return;
        }
        user.addProperty("credits", --credits);
        String text = image == null ? "" : image.toLowerCase();
        Set<String> tags = new LinkedHashSet<>();
        for (boolean named : new boolean[]{true, false}) {
            for (JsonElement category : hashtags.getAsJsonArray("categories")) {
                if (text.contains(str(category, "name").toLowerCase()) == named) {
                    category.getAsJsonObject().getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("hashtags", new Gson().toJsonTree(new ArrayList<>(tags).subList(0, Math.min(tags.size(), pro ? 30 : 10))));
        answer.addProperty("image", image);
        answer.addProperty("remainingCredits", credits);
        json(ex, 200, answer);
    }

    /** The user's nine posts with most likes, most first. */
    private JsonObject top9(String username) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement post : posts) {
            if (str(post, "owner").equals(username)) own.add(post.getAsJsonObject());
        }
        own.sort((a, b) -> b.get("likes").getAsInt() - a.get("likes").getAsInt());
        JsonArray media = new JsonArray();
        for (JsonObject post : own.subList(0, Math.min(9, own.size()))) {
            JsonObject item = new JsonObject();
            item.add("image", post.getAsJsonArray("media").get(0));
            item.add("likes", post.get("likes"));
            media.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("media", media);
        return answer;
    }

    private void instaPost(HttpExchange ex, String shortcode) throws IOException {
        JsonObject post = find(posts, "shortcode", shortcode);
        if (post == null) {
            json(ex, 404, one("error", "Media not found"));
            return;
        }
        if (post.has("private")) {
            json(ex, 200, one("error", "Media is not public"));
            return;
        }
        JsonObject owner = find(users, "username", str(post, "owner"));
        JsonObject o = null;
        if (owner != null) { // an owner it does not know is left out of the answer
            o = new JsonObject();
            o.add("id", owner.get("id"));
            o.add("profile_pic_url", owner.get("dp"));
            o.add("username", owner.get("username"));
            o.add("full_name", owner.get("name"));
        }
        JsonArray media = post.getAsJsonArray("media");
        JsonArray multipost = new JsonArray();
        if (media.size() > 1) {
            media.forEach(m -> multipost.add(one("display_url", m.getAsString())));
        }
        JsonObject answer = new JsonObject();
        answer.add("display_url", media.get(0));
        answer.addProperty("is_video", post.has("video"));
        answer.add("video_url", post.get("video"));
        answer.add("caption", post.get("caption"));
        answer.add("owner", o);
        answer.add("multipost", multipost);
        json(ex, 200, answer);
    }

    /** Without a name: the lookup templates of the DP viewer; with one: that user's id and picture. */
    private void instaDp(HttpExchange ex, String username) throws IOException {
        if (username == null) {
            JsonObject answer = new JsonObject();
            answer.add("path", config.get("instadp"));
            json(ex, 200, answer);
            return;
        }
        JsonObject user = find(users, "username", username);
        if (user == null) {
            json(ex, 404, one("error", "User not found"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("id"));
        answer.add("profile_picture_hd", user.get("dp"));
        json(ex, 200, answer);
    }

    /**
     * The stored page, its content as a JSON string; 204 (no content) when the user has none, as the
     * app's interceptor reads every "page" body that is not empty as a page.
     */
    private void page(HttpExchange ex, JsonObject user) throws IOException {
        JsonObject page = published.get(str(user, "username"));
        if (page == null) {
            send(ex, 204, "application/json", new byte[0]);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("version", page.get("version"));
        answer.add("namespace", page.get("namespace"));
        answer.addProperty("content", page.get("content").toString());
        json(ex, 200, answer);
    }

    private void publish(HttpExchange ex, JsonObject user, JsonObject model) throws IOException {
        String namespace = str(model, "namespace");
        if (taken(namespace, user)) {
            json(ex, 409, status("taken", namespace));
            return;
        }
        JsonObject page = new JsonObject();
        page.add("version", model.get("version"));
        page.addProperty("namespace", namespace);
        page.add("content", model.get("data"));
        published.put(str(user, "username"), page);
        json(ex, 200, status("success", namespace));
    }

    private void nameSpace(HttpExchange ex, JsonObject user, JsonObject model) throws IOException {
        String namespace = str(model, "namespace");
        boolean taken = taken(namespace, user);
        json(ex, taken ? 409 : 200, status(taken ? "taken" : "available", namespace));
    }

    /** Taken when reserved or another user's page holds it. */
    private boolean taken(String namespace, JsonObject user) {
        for (JsonElement reserved : pages.getAsJsonArray("reserved")) {
            if (reserved.getAsString().equalsIgnoreCase(namespace)) return true;
        }
        for (Map.Entry<String, JsonObject> page : published.entrySet()) {
            if (str(page.getValue(), "namespace").equalsIgnoreCase(namespace)
                    && (user == null || !page.getKey().equals(str(user, "username")))) return true;
        }
        return false;
    }

    /** domain/username (or domain/page without a user), numbered until free. */
    private String suggestion(String domain, JsonObject user) {
        String name = domain + "/" + (user == null ? "page" : str(user, "username"));
        String candidate = name;
        for (int n = 1; taken(candidate, user); n++) candidate = name + n;
        return candidate;
    }

    private JsonArray products(String featured) {
        JsonArray answer = new JsonArray();
        for (JsonElement product : store.getAsJsonArray("products")) {
            if (featured == null || product.getAsJsonObject().get("isFeatured").getAsBoolean() == Boolean.parseBoolean(featured)) {
                answer.add(product);
            }
        }
        return answer;
    }

    // ---- ApiCallInterface: hashtags/categories, hashtags/categories/search?name, hashtags/categories/{id}/hashtags?limit

    private void hashtagApi(HttpExchange ex, String[] seg, Map<String, String> q) throws IOException {
        JsonArray categories = hashtags.getAsJsonArray("categories");
        if (seg.length == 4) {
            JsonObject category = find(categories, "id", seg[2]);
            if (category == null) {
                json(ex, 404, one("error", "Category not found"));
                return;
            }
            JsonArray tags = new JsonArray();
            for (JsonElement tag : category.getAsJsonArray("tags")) {
                if (tags.size() < num(q.get("limit"), Integer.MAX_VALUE)) tags.add(one("name", tag.getAsString()));
            }
            json(ex, 200, tags);
            return;
        }
        String name = seg.length == 3 ? q.getOrDefault("name", "").toLowerCase() : "";
        JsonArray answer = new JsonArray();
        for (JsonElement category : categories) {
            if (str(category, "name").toLowerCase().contains(name)) {
                JsonObject c = new JsonObject();
                c.add("id", category.getAsJsonObject().get("id"));
                c.add("name", category.getAsJsonObject().get("name"));
                c.add("image", category.getAsJsonObject().get("image"));
                answer.add(c);
            }
        }
        json(ex, 200, answer);
    }

    /** Page {@code page} (from 1) of the captions holding the query text. */
    private JsonArray captions(String query, int perPage, int page) {
        String text = query == null ? "" : query.toLowerCase();
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement caption : hashtags.getAsJsonArray("captions")) {
            if (str(caption, "caption").toLowerCase().contains(text)) found.add(caption);
        }
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(found.size(), page * perPage); i++) {
            answer.add(found.get(i));
        }
        return answer;
    }

    // ---- other hosts

    /** The posted page model (TaphereModel) as an HTML page. */
    private byte[] preview(JsonObject model) {
        JsonObject data = model.getAsJsonObject("data");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(str(model, "namespace"))).append("</title></head><body class=\"theme-")
                .append(esc(str(data, "theme"))).append("\">");
        if (data.has("dp") && !data.get("dp").isJsonNull()) {
            html.append("<img class=\"dp\" src=\"").append(esc(str(data, "dp"))).append("\">");
        }
        html.append("<h1>").append(esc(str(data, "name"))).append("</h1><p>").append(esc(str(data, "description"))).append("</p><ul>");
        for (JsonElement link : data.getAsJsonArray("links")) {
            html.append("<li><a href=\"").append(esc(str(link, "link"))).append("\">");
            if (link.getAsJsonObject().has("image") && !link.getAsJsonObject().get("image").isJsonNull()) {
                html.append("<img src=\"").append(esc(str(link, "image"))).append("\">");
            }
            html.append(esc(str(link, "title"))).append("</a><p>").append(esc(str(link, "description"))).append("</p></li>");
        }
        html.append("</ul><nav>");
        for (JsonElement social : data.getAsJsonArray("socialLinks")) {
            html.append("<a class=\"").append(esc(str(social, "site"))).append("\" href=\"").append(esc(str(social, "link")))
                    .append("\">").append(esc(str(social, "site"))).append("</a>");
        }
        return html.append("</nav></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The sign-in page: a form for the user name; a known name is sent back to redirect_uri with a
     * new code, a denial with error=access_denied.
     */
    private void signIn(HttpExchange ex, Map<String, String> q) throws IOException {
        String redirect = q.getOrDefault("redirect_uri", "");
        String username = q.get("username");
        String location = null;
        if (q.containsKey("deny")) {
            location = redirect + "?error=access_denied&error_description=" + URLEncoder.encode("The user denied your request", "UTF-8");
        } else if (username != null && find(users, "username", username) != null) {
            String code = UUID.randomUUID().toString();
            codes.put(code, username);
            location = redirect + "?code=" + code;
        }
        if (location != null) {
            ex.getResponseHeaders().set("Location", location);
            send(ex, 302, "text/plain", new byte[0]);
            return;
        }
        String html = "<!DOCTYPE html><html><body><h1>Sign in</h1>"
                + (username != null ? "<p>Unknown user " + esc(username) + "</p>" : "")
                + "<form method=\"get\"><input type=\"hidden\" name=\"client_id\" value=\"" + esc(q.getOrDefault("client_id", "")) + "\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + esc(redirect) + "\">"
                + "<input type=\"hidden\" name=\"response_type\" value=\"code\">"
                + "<input name=\"username\" placeholder=\"Username\"><button type=\"submit\">Log in</button>"
                + "<button type=\"submit\" name=\"deny\" value=\"1\">Cancel</button></form></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The profile lookups that the get-instadp templates point at: instagram/{username}/, instagram/id/{id}/. */
    private void instagram(HttpExchange ex, String[] seg) throws IOException {
        boolean byId = seg.length > 2 && seg[1].equals("id");
        JsonObject user = seg.length < 2 ? null : byId ? find(users, "id", seg[2]) : find(users, "username", seg[1]);
        if (user == null) {
            json(ex, 404, one("error", "User not found"));
            return;
        }
        JsonObject u = new JsonObject();
        u.add("id", user.get("id"));
        u.add("username", user.get("username"));
        u.add("full_name", user.get("name"));
        u.add("profile_pic_url", user.get("dp"));
        if (!byId || !user.has("hd") || user.get("hd").getAsBoolean()) { // "hd": false: no HD picture info
            u.add(byId ? "hd_profile_pic_url_info" : "profile_pic_url_hd", byId ? one("url", str(user, "dp")) : user.get("dp"));
        }
        JsonObject answer = new JsonObject();
        if (byId) {
            answer.add("user", u);
        } else {
            answer.add("graphql", new JsonObject());
            answer.getAsJsonObject("graphql").add("user", u);
        }
        json(ex, 200, answer);
    }

    /** ip-api.com's answer for the caller's address, from the IP-range table. */
    private JsonObject country(String ip) {
        long address = ipValue(ip);
        JsonObject answer = new JsonObject();
        for (JsonElement range : config.getAsJsonArray("ipRanges")) {
            if (ipValue(str(range, "from")) <= address && address <= ipValue(str(range, "to"))) {
                answer.addProperty("status", "success");
                answer.add("country", range.getAsJsonObject().get("country"));
                answer.add("countryCode", range.getAsJsonObject().get("countryCode"));
                answer.addProperty("query", ip);
                return answer;
            }
        }
        answer.addProperty("status", "fail");
        answer.addProperty("message", "reserved range");
        answer.addProperty("query", ip);
        return answer;
    }

    private static long ipValue(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) value = value * 256 + num(part, 0);
        return value;
    }

    /** A link-preview page with the og:title and og:image of that link. */
    private void linkPage(HttpExchange ex, String name) throws IOException {
        JsonObject link = find(pages.getAsJsonArray("links"), "name", name);
        if (link == null) {
            json(ex, 404, one("error", "Not found"));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta property=\"og:title\" content=\"" + esc(str(link, "title"))
                + "\"><meta property=\"og:image\" content=\"" + esc(str(link, "image")) + "\"><title>"
                + esc(str(link, "title")) + "</title></head><body>" + esc(str(link, "title")) + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Giphy's search (or trending, without a query): the GIFs whose title holds the query. */
    private JsonObject gifs(String query, int limit, int offset) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement gif : store.getAsJsonArray("gifs")) {
            if (str(gif, "title").toLowerCase().contains(query == null ? "" : query.toLowerCase())) found.add(gif);
        }
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            JsonObject media = one("type", "gif");
            media.add("id", found.get(i).getAsJsonObject().get("id"));
            media.add("title", found.get(i).getAsJsonObject().get("title"));
            data.add(media);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", found.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        JsonObject meta = one("msg", "OK");
        meta.addProperty("status", 200);
        meta.addProperty("response_id", UUID.randomUUID().toString());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("pagination", pagination);
        answer.add("meta", meta);
        return answer;
    }

    /** media/{file}, or media/{gif id}/{rendition}: a GIF of the Giphy data. */
    private void media(HttpExchange ex, String[] seg) throws IOException {
        JsonObject gif = seg.length > 2 ? find(store.getAsJsonArray("gifs"), "id", seg[1]) : null;
        file(ex, DATA.resolve("media").resolve(gif != null ? str(gif, "file") : seg[seg.length - 1]));
    }

    /** The id of a youtu.be/ID or youtube.com/watch?v=ID link. */
    private static String videoId(String url) {
        int v = url.indexOf("v=");
        String id = url.contains("youtu.be/") ? url.substring(url.indexOf("youtu.be/") + 9) : v >= 0 ? url.substring(v + 2) : "";
        return id.split("[?&#/]")[0];
    }

    /** A video's thumbnail (vi/{id}/0.jpg), or with its link its oEmbed answer. */
    private void video(HttpExchange ex, String id, String url) throws IOException {
        JsonObject video = find(pages.getAsJsonArray("videos"), "id", id);
        if (video == null) {
            json(ex, 404, one("error", "Not Found"));
        } else if (url == null) {
            file(ex, DATA.resolve("media").resolve(str(video, "thumbnail")));
        } else {
            JsonObject answer = one("title", str(video, "title"));
            answer.add("author_name", video.get("author_name"));
            answer.addProperty("type", "video");
            answer.addProperty("thumbnail_url", base + "vi/" + id + "/0.jpg");
            json(ex, 200, answer);
        }
    }

    /** Serves an object uploaded to the bucket at its key. */
    private void upload(HttpExchange ex, String path) throws IOException {
        byte[] bytes = uploads.get(path);
        if (bytes == null) json(ex, 404, one("error", "Not found"));
        else send(ex, 200, type(path), bytes);
    }

    /**
     * The S3 PutObject of the AWS SDK, path-style (PUT /example-bucket/<key>): the aws-chunked body
     * decoded, its Content-MD5 checked, the object stored under its key, its MD5 the ETag.
     */
    private void putObject(HttpExchange ex, String key) throws IOException {
        if (!ex.getRequestMethod().equals("PUT")) {
            s3Error(ex, 405, "MethodNotAllowed");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        if (String.valueOf(ex.getRequestHeaders().getFirst("x-amz-content-sha256")).startsWith("STREAMING-")) {
            body = unchunk(body);
        }
        String decoded = ex.getRequestHeaders().getFirst("x-amz-decoded-content-length");
        String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
        byte[] digest = md5(body);
        if (decoded != null && Long.parseLong(decoded) != body.length) {
            s3Error(ex, 400, "IncompleteBody");
        } else if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest))) {
            s3Error(ex, 400, "BadDigest");
        } else {
            uploads.put(key, body);
            ex.getResponseHeaders().set("ETag", "\"" + String.format("%032x", new BigInteger(1, digest)) + "\"");
            send(ex, 200, "application/xml", new byte[0]);
        }
    }

    /** aws-chunked: chunks of "<hex size>;chunk-signature=<signature>\r\n<data>\r\n", the last one empty. */
    private static byte[] unchunk(byte[] in) {
        // Each chunk's signature after the semicolon is dropped unread, where S3 checks it against
        // the chain of signatures.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; ; ) {
            int eol = i;
            while (in[eol] != '\r' || in[eol + 1] != '\n') eol++;
            int size = Integer.parseInt(new String(in, i, eol - i, StandardCharsets.US_ASCII).split(";")[0], 16);
            if (size == 0) return out.toByteArray();
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void s3Error(HttpExchange ex, int code, String error) throws IOException {
        send(ex, code, "application/xml", ("<Error><Code>" + error + "</Code></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, Path file) throws IOException {
        if (Files.isRegularFile(file)) send(ex, 200, type(file.toString()), Files.readAllBytes(file));
        else json(ex, 404, one("error", "Not found"));
    }

    // ---- helpers

    private JsonObject user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null || !auth.startsWith("Bearer ") ? null : find(users, "token", auth.substring(7));
    }

    private boolean signedIn(HttpExchange ex, JsonObject user) throws IOException {
        if (user == null) json(ex, 401, one("error", "Unauthorized"));
        return user != null;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e, key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject status(String status, String namespace) {
        JsonObject o = one("status", status);
        o.addProperty("namespace", namespace);
        return o;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
