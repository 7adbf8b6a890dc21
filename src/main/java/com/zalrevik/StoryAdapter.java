/*
 * Feeds a grid with one thumbnail per story URL, taken from a list shared with StoryActivity.
 * getView inflates or reuses a raw_story cell, loads the URL with Glide and shows a video badge
 * unless the URL ends in ".jpg". A tap on a ".jpg" entry opens ImageActivity with that URL; any
 * other entry opens VideoActivity with the URL looked up in InstaProcess.videoMap, and both pass
 * strUsername along.
 */
package com.zalrevik;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class StoryAdapter extends BaseAdapter {
    private List<String> data;
    public Activity activity;
    public String strUsername;
    /**
     * URL of the most recently tapped story; it is set just before the image or video screen
     * starts.
     */
    public String downloadURL;


    public StoryAdapter(Activity a, List<String> d, String username) {
        activity = a;
        data = d;
        strUsername = username;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the URL stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {

        // Reuses a recycled cell when one is given; its image, listener and badge are all set
        // again below, so nothing carries over from the previous row.
        if (vi == null) {
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_story, parent, false);
        }

        ImageView image = vi.findViewById(R.id.img_story);
        ImageView imageVideo = vi.findViewById(R.id.img_video);


        // Using the application context ties the Glide request to the app's lifetime rather than
        // to the activity's.
        Glide.with(activity.getApplicationContext()).load(data.get(position)).into(image);

        image.setOnClickListener(new ClickListener(position));

        // Only an exact ".jpg" ending counts as a still image; for example "a.jpg?x=1" does not
        // end that way and gets the video badge.
        if (data.get(position).endsWith(".jpg")) {
            imageVideo.setVisibility(View.GONE);
        } else {
            imageVideo.setVisibility(View.VISIBLE);
        }


        return vi;
    }

    /**
     * Keeps the position captured at bind time and reads the URL from data again when the tap
     * happens.
     */
    class ClickListener implements View.OnClickListener {
        int val_position;

        ClickListener(int position) {
            val_position = position;
        }

        @Override
        public void onClick(View v) {

            if (data.get(val_position).endsWith(".jpg")) {
                downloadURL = data.get(val_position);

                Intent imageIntent = new Intent(activity.getApplicationContext(), ImageActivity.class);
                imageIntent.putExtra("url",data.get(val_position));
                imageIntent.putExtra("username",strUsername);
                // Starting an activity from the application context rather than from an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(imageIntent);
                activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {

                // For videos the grid holds a thumbnail URL, and videoMap maps that URL to the one
                // passed to VideoActivity.
                String url = InstaProcess.videoMap.get(data.get(val_position));
                downloadURL = url;
                Intent videoIntent = new Intent(activity.getApplicationContext(), VideoActivity.class);
                videoIntent.putExtra("url",url);
                videoIntent.putExtra("username",strUsername);
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(videoIntent);
                activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

            }

        }
    }
}
