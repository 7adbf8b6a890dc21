package com.zalrevik;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Client of the photo-sharing service's web API. It keeps the signed-in session and sends its
 * cookies and csrf token with each request; a refused request (403 without a session) throws.
 */
public class InstaProcess {
    /**
     * The service's address; the system property "server" points it elsewhere (the stand-in server).
     */
    public static String server = System.getProperty("server", "https://www.instagram.com/");
    /**
     * Maps a video story's thumbnail URL, as stories lists it, to the video's URL.
     */
    public static Map<String, String> videoMap = new HashMap<>();
    static String cookies = "", csrf = "", ds_user_id = "", sessionId = "";

    public static void setCookies(String cookies) {
        InstaProcess.cookies = cookies;
    }

    public static void setCsrf(String csrf, Context context) {
        InstaProcess.csrf = csrf;
    }

    public static void setDs_user_id(String ds_user_id) {
        InstaProcess.ds_user_id = ds_user_id;
    }

    public static void setSessionId(String sessionId) {
        InstaProcess.sessionId = sessionId;
    }

    /**
     * Logs in and keeps the session; false when the user name or password is refused.
     */
    public static boolean login(String username, String password) throws Exception {
        HttpURLConnection c = open("accounts/login/ajax/");
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        JSONObject answer = new JSONObject(read(c.getInputStream()));
        if (!answer.getBoolean("authenticated")) return false;

        String all = "";
        for (int i = 1; c.getHeaderFieldKey(i) != null; i++) {
            if (!c.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) continue;
            String pair = c.getHeaderField(i).split(";")[0];
            all += pair + "; ";
            if (pair.startsWith("csrftoken=")) setCsrf(pair.substring(10), null);
            if (pair.startsWith("sessionid=")) setSessionId(pair.substring(10));
        }
        setCookies(all);
        setDs_user_id(answer.getString("userId"));
        return true;
    }

    public static List<DataObject> searchUser(String query) throws Exception {
        return users(get("web/search/topsearch/?query=" + URLEncoder.encode(query, "UTF-8")).getJSONArray("users"));
    }

    // The accounts with current stories, other than the signed-in one.
    public static List<DataObject> reelsTray() throws Exception {
        return users(get("api/v1/feed/reels_tray/").getJSONArray("tray"));
    }

    // One URL per story: a photo's image URL, or a video's thumbnail URL with its video in videoMap.
    public static List<String> stories(String userId, Context context) throws Exception {
        JSONArray items = get("api/v1/feed/user/" + userId + "/reel_media/").getJSONArray("items");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String url = item.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
            if (item.getInt("media_type") == 2)
                videoMap.put(url, item.getJSONArray("video_versions").getJSONObject(0).getString("url"));
            list.add(url);
        }
        return list;
    }

    private static List<DataObject> users(JSONArray array) throws Exception {
        List<DataObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject user = array.getJSONObject(i).getJSONObject("user");
            list.add(new DataObject(user.getString("pk"), user.getString("username"),
                    user.getString("full_name"), user.getString("profile_pic_url")));
        }
        return list;
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestProperty("Cookie", cookies);
        c.setRequestProperty("X-CSRFToken", csrf);
        return c;
    }

    private static JSONObject get(String path) throws Exception {
        return new JSONObject(read(open(path).getInputStream()));
    }

    private static String read(InputStream in) {
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
