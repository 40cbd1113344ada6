// Stands in for the app's REST API server, which can't be had here: the calls of AccountService, CommonService, MainService and NovelService, served on loopback from seed.json, with the images that its data name.
package com.alromex.myrics.apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The API under /api/ on 127.0.0.1 (JDK HttpServer and Gson), holding the data of seed.json in
 * memory; every answer is computed from that data and the request. Answers are
 * {"result": ...}; errors are 4xx with {"result": null, "message": ...}. signin sets the cookie
 * session=&lt;token&gt;; a request whose Cookie header carries a live session is signed in.
 * Pages: page 0 and 1 are both the first page; 10 items unless per_page says otherwise.
 * Images ({base}images/NAME.png in the seed) are the PNG files in images/ beside seed.json; a
 * name without a file is 404.
 *
 * <p>For tests and the start:
 * <ul>
 * <li>{@link #get()} starts the server once per JVM (per class loader) and sets the property
 * "myrics.api", which RestClient reads, to its base URL, "http://127.0.0.1:PORT/api/".</li>
 * <li>{@link #reset()} reloads the seed and forgets all sessions.</li>
 * <li>{@link #signIn(String, String)} opens a session as the web sign-in would and returns its
 * cookie, "session=&lt;token&gt;".</li>
 * <li>{@link #setVersion(int, boolean)} sets the android version and force flag of /version,
 * {@link #setLocale(String)} the locale of /i18n.</li>
 * <li>{@link #clearBanners(String)} empties an area's banners.</li>
 * <li>{@link #coins}, {@link #owns}, {@link #userExists}, {@link #commentContents},
 * {@link #episodeLikes}: what the server now holds.</li>
 * </ul>
 */
public final class ApiServer {
    private static final Comparator<Title> RANKING =
            Comparator.comparingInt((Title t) -> -t.likeCount).thenComparingInt(t -> t.id);
    private static ApiServer instance;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** User id by cookie, "session=<token>". */
    private final Map<String, Integer> sessions = new HashMap<>();
    private final String base;
    private Seed data;

    /** Starts the server on first use; later calls return the same one. */
    public static synchronized ApiServer get() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("myrics.api", instance.base);
        }
        return instance;
    }

    private ApiServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        http.createContext("/api/", this::handle);
        reset();
        // Started from a daemon thread: the dispatcher thread is then a daemon and never keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void reset() {
        String seed = text(ApiServer.class.getResourceAsStream("seed.json")).replace("{base}", base);
        data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson(seed, Seed.class);
        sessions.clear();
    }

    /** @throws RuntimeException for an unknown email or a wrong password */
    public synchronized String signIn(String email, String password) {
        return openSession(login(email, password));
    }

    public synchronized void setVersion(int androidVersion, boolean force) {
        data.version.getAsJsonObject("android").addProperty("version", androidVersion);
        data.version.getAsJsonObject("android").addProperty("force_update", force);
    }

    public synchronized void setLocale(String locale) {
        data.locale = locale;
    }

    /** Empties the banner list of an area until the next reset. */
    public synchronized void clearBanners(String area) {
        data.banners.get(area).clear();
    }

    public synchronized int coins(String email) {
        return find(data.users, u -> u.email.equals(email), "no user " + email).coin;
    }

    public synchronized boolean owns(String email, int episodeId) {
        return find(data.users, u -> u.email.equals(email), "no user " + email).owned.contains(episodeId);
    }

    public synchronized boolean userExists(String email) {
        return user(email) != null;
    }

    /** The episode's comments, newest first. */
    public synchronized List<String> commentContents(int episodeId) {
        return commentsOf(episodeId).stream().map(c -> c.content).collect(Collectors.toList());
    }

    public synchronized int episodeLikes(int episodeId) {
        return find(data.episodes, e -> e.id == episodeId, "no episode " + episodeId).likeCount;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        InputStream image = ex.getRequestMethod().equals("GET") && path.matches("images/[\\w-]+\\.png")
                ? ApiServer.class.getResourceAsStream(path) : null;
        if (image != null) {
            send(ex, 200, "image/png", readAll(image));
            return;
        }
        int status = 200;
        Object body;
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(text(ex.getRequestBody())));
            synchronized (this) {
                body = map("result", route(ex, ex.getRequestMethod(), path, q));
            }
        } catch (Fail f) {
            status = f.status;
            body = map("result", null, "message", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = map("result", null, "message", String.valueOf(e));
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Matches the path with its numbers as '#' (and the weekday name as '*') to the API's calls. */
    private Object route(HttpExchange ex, String method, String path, Map<String, String> q) {
        String[] seg = path.split("/");
        List<Integer> id = new ArrayList<>();
        StringBuilder shape = new StringBuilder(method).append(' ');
        String day = null;
        for (int i = 0; i < seg.length; i++) {
            String s = seg[i];
            if (i == 3 && seg[2].equals("weekdays")) {
                day = s.toLowerCase(Locale.ROOT);
                s = "*";
            } else if (s.matches("\\d{1,9}")) {
                id.add(Integer.parseInt(s));
                s = "#";
            }
            shape.append(i > 0 ? "/" : "").append(s);
        }
        User me = sessionUser(ex);
        boolean on = method.equals("POST");
        int section = path.startsWith("sections/") && !id.isEmpty() ? section(id.get(0)) : 0;
        switch (shape.toString()) {
            case "POST signin": {
                User u = login(q.get("email"), q.get("password"));
                ex.getResponseHeaders().add("Set-Cookie", openSession(u) + "; Path=/");
                return userJson(u);
            }
            case "POST signup": {
                User u = new User();
                u.email = q.get("email");
                u.name = q.get("name");
                u.password = q.get("password");
                if (blank(u.email) || blank(u.name) || blank(u.password)) throw new Fail(400, "Email, name and password are required");
                if (!"true".equals(q.get("agree_1")) || !"true".equals(q.get("agree_2"))) throw new Fail(400, "Both agreements are required");
                if (user(u.email) != null) throw new Fail(409, "This email is already in use.");
                if (nameTaken(u.name)) throw new Fail(409, "This name is already in use.");
                u.id = data.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                data.users.add(u);
                return userJson(u);
            }
            case "POST validate_email":
                return map("message", user(q.get("email")) != null ? "This email is already in use." : "This email is available.");
            case "POST validate_name":
                return map("message", nameTaken(q.get("name")) ? "This name is already in use." : "This name is available.");
            case "GET me":
                return userJson(need(me));
            case "GET library": {
                User u = need(me);
                return page(titles(q, t -> data.episodes.stream().anyMatch(e -> e.titleId == t.id && u.owned.contains(e.id))),
                        q, this::titleJson);
            }
            case "GET i18n":
                return map("locale", data.locale);
            case "GET version":
                return data.version;
            case "GET banners":
                return area(data.banners, q).stream().map(b -> map("image_url", b.imageUrl,
                        "title", b.titleId == 0 ? null : titleJson(title(b.titleId)))).collect(Collectors.toList());
            case "GET notices":
                return area(data.notices, q);
            case "GET sections/#/genres": {
                List<Title> ts = titles(q, t -> t.sectionId == section);
                return data.genres.stream().filter(g -> ts.stream().anyMatch(t -> t.genres.contains(g.id)))
                        .map(this::genreJson).collect(Collectors.toList());
            }
            case "GET sections/#/weekdays/*": {
                String d = day;
                return titles(q, t -> t.sectionId == section && t.weekdays.contains(d)).stream()
                        .map(this::titleJson).collect(Collectors.toList());
            }
            case "GET sections/#/titles":
                return page(titles(q, t -> t.sectionId == section), q, this::titleJson);
            case "GET main/todays_novels": {
                String today = LocalDate.now().getDayOfWeek().name().toLowerCase(Locale.ROOT);
                return page(titles(q, t -> t.weekdays.contains(today)), q, this::titleJson);
            }
            case "GET main/new_challenge": {
                List<Title> ts = titles(q, t -> t.channel.equals("challenge"));
                ts.sort(Comparator.comparingInt((Title t) -> -t.id));
                return page(ts, q, this::titleJson);
            }
            case "GET main/top4": {
                Map<String, Object> top = new LinkedHashMap<>();
                for (String channel : new String[] {"official", "best", "challenge"}) {
                    top.put(channel, titles(q, t -> t.channel.equals(channel)).stream().limit(4)
                            .map(this::titleJson).collect(Collectors.toList()));
                }
                return top;
            }
            case "GET titles": {
                String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                return page(titles(q, t -> t.name.toLowerCase(Locale.ROOT).contains(keyword)), q, this::titleJson);
            }
            case "GET titles/#":
                return titleJson(title(id.get(0)));
            case "GET titles/#/episodes":
                return page(episodesOf(title(id.get(0)).id), q, e -> episodeJson(e, me));
            case "GET titles/#/episodes/#":
                return episodeJson(episode(id), me);
            case "POST titles/#/episodes/#/buy": {
                User u = need(me);
                Episode e = episode(id);
                if (e.opened || e.limited) throw new Fail(400, "This episode needs no purchase");
                if (u.owned.contains(e.id)) throw new Fail(409, "This episode is already owned");
                if (u.coin < e.coin) throw new Fail(402, "Not enough coins");
                u.coin -= e.coin;
                u.owned.add(e.id);
                return userJson(u);
            }
            case "POST titles/#/episodes/#/likes":
            case "DELETE titles/#/episodes/#/likes": {
                User u = need(me);
                Episode e = episode(id);
                e.likeCount += like(e.likedBy, u, on);
                return episodeJson(e, u);
            }
            case "GET titles/#/episodes/#/comments":
                return page(commentsOf(episode(id).id), q, c -> commentJson(c, me));
            case "GET titles/#/episodes/#/best_comments":
                return commentsOf(episode(id).id).stream().filter(c -> c.likeCount > 0)
                        .sorted(Comparator.comparingInt((Comment c) -> -c.likeCount).thenComparingInt(c -> -c.id))
                        .limit(3).map(c -> commentJson(c, me)).collect(Collectors.toList());
            case "POST titles/#/episodes/#/comments": {
                User u = need(me);
                Episode e = episode(id);
                if (blank(q.get("content"))) throw new Fail(400, "A comment needs content");
                Comment c = new Comment();
                c.id = data.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                c.episodeId = e.id;
                c.userId = u.id;
                c.content = q.get("content");
                data.comments.add(c);
                return commentJson(c, u);
            }
            case "DELETE titles/#/episodes/#/comments/#": {
                User u = need(me);
                Comment c = comment(id);
                if (c.userId != u.id) throw new Fail(403, "Only the writer may delete a comment");
                data.comments.remove(c);
                return commentJson(c, u);
            }
            case "POST titles/#/episodes/#/comments/#/likes":
            case "DELETE titles/#/episodes/#/comments/#/likes": {
                User u = need(me);
                Comment c = comment(id);
                c.likeCount += like(c.likedBy, u, on);
                return commentJson(c, u);
            }
            default:
                throw new Fail(404, "No such call: " + method + " /api/" + path);
        }
    }

    // ---- data ----

    private User user(String email) {
        return data.users.stream().filter(u -> u.email.equalsIgnoreCase(String.valueOf(email))).findFirst().orElse(null);
    }

    private User login(String email, String password) {
        User u = user(email);
        if (u == null || !u.password.equals(password)) throw new Fail(400, "Wrong email or password");
        return u;
    }

    private boolean nameTaken(String name) {
        return data.users.stream().anyMatch(u -> u.name.equalsIgnoreCase(String.valueOf(name).trim()));
    }

    /** The first item that passes the test; a 404 Fail when there is none. */
    private static <T> T find(List<T> list, Predicate<T> test, String missing) {
        return list.stream().filter(test).findFirst().orElseThrow(() -> new Fail(404, missing));
    }

    private int section(int id) {
        return find(data.genres, g -> g.sectionId == id, "No section " + id).sectionId;
    }

    private Title title(int id) {
        return find(data.titles, t -> t.id == id, "No title " + id);
    }

    /** The episode of ids [title, episode, ...]. */
    private Episode episode(List<Integer> ids) {
        return find(data.episodes, e -> e.id == ids.get(1) && e.titleId == ids.get(0), "No episode " + ids.get(1));
    }

    /** The comment of ids [title, episode, comment]. */
    private Comment comment(List<Integer> ids) {
        int episodeId = episode(ids).id;
        return find(data.comments, c -> c.id == ids.get(2) && c.episodeId == episodeId, "No comment " + ids.get(2));
    }

    private List<Episode> episodesOf(int titleId) {
        return data.episodes.stream().filter(e -> e.titleId == titleId)
                .sorted(Comparator.comparingInt(e -> e.id)).collect(Collectors.toList());
    }

    private List<Comment> commentsOf(int episodeId) {
        return data.comments.stream().filter(c -> c.episodeId == episodeId)
                .sorted(Comparator.comparingInt(c -> -c.id)).collect(Collectors.toList());
    }

    /** Titles passing the test and the optional channel, genre_id (0 = any) and is_finished, most liked first. */
    private List<Title> titles(Map<String, String> q, Predicate<Title> test) {
        String channel = q.get("channel"), finished = q.get("is_finished");
        int genre = number(q, "genre_id", 0);
        return data.titles.stream().filter(test)
                .filter(t -> blank(channel) || t.channel.equals(channel))
                .filter(t -> finished == null || t.finished == Boolean.parseBoolean(finished))
                .filter(t -> genre == 0 || t.genres.contains(genre))
                .sorted(RANKING).collect(Collectors.toList());
    }

    private static <T> List<T> area(Map<String, List<T>> byArea, Map<String, String> q) {
        return byArea.getOrDefault(String.valueOf(q.get("area")), Collections.emptyList());
    }

    /** +1 or -1 when the user's like changes, else 0. */
    private static int like(List<Integer> likedBy, User u, boolean on) {
        if (on == likedBy.contains(u.id)) return 0;
        if (on) likedBy.add(u.id);
        else likedBy.remove(Integer.valueOf(u.id));
        return on ? 1 : -1;
    }

    // ---- sessions ----

    private String openSession(User u) {
        String cookie = "session=" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(cookie, u.id);
        return cookie;
    }

    private User sessionUser(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String cookie : header.split("[;,]")) {
                Integer id = sessions.get(cookie.trim());
                if (id != null) return find(data.users, u -> u.id == id, "No user " + id);
            }
        }
        return null;
    }

    private static User need(User me) {
        if (me == null) throw new Fail(401, "Please sign in");
        return me;
    }

    // ---- JSON ----

    private Object userJson(User u) {
        return map("id", u.id, "email", u.email, "name", u.name, "coin", u.coin);
    }

    private Object genreJson(Genre g) {
        return map("id", g.id, "name", g.name);
    }

    private Object titleJson(Title t) {
        List<Object> genres = data.genres.stream().filter(g -> t.genres.contains(g.id))
                .map(this::genreJson).collect(Collectors.toList());
        List<Object> writers = data.users.stream().filter(u -> t.writers.contains(u.id))
                .map(u -> map("id", u.id, "name", u.name)).collect(Collectors.toList());
        return map("id", t.id, "name", t.name, "channel", t.channel, "section_id", t.sectionId,
                "description", t.description, "cover_image_url", t.coverImageUrl,
                "banner_image_url", t.bannerImageUrl, "like_count", t.likeCount, "finished", t.finished,
                "genres", genres, "writers", writers, "weekdays", t.weekdays);
    }

    private Object episodeJson(Episode e, User me) {
        List<Episode> list = episodesOf(e.titleId);
        int i = list.indexOf(e);
        boolean owned = me != null && me.owned.contains(e.id);
        return map("id", e.id, "title_id", e.titleId, "name", e.name, "coin", e.coin,
                "like_count", e.likeCount, "comment_count", commentsOf(e.id).size(),
                "opened", e.opened, "limited", e.limited, "owned", owned,
                "liked", me != null && e.likedBy.contains(me.id),
                "prev_id", i > 0 ? list.get(i - 1).id : 0, "next_id", i < list.size() - 1 ? list.get(i + 1).id : 0,
                "writer_comment", e.writerComment, "content", e.opened || e.limited || owned ? e.content : null);
    }

    private Object commentJson(Comment c, User me) {
        String userName = data.users.stream().filter(u -> u.id == c.userId).map(u -> u.name).findFirst().orElse("");
        return map("id", c.id, "user_name", userName, "content", c.content, "like_count", c.likeCount,
                "liked", me != null && c.likedBy.contains(me.id), "owned", me != null && c.userId == me.id);
    }

    /** One page of the list: page 0 and 1 are the first; per_page, else 10 items. */
    private static <T> Object page(List<T> all, Map<String, String> q, Function<T, Object> json) {
        int page = Math.max(1, number(q, "page", 1));
        int per = number(q, "per_page", 10);
        if (per <= 0) per = 10;
        int total = all.size(), pages = (total + per - 1) / per;
        List<Object> items = all.subList(Math.min((page - 1) * per, total), Math.min(page * per, total))
                .stream().map(json).collect(Collectors.toList());
        return map("has_next", page < pages, "items", items, "page", page, "total_count", total,
                "has_prev", page > 1, "item_per_page", per, "pages", pages);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---- HTTP ----

    private static int number(Map<String, String> q, String key, int otherwise) {
        String v = q.get(key);
        try {
            return blank(v) ? otherwise : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + key + "=" + v);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream image = in) {
            return image.readAllBytes();
        }
    }

    private static String text(InputStream in) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return r.lines().collect(Collectors.joining("\n"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** seed.json (keys lower_case_with_underscores), then changed by the requests. */
    private static final class Seed {
        String locale;
        JsonObject version;
        List<Genre> genres;
        List<User> users;
        List<Title> titles;
        List<Episode> episodes;
        List<Comment> comments;
        Map<String, List<Banner>> banners;
        Map<String, List<Notice>> notices;
    }

    private static final class Genre {
        int id, sectionId;
        String name;
    }

    /** owned: ids of the episodes the user bought. */
    private static final class User {
        int id, coin;
        String email, password, name;
        List<Integer> owned = new ArrayList<>();
    }

    /** writers: user ids. */
    private static final class Title {
        int id, sectionId, likeCount;
        String channel, name, description, coverImageUrl, bannerImageUrl;
        boolean finished;
        List<Integer> genres, writers;
        List<String> weekdays;
    }

    /** A title's episodes go by id. opened: free; limited: readable without buying. */
    private static final class Episode {
        int id, titleId, coin, likeCount;
        String name, writerComment, content;
        boolean opened, limited;
        List<Integer> likedBy = new ArrayList<>();
    }

    /** Newer comments have higher ids; likeCount includes the likes of likedBy. */
    private static final class Comment {
        int id, episodeId, userId, likeCount;
        String content;
        List<Integer> likedBy = new ArrayList<>();
    }

    /** titleId 0: a banner without a title. */
    private static final class Banner {
        String imageUrl;
        int titleId;
    }

    private static final class Notice {
        long id;
        String title;
    }

    /** An error answer: status and message. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
