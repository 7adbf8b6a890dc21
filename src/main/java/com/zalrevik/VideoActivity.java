package com.zalrevik;

import android.net.Uri;
import android.widget.VideoView;

/**
 * Plays one story video from the "url" extra; title, up and back as ImageActivity.
 */
public class VideoActivity extends ImageActivity {

    @Override
    void show(String url) {
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
