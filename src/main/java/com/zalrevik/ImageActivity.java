/*
 * onCreate titles the action bar from the "username" extra and hands the "url" extra to show,
 * which sets the layout and loads the picture with Glide; VideoActivity overrides only show. Both
 * the up arrow and back close with the right-slide transition.
 */
package com.zalrevik;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one story photo from the "url" extra, titled with the "username" extra.
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("username"));
        show(getIntent().getStringExtra("url"));
    }

    /**
     * Calls setContentView itself so that an override of show can pick its own layout.
     */
    void show(String url) {
        setContentView(R.layout.activity_image);
        Glide.with(this).load(url).into((ImageView) findViewById(R.id.img_story));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
