/*
 * Binds accounts to raw_user rows, each showing user name, full name and a Glide-loaded profile
 * picture. A tap on the row passes its adapter position to the listener given to
 * setOnItemClickListener. A tap on the picture instead writes that account into the big image and
 * name views the screen handed in, then makes the preview visible. The adapter never hides the
 * preview again; that is left to the screen.
 */
package com.zalrevik;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * List adapter over accounts. A tap on a row goes to the click listener; a tap on its picture opens
 * the enlarged preview in the views the screen hands in.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.DataObjectHolder> {
    private Activity activity;
    private List<DataObject> mDataset;
    /**
     * These views belong to the hosting screen and are shared by all rows, so each picture tap
     * overwrites what the last one showed.
     */
    private ImageView imgUserBig;
    private RelativeLayout viewPreview;
    private TextView txtUsername;
    /**
     * This must be set before any row is tapped, because DataObjectHolder.onClick calls it with no
     * null check.
     */
    private MyClickListener myClickListener;

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public UserListAdapter(Activity a, List<DataObject> list, ImageView imgUserBig, RelativeLayout viewPreview,
                           TextView txtUsername) {
        activity = a;
        mDataset = list;
        this.imgUserBig = imgUserBig;
        this.viewPreview = viewPreview;
        this.txtUsername = txtUsername;
    }

    public void setOnItemClickListener(MyClickListener listener) {
        myClickListener = listener;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgUser;
        TextView txtUsername, txtFullname;

        DataObjectHolder(View v) {
            super(v);
            imgUser = v.findViewById(R.id.img_user);
            txtUsername = v.findViewById(R.id.txt_username);
            txtFullname = v.findViewById(R.id.txt_fullname);
            // Only the row's root view gets this listener. The picture gets its own listener in
            // onBindViewHolder, so a tap on the picture does not reach the row listener.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which is
            // RecyclerView.NO_POSITION (-1) while the row is being removed or has not been laid
            // out yet.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataObjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_user, parent, false));
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // The account is final so the picture handler captures it. That handler is replaced on
        // every bind, so a recycled view always previews the account it currently shows.
        final DataObject user = mDataset.get(position);
        holder.txtUsername.setText(user.getmUsername());
        holder.txtFullname.setText(user.getmFullname());
        Glide.with(activity.getApplicationContext()).load(user.getmProfilePic()).into(holder.imgUser);
        holder.imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(activity.getApplicationContext()).load(user.getmProfilePic()).into(imgUserBig);
                txtUsername.setText(user.getmUsername());
                viewPreview.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
