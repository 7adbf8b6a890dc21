/*
 * Robolectric tests for the signed-in screens (home list, search, one user's story grid, and the
 * photo and video viewers), run against a StoryServer that standIn starts in-process. Each test
 * begins logged in as alice, with AsyncTasks run inline, and reads results after idling the main
 * looper. Helpers start a screen, list its user names, or tap a story cell and check the viewer it
 * opens.
 */
package com.zalrevik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.net.ServerSocket;

import server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    Context app = RuntimeEnvironment.getApplication();

    /** Starts the stand-in server unless "server" names a running one; logs in when given a user. */
    static void standIn(String username) throws Exception {
        // Once server points at localhost, whether through the "server" property or an earlier
        // call, no new server is started.
        if (!InstaProcess.server.startsWith("http://localhost")) {
            // Binding port 0 lets the system pick a free port; closing the socket releases that
            // number so StoryServer can bind it.
            ServerSocket socket = new ServerSocket(0);
            socket.close();
            StoryServer.main(new String[]{"stubs/server/accounts.txt", "" + socket.getLocalPort()});
            InstaProcess.server = "http://localhost:" + socket.getLocalPort() + "/";
        }
        // doInBackground then runs on the calling thread, so network calls finish before execute
        // returns; onPostExecute still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (username != null) InstaProcess.login(username, username + "-pw");
    }

    @Before
    public void setUp() throws Exception {
        standIn("alice");
    }

    <T extends SearchUserActivity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    String usernames(SearchUserActivity activity) {
        String names = "";
        // Every name is followed by a space, so an empty list gives "" and two users give "bob
        // carol ".
        for (DataObject user : activity.searchUserList) names += user.getmUsername() + " ";
        return names;
    }

    @Test
    public void homeListsAccountsWithStoriesOpensThemAndPreviewsPictures() {
        UserList home = start(UserList.class);
        assertEquals("bob carol ", usernames(home));
        // The second laid-out row is carol; its row click opens StoryActivity with her name and id
        // 3.
        home.mRecyclerView.getChildAt(1).performClick();
        Intent story = shadowOf(home).getNextStartedActivity();
        assertEquals(".StoryActivity", story.getComponent().getShortClassName());
        assertEquals("carol 3", story.getStringExtra("username") + " " + story.getStringExtra("userid"));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(".SearchUserActivity", SplashLoginTest.next(home));

        // A picture tap fills the preview. The first back only hides it, and the second finishes
        // the screen.
        home.mRecyclerView.getChildAt(0).findViewById(R.id.img_user).performClick();
        assertEquals(View.VISIBLE, home.viewPreview.getVisibility());
        assertEquals("bob", home.txtUsername.getText().toString());
        home.onBackPressed();
        assertEquals(View.GONE, home.viewPreview.getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void searchListsMatchesAndEmptyQuerySendsNothing() {
        SearchUserActivity search = start(SearchUserActivity.class);
        // With no query typed, done sends nothing: the progress bar stays hidden and no toast
        // appears.
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals(View.GONE, search.progressbar.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The server lowercases the query and matches full names as well as user names, so "BOB"
        // also returns carol, whose user name lacks "bob".
        search.searchViewAndroidActionBar.setQuery("BOB", true);
        shadowOf(getMainLooper()).idle();
        assertEquals("bob carol ", usernames(search));

        // Passing false only fills the box, and done starts the search. The old results stay until
        // the looper idles; then the empty result clears the list and shows the no-story toast.
        search.searchViewAndroidActionBar.setQuery("nobody", false);
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals("bob carol ", usernames(search));
        shadowOf(getMainLooper()).idle();
        assertEquals("", usernames(search));
        assertEquals(app.getString(R.string.no_story), ShadowToast.getTextOfLatestToast());

        search.searchViewItem.collapseActionView();
        assertTrue(search.isFinishing());
    }

    StoryActivity stories(String userid) {
        Intent intent = new Intent().putExtra("username", "user" + userid).putExtra("userid", userid);
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return story;
    }

    /** Taps a cell, starts the screen it opens and returns that screen's URL. */
    String open(StoryActivity story, int position, int badge, Class<? extends ImageActivity> screen) {
        // Calling getView with no convertView builds a fresh cell for that position.
        View cell = story.mAdapter.getView(position, null, story.gridView);
        assertEquals(badge, cell.findViewById(R.id.img_video).getVisibility());
        cell.findViewById(R.id.img_story).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("user2", Robolectric.buildActivity(screen, intent).setup().get().getSupportActionBar().getTitle());
        return intent.getStringExtra("url");
    }

    @Test
    public void photoAndVideoOpenTheirScreens() {
        StoryActivity story = stories("2");
        assertEquals(2, story.gridView.getCount());
        assertTrue(open(story, 0, View.GONE, ImageActivity.class).endsWith("/media/2_0.jpg"));
        // Item 1 of user 2 is listed by its .png thumbnail, media/2_1.png, yet the viewer gets
        // media/2_1.mp4, the videoMap entry that InstaProcess.stories stored for that thumbnail.
        assertTrue(open(story, 1, View.VISIBLE, VideoActivity.class).endsWith("/media/2_1.mp4"));
    }

    @Test
    public void noStoriesOrNoNetworkShowToasts() {
        assertEquals(0, stories("1").gridView.getCount());
        assertEquals(app.getString(R.string.no_story), ShadowToast.getTextOfLatestToast());

        // Clearing the active network makes Helper.isNetwork false, so the network toast appears
        // instead of a load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        stories("2");
        assertEquals(app.getString(R.string.internet_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test(expected = IOException.class)
    public void storiesNeedAValidSession() throws Exception {
        // The forged sessionid matches no server session, so the /api/ request gets 403 and
        // HttpURLConnection.getInputStream throws IOException.
        InstaProcess.setCookies("sessionid=forged; ");
        InstaProcess.stories("2", null);
    }
}
