package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Stand-in for the photo-sharing service's web API, which can't be had here: login, user search,
 * the accounts with stories, one account's stories, and the pictures and videos they point at.
 * Accounts and stories come from a data file (see accounts.txt). Start:
 * java stubs/server/StoryServer.java DATA PORT
 */
public class StoryServer {
    static List<String[]> accounts = new ArrayList<>();
    /** Session id to user id, one per login. */
    static Map<String, String> sessions = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args[0])))
            if (!line.startsWith("#") && !line.isEmpty()) accounts.add(line.split("\\|", -1));
        HttpServer http = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
        http.createContext("/", StoryServer::handle);
        http.start();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), media = "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/";
        String user = sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie")));
        String json = "", list = "";
        if (path.equals("/accounts/login/ajax/")) {
            Map<String, String> form = form(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            json = "{\"authenticated\": false}";
            for (String[] a : accounts)
                if (a[1].equals(form.get("username")) && a[3].equals(form.get("password"))) {
                    String session = UUID.randomUUID().toString();
                    sessions.put(session, a[0]);
                    for (String cookie : new String[]{"csrftoken=" + UUID.randomUUID(), "sessionid=" + session, "ds_user_id=" + a[0]})
                        ex.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/");
                    json = "{\"authenticated\": true, \"userId\": \"" + a[0] + "\"}";
                }
        } else if (path.equals("/web/search/topsearch/")) {
            String query = form(ex.getRequestURI().getRawQuery()).get("query").toLowerCase();
            for (String[] a : accounts)
                if (a[1].toLowerCase().contains(query) || a[2].toLowerCase().contains(query))
                    list += "," + user(a, media);
            json = "{\"users\": [" + list.replaceFirst(",", "") + "]}";
        } else if (path.startsWith("/api/") && user == null) {
            ex.sendResponseHeaders(403, -1);
        } else if (path.equals("/api/v1/feed/reels_tray/")) {
            for (String[] a : accounts)
                if (!a[4].isEmpty() && !a[0].equals(user)) list += "," + user(a, media);
            json = "{\"tray\": [" + list.replaceFirst(",", "") + "]}";
        } else if (path.matches("/api/v1/feed/user/.*/reel_media/")) {
            for (String[] a : accounts)
                for (int i = 0; a[0].equals(path.split("/")[5]) && i < a[4].length(); i++) {
                    String url = media + a[0] + "_" + i, picture = "\"image_versions2\": {\"candidates\": [{\"url\": \"" + url;
                    list += a[4].charAt(i) == 'p' ? ",{\"media_type\": 1, " + picture + ".jpg\"}]}}"
                            : ",{\"media_type\": 2, " + picture + ".png\"}]}, \"video_versions\": [{\"url\": \"" + url + ".mp4\"}]}";
                }
            json = "{\"items\": [" + list.replaceFirst(",", "") + "]}";
        } else if (path.startsWith("/media/")) {
            // A picture is a plain generated image, a video any bytes.
            String type = path.substring(path.lastIndexOf('.') + 1);
            ex.sendResponseHeaders(200, 0);
            // Unlike the real service's media, an .mp4 here is 1024 zero bytes rather than a
            // playable video, and any other suffix gets a blank 64×64 RGB image encoded in that
            // format.
            if (type.equals("mp4")) ex.getResponseBody().write(new byte[1024]);
            else ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), type, ex.getResponseBody());
        } else {
            ex.sendResponseHeaders(404, -1);
        }
        if (!json.isEmpty()) {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(json.getBytes("UTF-8"));
        }
        ex.close();
    }

    static String user(String[] a, String media) {
        return "{\"user\": {\"pk\": \"" + a[0] + "\", \"username\": \"" + a[1] + "\", \"full_name\": \"" + a[2]
                + "\", \"profile_pic_url\": \"" + media + a[0] + ".jpg\"}}";
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&"))
            form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        return form;
    }

    static String cookie(String header) {
        for (String pair : (header + "").split(";\\s*"))
            if (pair.startsWith("sessionid=")) return pair.substring(10);
        return "";
    }
}
