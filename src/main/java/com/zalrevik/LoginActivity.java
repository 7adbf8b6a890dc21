/*
 * Validates the two fields and the network on the button's click, then runs InstaProcess.login in
 * DoLogin off the main thread while the progress bar shows. A true result means InstaProcess's
 * static session fields are filled, and onPostExecute copies them into preferences before opening
 * UserList. Any false result, whether the password was refused or the request failed, leaves the
 * screen open with a toast.
 */
package com.zalrevik;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Login screen. It signs in through InstaProcess, stores the session under the preference names
 * SplashActivity reads, and opens UserList.
 */
public class LoginActivity extends AppCompatActivity {
    EditText edtUsername, edtPassword;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUsername = findViewById(R.id.edt_username);
        edtPassword = findViewById(R.id.edt_password);
        progressbar = findViewById(R.id.progressbar);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = edtUsername.getText().toString(), password = edtPassword.getText().toString();
                // An empty field stops here with a toast, and no request is sent.
                if (username.length() == 0 || password.length() == 0) {
                    Helper.showToast(LoginActivity.this, getString(R.string.empty_field), Toast.LENGTH_LONG);
                } else if (!Helper.isNetwork(LoginActivity.this)) {
                    Helper.showToast(LoginActivity.this, getString(R.string.internet_problem), Toast.LENGTH_LONG);
                } else {
                    new DoLogin().execute(username, password);
                }
            }
        });
    }

    private class DoLogin extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Any exception, such as a network error or a reply without "authenticated", becomes
            // false, so the user sees the same login-failed toast as for a wrong password.
            try {
                return InstaProcess.login(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loggedIn) {
            progressbar.setVisibility(View.GONE);
            if (!loggedIn) {
                Helper.showToast(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG);
                return;
            }
            // These keys, "cooki" included, must match the ones SplashActivity reads back into
            // InstaProcess, as SplashLoginTest checks.
            Helper.setStringPreference(LoginActivity.this, "cooki", InstaProcess.cookies);
            Helper.setStringPreference(LoginActivity.this, "csrf", InstaProcess.csrf);
            Helper.setStringPreference(LoginActivity.this, "userid", InstaProcess.ds_user_id);
            Helper.setStringPreference(LoginActivity.this, "sessionid", InstaProcess.sessionId);

            Intent i = new Intent(LoginActivity.this, UserList.class);
            // Finishing takes the login screen off the back stack, so back from UserList does not
            // return here.
            LoginActivity.this.finish();
            startActivity(i);
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
    }
}
