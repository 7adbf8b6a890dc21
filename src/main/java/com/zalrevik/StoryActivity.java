/*
 * Shows one account's stories in a grid. onCreate reads the "username" and "userid" extras, then
 * initView sets the action-bar title and up arrow, binds storyList to a StoryAdapter and starts a
 * GetStories task when a network is available. The task fetches story URLs through
 * InstaProcess.stories on a worker thread and appends them to storyList on the main thread. A
 * banner ad is requested at start but kept hidden until it reports loaded.
 */
package com.zalrevik;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class StoryActivity extends AppCompatActivity {
    GridView gridView;
    StoryAdapter mAdapter;
    ArrayList<String> storyList = new ArrayList<>();
    String strUsername, strUserId;
    ProgressBar progressbar;
    AdView mAdMobAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        // The extras may be absent, in which case strUsername and strUserId stay null and are
        // passed on as they are.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strUsername = bundle.getString("username");
            strUserId = bundle.getString("userid");
        }

        // initView reads strUsername and strUserId, so the extras must be read before it runs.
        initView();
        loadAd();
    }

    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);

        // The banner stays hidden until onAdLoaded, so an empty banner takes no space and a failed
        // load leaves it hidden.
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(strUsername);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with black.
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        gridView = findViewById(R.id.gridview);
        progressbar = findViewById(R.id.progressbar);
        mAdapter = new StoryAdapter(this, storyList, strUsername);
        gridView.setAdapter(mAdapter);

        // Without a network the task is not started, so the grid stays empty and no progress bar
        // appears.
        if (Helper.isNetwork(this)) {
            new GetStories().execute();
        } else {
            Helper.showToast(this, getString(R.string.internet_problem), Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;
        switch (item.getItemId()) {

            // The up arrow goes through onBackPressed so it gets the same right-slide exit
            // animation as the back key.
            case android.R.id.home:
                onBackPressed();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must come after super.onBackPressed, which finishes the activity, so that it replaces
        // the exit transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Fetches on a worker thread and hands the URLs to the main thread through the field found,
     * not through the String result.
     */
    private class GetStories extends AsyncTask<String, String, String> {
        String resp;
        ArrayList<String> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // onPostExecute appends found without clearing; initView starts this task once per
                // activity. A failure leaves the list empty, which triggers the no-stories toast.
                found.addAll(InstaProcess.stories(strUserId,StoryActivity.this));

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {

            progressbar.setVisibility(View.GONE);
            // The list is shared with mAdapter, so notifying the adapter after the append redraws
            // the grid with the new items.
            storyList.addAll(found);
            mAdapter.notifyDataSetChanged();
            if (storyList.size() == 0)
                Helper.showToast(StoryActivity.this, getString(R.string.no_story), Toast.LENGTH_LONG);

        }
    }
}
