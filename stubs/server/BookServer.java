/*
 * Replacement for the app's REST server, which can't be had: a small server on the JDK's HTTP
 * server and Gson that implements every endpoint the app calls from the data in
 * stubs/server/data.json (read relative to the project root). It checks credentials and tokens,
 * keeps favourites, shelves, profiles and passwords in memory, and serves the PDF files (PDFBox),
 * text files and cover images (java.awt) it makes itself, at URLs built from its own address.
 * Start: BookServer.start(0) from tests, or
 *   mvn -q compile exec:java -Dexec.mainClass=server.BookServer [-Dexec.args=PORT]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BookServer {

    public static final String DATA_FILE = "stubs/server/data.json";

    // --- the data file's shapes (field names are its keys) ---
    static class Data { int newDays, hotCount, tokenMinutes; boolean allowPasswordChange;
        List<User> users; List<Cat> categories; List<FileType> fileTypes; List<Doc> documents; List<Event> events; }
    static class User { int userId, orgId; String usersName, password, firstName, lastName, orgName, positionName,
        sectionName, lastLogin; int countLoginFalse; List<Integer> favorites, shelf; }
    static class Cat { int id, parent, seq; String th, en; }
    static class FileType { int id; String name, ext; }
    static class Doc { int id, cat, type, pages, daysAgo, views, downloads, price; boolean promoted;
        String name, author, about, ordering; }
    static class Event { int id, month, day, days; String start, end, name, detail, userType; List<Integer> docs; }
    static class Token { String value; long until; }

    final Data data;
    final HttpServer http;
    final String base;
    final Gson gson = new Gson();
    final LocalDate today = LocalDate.now();
    final Map<String, Token> tokens = new HashMap<>();          // "clientId|userId" -> token
    final Map<String, String> notificationKeys = new HashMap<>(); // clientId -> last notification key
    final Map<Integer, Set<Integer>> favorites = new HashMap<>(), shelves = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();          // "/files/..." -> bytes

    BookServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        }
        for (User u : data.users) {
            favorites.put(u.userId, new LinkedHashSet<>(u.favorites == null ? new ArrayList<Integer>() : u.favorites));
            shelves.put(u.userId, new LinkedHashSet<>(u.shelf == null ? new ArrayList<Integer>() : u.shelf));
        }
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (Doc d : data.documents) {
            files.put(docPath(d), d.type == 1 ? makePdf(d) : makeText(d));
            files.put("/files/cover/" + d.id + ".png", makeImage(d.id, String.valueOf(d.id), 240, 320));
        }
        for (Cat c : data.categories) files.put("/files/cate/" + c.id + ".png", makeImage(c.id * 7, c.en.substring(0, 1), 160, 160));
        ExecutorService pool = Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "book-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger("org.apache.pdfbox");

    /** Starts a server on the port (0 = any free one); url() gives its address. */
    public static BookServer start(int port) throws IOException {
        BookServer s = new BookServer(port);
        s.http.start();
        return s;
    }

    /** The endpoint the app appends its paths to, e.g. http://127.0.0.1:PORT */
    public String url() { return base; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        QUIET.setLevel(java.util.logging.Level.SEVERE); // PDFBox's notes on the fonts it substitutes
        BookServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Book server at " + s.url() + "  (run the app with -Dibook.endpoint=" + s.url() + ")");
        Thread.currentThread().join();
    }

    // --- HTTP ---
    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            byte[] file;
            synchronized (this) { file = files.get(path); }
            if (file != null) {
                body = file;
                type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "text/plain; charset=UTF-8";
            } else if (path.startsWith("/doc/")) {
                body = sharePage(path.substring(5)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JsonObject req = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                Object reply;
                synchronized (this) { reply = reply(path, req); }
                if (reply == null) { status = 404; reply = map("result", "false", "message", "no such path " + path); }
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = gson.toJson(map("result", "false", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The reply for one REST call, or null for an unknown path. */
    Object reply(String path, JsonObject q) {
        int userId = num(q, "userId");
        User user = user(userId);
        String client = str(q, "clientId");
        switch (path) {
            case "/authen/authenUser": return authen(q, client);
            case "/authen/registerDevice": {
                notificationKeys.put(client, str(q, "notificationKey"));
                String token = userId == 0 || user != null ? token(client, userId) : null;
                return map("result", "true", "clientId", client, "accessToken", token, "websiteLinkUrl", base + "/doc/");
            }
            case "/fileType/getFileTypeList": {
                List<Object> list = new ArrayList<>();
                for (FileType f : data.fileTypes) list.add(map("fileTypeId", f.id, "fileTypeName", f.name, "fileTypeList", f.ext));
                return map("result", "true", "fileTypeList", list);
            }
            case "/user/checkChangePassword": return map("result", String.valueOf(data.allowPasswordChange));
            default:
        }
        if (!path.matches("/(authen|category|document|event|user)/\\w+")) return null;
        Token t = tokens.get(client + "|" + userId);
        String sent = str(q, "accessToken");
        if (t == null || sent == null || !sent.equals(t.value) || t.until < System.currentTimeMillis())
            return map("result", "tokenExpire");
        Map<String, Object> ok = map("result", "true", "accessToken", t.value, "clientId", client, "userId", userId);
        int dataId = num(q, "dataId"), start = num(q, "startItem"), count = num(q, "itemCount");
        Doc doc = doc(num(q, "documentId"));
        switch (path) {
            case "/authen/getMenuListByUserId":
                return with(ok, "menuList", categoryList(page(children(0), start, count), false));
            case "/category/getCategoryTypeList":
                return with(ok, "categoryList", categoryList(page(children(0), start, count), false));
            case "/category/getCategoryListAll":
                return with(ok, "categoryList", categoryList(page(children(0), start, count), true));
            case "/category/getCategoryListByCategoryId":
                return with(ok, "categoryList", categoryList(children(dataId), false));
            case "/document/getNewDocumentListByCategoryId":
                return with(ok, "documentList", docList(page(sorted(inTree(dataId), true), start, count), userId));
            case "/document/getHotDocumentListByCategoryId":
                return with(ok, "documentList", docList(page(sorted(inTree(dataId), false), start, count), userId));
            case "/document/getDocumentListByCategoryId":
                return with(ok, "documentList", docList(page(sorted(inTree(dataId), true), start, count), userId));
            case "/document/getDocumentListPublicRelations": {
                List<Doc> list = new ArrayList<>();
                for (Doc d : data.documents) if (d.promoted) list.add(d);
                return with(ok, "documentList", docList(sorted(list, true), userId));
            }
            case "/document/getDocumentListByUserId":
                return with(ok, "documentList", docList(docs(shelves.get(userId)), userId));
            case "/document/getDocumentListByFavorite": {
                List<Doc> list = docs(favorites.get(userId));
                list.retainAll(inTree(dataId));
                return with(ok, "documentList", docList(list, userId));
            }
            case "/document/getDocumentListBySearch":
                return with(ok, "documentList", docList(sorted(search(q), true), userId));
            case "/document/getDocumentDetail":
                if (doc == null) return map("result", "false");
                doc.views++;
                ok.putAll(document(doc, userId));
                return ok;
            case "/document/saveFavorite":
            case "/document/saveDownload":
            case "/document/deleteDocument":
            case "/document/deleteDocumentList":
            case "/document/saveShare":
                if (user == null || (doc == null && !path.endsWith("List"))) return map("result", "false");
                if (path.endsWith("saveFavorite")) {
                    if (q.has("isFavorite") && q.get("isFavorite").getAsBoolean()) favorites.get(userId).add(doc.id);
                    else favorites.get(userId).remove(doc.id);
                } else if (path.endsWith("saveDownload")) {
                    if (shelves.get(userId).add(doc.id)) doc.downloads++;
                } else if (path.endsWith("deleteDocument")) {
                    shelves.get(userId).remove(doc.id);
                } else if (path.endsWith("deleteDocumentList")) {
                    shelves.get(userId).clear();
                }
                return ok;
            case "/event/getEventList": {
                LocalDate from = date(str(q, "startDate")), to = date(str(q, "endDate"));
                List<Object> list = new ArrayList<>();
                for (Event e : data.events) {
                    if ((to == null || !start(e).isAfter(to)) && (from == null || !end(e).isBefore(from)))
                        list.add(event(e));
                }
                return with(ok, "eventList", list);
            }
            case "/event/getEventDetail": {
                Event e = null;
                for (Event x : data.events) if (x.id == num(q, "eventId")) e = x;
                if (e == null) return map("result", "false");
                List<Object> list = new ArrayList<>();
                for (Doc d : docs(e.docs)) list.add(map("documentId", d.id, "documentName", d.name,
                        "documentImage", base + "/files/cover/" + d.id + ".png", "countView", d.views, "countDownload", d.downloads));
                ok.putAll(event(e));
                return with(ok, "eventDetail", e.detail, "userType", e.userType, "documentList", list);
            }
            case "/user/getUserProfile":
                if (user == null) return map("result", "false");
                return with(ok, "usersName", user.usersName, "fullName", user.firstName + " " + user.lastName,
                        "firstName", user.firstName, "lastName", user.lastName, "orgId", user.orgId, "orgName", user.orgName,
                        "positionName", user.positionName, "sectionName", user.sectionName, "countLoginFalse", user.countLoginFalse);
            case "/user/updateUserProfile":
                if (user == null) return map("result", "false");
                if (str(q, "sectionName") != null) user.sectionName = str(q, "sectionName");
                if (str(q, "positionName") != null) user.positionName = str(q, "positionName");
                return with(ok, "sectionName", user.sectionName, "positionName", user.positionName);
            case "/user/changePassword": {
                String oldPass = str(q, "oldPassword"), newPass = str(q, "newPassword");
                if (user == null || !user.password.equals(oldPass)) return map("result", "false", "message", "wrong password");
                if (newPass == null || newPass.isEmpty() || !newPass.equals(str(q, "confirmPassword")))
                    return map("result", "false", "message", "new password not confirmed");
                user.password = newPass;
                return ok;
            }
            default: return null;
        }
    }

    Object authen(JsonObject q, String client) {
        String name = str(q, "username"), pass = str(q, "oldPassword");
        for (User u : data.users) {
            if (!u.usersName.equals(name)) continue;
            if (!u.password.equals(pass)) {
                u.countLoginFalse++;
                return map("result", false, "countLoginFalse", u.countLoginFalse);
            }
            String last = u.lastLogin != null ? u.lastLogin : stamp(LocalDateTime.now());
            u.lastLogin = stamp(LocalDateTime.now());
            u.countLoginFalse = 0;
            return map("result", true, "userId", u.userId, "usersName", u.usersName, "fullName", u.firstName + " " + u.lastName,
                    "orgId", u.orgId, "accessToken", token(client, u.userId), "lastLogin", last, "countLoginFalse", 0);
        }
        return map("result", false);
    }

    /** The one token of (clientId, userId): kept while it lasts, a new one after. */
    String token(String client, int userId) {
        String key = client + "|" + userId;
        Token t = tokens.get(key);
        if (t == null || t.until < System.currentTimeMillis()) {
            t = new Token();
            t.value = UUID.randomUUID().toString();
            tokens.put(key, t);
        }
        t.until = System.currentTimeMillis() + data.tokenMinutes * 60000L;
        return t.value;
    }

    // --- categories ---
    Cat cat(int id) {
        for (Cat c : data.categories) if (c.id == id) return c;
        return null;
    }

    List<Cat> children(int parent) {
        List<Cat> list = new ArrayList<>();
        for (Cat c : data.categories) if (c.parent == parent) list.add(c);
        list.sort(Comparator.comparingInt(c -> c.seq));
        return list;
    }

    List<Object> categoryList(List<Cat> cats, boolean tree) {
        List<Object> list = new ArrayList<>();
        for (Cat c : cats) {
            Map<String, Object> m = map("categoryId", c.id, "refCategoryId", c.parent, "categoryNameTH", c.th, "categoryNameEN", c.en,
                    "categoryImage", base + "/files/cate/" + c.id + ".png", "countSub", children(c.id).size(), "sequenceNo", c.seq);
            if (tree) m.put("subCategory", categoryList(children(c.id), true));
            list.add(m);
        }
        return list;
    }

    /** Ids from the category up to the top, itself first. */
    List<Integer> lineage(int catId) {
        List<Integer> ids = new ArrayList<>();
        for (Cat c = cat(catId); c != null; c = cat(c.parent)) ids.add(c.id);
        return ids;
    }

    /** Documents of the category and all its sub-categories (0: all). */
    List<Doc> inTree(int catId) {
        List<Doc> list = new ArrayList<>();
        for (Doc d : data.documents) if (catId == 0 || lineage(d.cat).contains(catId)) list.add(d);
        return list;
    }

    // --- documents ---
    Doc doc(int id) {
        for (Doc d : data.documents) if (d.id == id) return d;
        return null;
    }

    List<Doc> docs(Iterable<Integer> ids) {
        List<Doc> list = new ArrayList<>();
        if (ids != null) for (int id : ids) if (doc(id) != null) list.add(doc(id));
        return list;
    }

    /** Newest first, or most viewed and downloaded first. */
    static List<Doc> sorted(List<Doc> list, boolean newest) {
        List<Doc> out = new ArrayList<>(list);
        if (newest) out.sort(Comparator.comparingInt((Doc d) -> d.daysAgo).thenComparingInt(d -> d.id));
        else out.sort(Comparator.comparingInt((Doc d) -> -(d.views + d.downloads)).thenComparingInt(d -> d.id));
        return out;
    }

    /** Items start..start+count-1 (1-based); count 0 means to the end. */
    static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.min(Math.max(start, 1) - 1, list.size());
        int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
        return new ArrayList<>(list.subList(from, to));
    }

    List<Object> docList(List<Doc> docs, int userId) {
        List<Object> list = new ArrayList<>();
        for (Doc d : docs) list.add(document(d, userId));
        return list;
    }

    FileType fileType(int id) {
        for (FileType f : data.fileTypes) if (f.id == id) return f;
        return null;
    }

    String docPath(Doc d) { return "/files/doc/" + d.id + "." + fileType(d.type).ext; }

    Map<String, Object> document(Doc d, int userId) {
        List<Integer> line = lineage(d.cat);
        Collections.reverse(line);
        String[] names = new String[3];
        for (int i = 0; i < line.size() && i < 3; i++) names[i] = cat(line.get(i)).th;
        Set<Integer> fav = favorites.get(userId), shelf = shelves.get(userId);
        double kb = files.get(docPath(d)).length / 1024.0;
        LocalDate published = today.minusDays(d.daysAgo);
        return map("documentId", d.id, "documentName", d.name, "author", d.author, "about", d.about,
                "documentImage", base + "/files/cover/" + d.id + ".png", "documentFile", base + docPath(d),
                "categoryId", d.cat, "categoryType", names[0], "category", names[1], "categorySub", names[2],
                "fileType", fileType(d.type).name, "fileSize", Math.round(kb * 10) / 10.0,
                "fileSizeString", String.format(Locale.US, "%.1f KB", kb),
                "startDate", thai(published), "printDate", thai(published.minusDays(14)), "ordering", d.ordering,
                "price", d.price, "priceSale", d.price > 0 ? String.valueOf(d.price) : null,
                "countView", d.views, "countDownload", d.downloads,
                "isFavorite", fav != null && fav.contains(d.id), "isForSale", d.price > 0,
                "isNew", d.daysAgo <= data.newDays, "isHot", d.views + d.downloads >= data.hotCount,
                "statusDocument", shelf != null && shelf.contains(d.id) ? 2 : d.price > 0 ? 3 : 1);
    }

    List<Doc> search(JsonObject q) {
        String text = str(q, "textSearch");
        LocalDate from = date(str(q, "startDate")), to = date(str(q, "endDate"));
        int type = num(q, "categoryTypeId"), main = num(q, "categoryId"), sub = num(q, "categorySubId"), file = num(q, "fileTypeId");
        List<Doc> out = new ArrayList<>();
        for (Doc d : data.documents) {
            List<Integer> line = lineage(d.cat);
            LocalDate published = today.minusDays(d.daysAgo);
            if (text != null && !text.trim().isEmpty() && !(has(d.name, text) || has(d.author, text) || has(d.about, text))) continue;
            if ((type != 0 && !line.contains(type)) || (main != 0 && !line.contains(main)) || (sub != 0 && !line.contains(sub))) continue;
            if ((file != 0 && d.type != file) || (from != null && published.isBefore(from)) || (to != null && published.isAfter(to))) continue;
            Boolean match = null;
            if (q.has("searchList") && q.get("searchList").isJsonArray()) {
                for (JsonElement e : q.getAsJsonArray("searchList")) {
                    JsonObject row = e.getAsJsonObject();
                    String word = str(row, "textSearch");
                    if (word == null || word.trim().isEmpty()) continue;
                    int field = num(row, "searchTypeString"), op = num(row, "operatorType");
                    boolean m = has(field == 2 ? d.author : field == 3 ? d.about : d.name, word);
                    if (match == null) match = op == 3 ? !m : m;
                    else match = op == 2 ? match || m : op == 3 ? match && !m : match && m;
                }
            }
            if (match == null || match) out.add(d);
        }
        return out;
    }

    static boolean has(String field, String word) {
        return field != null && field.toLowerCase(Locale.ROOT).contains(word.trim().toLowerCase(Locale.ROOT));
    }

    // --- events and dates ---
    LocalDate start(Event e) {
        LocalDate month = today.withDayOfMonth(1).plusMonths(e.month);
        return month.withDayOfMonth(Math.min(e.day, month.lengthOfMonth()));
    }

    LocalDate end(Event e) { return start(e).plusDays(Math.max(e.days, 1) - 1); }

    Map<String, Object> event(Event e) {
        return map("eventId", e.id, "eventName", e.name, "startDate", thai(start(e)) + " " + e.start, "endDate",
                thai(end(e)) + " " + e.end, "startTime", e.start, "endTime", e.end);
    }

    /** "dd/MM/yyyy" with the Buddhist-era year. */
    static String thai(LocalDate d) {
        return String.format(Locale.US, "%02d/%02d/%04d", d.getDayOfMonth(), d.getMonthValue(), d.getYear() + 543);
    }

    static String stamp(LocalDateTime t) {
        return thai(t.toLocalDate()) + String.format(Locale.US, " %02d:%02d", t.getHour(), t.getMinute());
    }

    /** Reads "d/M/yyyy" (Buddhist era when the year is past 2400), ignoring a time after it; null if none. */
    static LocalDate date(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            String[] p = s.trim().split("\\s+")[0].split("/");
            int y = Integer.parseInt(p[2]);
            return LocalDate.of(y > 2400 ? y - 543 : y, Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // --- files it makes ---
    /** Made on first use, so after main has quietened PDFBox's notes on the fonts it substitutes. */
    static class Fonts {
        static final PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        static final PDType1Font plain = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    }

    /** A PDF of the document's pages: a contents page linking to each chapter, and an outline. */
    static byte[] makePdf(Doc d) {
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int pages = Math.max(d.pages, 3);
            PDDocumentOutline outline = new PDDocumentOutline();
            pdf.getDocumentCatalog().setDocumentOutline(outline);
            pdf.getDocumentInformation().setTitle(d.name);
            pdf.getDocumentInformation().setAuthor(d.author);
            List<PDPage> list = new ArrayList<>();
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A5);
                pdf.addPage(page);
                list.add(page);
            }
            for (int i = 0; i < pages; i++) {
                PDPage page = list.get(i);
                try (PDPageContentStream cs = new PDPageContentStream(pdf, page)) {
                    cs.setNonStrokingColor(new Color(40, 60, 120));
                    cs.addRect(0, 560, PDRectangle.A5.getWidth(), 35);
                    cs.fill();
                    line(cs, Fonts.bold, 18, 40, 520, i == 0 ? "Document " + d.id + ": contents" : "Chapter " + i);
                    line(cs, Fonts.plain, 11, 40, 495, ascii(d.name) + " / " + ascii(d.author));
                    line(cs, Fonts.plain, 11, 40, 475, ascii(d.about));
                    line(cs, Fonts.plain, 10, 40, 30, "Page " + (i + 1) + " of " + pages);
                    for (int c = 1; i == 0 && c < pages; c++) line(cs, Fonts.plain, 13, 60, 430 - c * 25, "Chapter " + c + " ...... page " + (c + 1));
                }
                if (i == 0) continue;
                PDPageFitDestination dest = new PDPageFitDestination();
                dest.setPage(page);
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Chapter " + i);
                item.setDestination(dest);
                outline.addLast(item);
                PDActionGoTo go = new PDActionGoTo();
                go.setDestination(dest);
                PDAnnotationLink link = new PDAnnotationLink();
                link.setRectangle(new PDRectangle(55, 425 - i * 25, 200, 20));
                link.setAction(go);
                list.get(0).getAnnotations().add(link);
            }
            pdf.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void line(PDPageContentStream cs, PDType1Font font, float size, float x, float y, String text) throws IOException {
        cs.setNonStrokingColor(Color.BLACK);
        cs.beginText();
        cs.setFont(font, size);
        cs.newLineAtOffset(x, y);
        cs.showText(text);
        cs.endText();
    }

    /** The standard PDF fonts have no Thai: other letters become '?'. */
    static String ascii(String s) {
        return s == null ? "" : s.replaceAll("[^\\x20-\\x7e]+", "?");
    }

    static byte[] makeText(Doc d) {
        return (d.name + "\n" + d.author + "\n\n" + d.about + "\n\n[ ] one\n[ ] two\n[ ] three\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A PNG of one colour (from the seed) with a label in the middle. */
    static byte[] makeImage(int seed, String label, int w, int h) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((seed * 0.137f) % 1f, 0.55f, 0.85f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, w / 3));
            g.drawString(label, (w - g.getFontMetrics().stringWidth(label)) / 2, h / 2 + w / 9);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String sharePage(String id) {
        Doc d = id.matches("\\d{1,9}") ? doc(Integer.parseInt(id)) : null;
        String title = d == null ? "Not found" : d.name;
        return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + (d == null ? "" : "<p>" + d.author + "</p><p>" + d.about + "</p><a href=\"" + base + docPath(d) + "\">file</a>")
                + "</body></html>";
    }

    // --- small helpers ---
    User user(int id) {
        for (User u : data.users) if (u.userId == id) return u;
        return null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> with(Map<String, Object> m, Object... kv) {
        m.putAll(map(kv));
        return m;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
