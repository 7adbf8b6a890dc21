/*
 * Shows a splash layout, asks for storage read and write permissions, then routes to UserList when
 * a saved login exists or to LoginActivity otherwise. A non-empty "userid" preference counts as a
 * saved session: its cookie, csrf, user id and session id values are copied from preferences into
 * InstaProcess before UserList starts. The routing runs either after a 1.5-second delay when no
 * permission prompt is needed, or from onRequestPermissionsResult once the prompt is answered.
 */
package com.zalrevik;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay before routing, in milliseconds: 1500 ms is 1.5 seconds.
     */
    private static int SPLASH_TIME_OUT = 1500;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult to
     * recognise the answer to this prompt.
     */
    public static int REQUEST_HOME_PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();

        // The prompt is shown only when both permissions are missing; if either one is already
        // granted, the delayed routing below runs instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_HOME_PAGE
            );
        } else {
            // The Handler is created on the main thread, so run executes on the UI thread once
            // SPLASH_TIME_OUT has passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Helper.getStringPreference(SplashActivity.this, "userid").equals("")) {
                        InstaProcess.setCookies(Helper.getStringPreference(SplashActivity.this, "cooki"));
                        InstaProcess.setCsrf(Helper.getStringPreference(SplashActivity.this, "csrf"), null);
                        InstaProcess.setDs_user_id(Helper.getStringPreference(SplashActivity.this, "userid"));
                        InstaProcess.setSessionId(Helper.getStringPreference(SplashActivity.this, "sessionid"));

                        Intent i = new Intent(SplashActivity.this, UserList.class);
                        // Finishing before starting the next screen removes the splash from the
                        // back stack, so back from that screen leaves the app instead of returning
                        // here.
                        SplashActivity.this.finish();
                        startActivity(i);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    } else {
                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        SplashActivity.this.finish();
                        startActivity(i);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }


                }
            }, SPLASH_TIME_OUT);

        }

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {

        try {
            if (requestCode == REQUEST_HOME_PAGE) {
                // Indexes 0 and 1 follow the order of the array passed to requestPermissions: read
                // first, then write.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED) {


                    if (!Helper.getStringPreference(SplashActivity.this, "userid").equals("")) {
                        InstaProcess.setCookies(Helper.getStringPreference(SplashActivity.this, "cooki"));
                        InstaProcess.setCsrf(Helper.getStringPreference(SplashActivity.this, "csrf"), null);
                        InstaProcess.setDs_user_id(Helper.getStringPreference(SplashActivity.this, "userid"));
                        InstaProcess.setSessionId(Helper.getStringPreference(SplashActivity.this, "sessionid"));

                        // Same routing as the delayed path, but it runs straight away once
                        // permission is granted.
                        Intent i = new Intent(SplashActivity.this, UserList.class);
                        SplashActivity.this.finish();
                        startActivity(i);
                    } else {
                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        SplashActivity.this.finish();
                        startActivity(i);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }


                } else {
                    // Permission Denied
                    Helper.showToast(this, "Please allow permission to enjoy this app", Toast.LENGTH_LONG);
                    // A denial closes the splash without opening any other screen.
                    SplashActivity.this.finish();
                }
            }
        }catch (Exception e){
            // Catches failures such as an empty grantResults array, which Android delivers when
            // the prompt is interrupted; the message shows and the splash stays open.
            Helper.showToast(this, "Please allow permission to enjoy this app, try later or restart app", Toast.LENGTH_LONG);
        }
    }
}
