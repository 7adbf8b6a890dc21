/*
 * Robolectric tests for app start-up: SplashActivity choosing between LoginActivity and UserList,
 * its storage permission request, and LoginActivity signing in against the local StoryServer. next
 * and afterSplash report which screen an activity started. logIn drives the real login button with
 * AsyncTasks run inline, so results and stored preferences can be asserted once the main looper
 * idles.
 */
package com.zalrevik;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest {
    Application app = RuntimeEnvironment.getApplication();
    String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /**
     * Gives the class name relative to the package, such as ".LoginActivity"; this throws
     * NullPointerException if no activity was started.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    String afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts at once. The next screen starts only after a delay, and 1500 ms of
        // simulated looper time covers it.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void splashOpensLoginOrRestoresTheStoredSession() {
        shadowOf(app).grantPermissions(storage);
        assertEquals(".LoginActivity", afterSplash());

        // Each key is stored with its own name as its value, so the assertion below shows which
        // preference fed which InstaProcess field.
        for (String key : new String[]{"userid", "cooki", "csrf", "sessionid"}) Helper.setStringPreference(app, key, key);
        assertEquals(".UserList", afterSplash());
        assertEquals("userid cooki csrf sessionid",
                InstaProcess.ds_user_id + " " + InstaProcess.cookies + " " + InstaProcess.csrf + " " + InstaProcess.sessionId);
    }

    @Test
    public void splashAsksForStorageAndClosesWhenRefused() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertArrayEquals(storage, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // With both permissions granted the splash goes on to login. Denying one of the two is
        // enough for the toast and for finishing.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_HOME_PAGE, storage, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(".LoginActivity", next(splash));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_HOME_PAGE, storage, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals("Please allow permission to enjoy this app", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    LoginActivity logIn(String username, String password) throws Exception {
        // Passing null starts the server if needed but does not log in, so the button performs the
        // login itself.
        StoriesTest.standIn(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edtUsername.setText(username);
        login.edtPassword.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // doInBackground already ran inline during the click; idling the looper delivers
        // onPostExecute.
        shadowOf(getMainLooper()).idle();
        return login;
    }

    @Test
    public void loginStoresTheSessionTheSplashReads() throws Exception {
        LoginActivity login = logIn("bob", "bob-pw");
        assertEquals(".UserList", next(login));
        assertTrue(login.isFinishing());
        assertEquals("2", Helper.getStringPreference(app, "userid"));
        String cookies = Helper.getStringPreference(app, "cooki");
        // login appends "; " after every cookie pair, so a match that ends in ";" checks the whole
        // stored value, not just a prefix of it.
        assertTrue(cookies.contains("sessionid=" + Helper.getStringPreference(app, "sessionid") + ";"));
        assertTrue(cookies.contains("csrftoken=" + Helper.getStringPreference(app, "csrf") + ";"));
    }

    @Test
    public void loginRefusesAWrongPasswordOrAnEmptyField() throws Exception {
        LoginActivity login = logIn("bob", "alice-pw");
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        logIn("", "bob-pw");
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
    }
}
