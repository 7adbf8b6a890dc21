/*
 * Lets the user type a name into an action-bar search view, fetch matching accounts in the
 * background and list them, and open StoryActivity for the account tapped. onQueryTextChange
 * stores the latest text in username_search, and either the keyboard submit or the done menu item
 * starts a GetUserList task when that text is non-empty. The task reads the text through loadUsers
 * on a worker thread, then on the main thread refills searchUserList, the same list object given
 * to UserListAdapter, and notifies the adapter. A preview panel, viewPreview, can cover the list,
 * and both back and item taps close it first.
 */
package com.zalrevik;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Shared by reference with mAdapter, so it is cleared and refilled in place rather than
     * replaced, and the adapter keeps seeing the current results.
     */
    List<DataObject> searchUserList = new ArrayList<>();
    UserListAdapter mAdapter;
    ProgressBar progressbar;
    /**
     * Latest text from the search view; it starts empty, so a submit before any typing fetches
     * nothing.
     */
    String username_search = "";
    AdView mAdMobAdView;
    SearchView searchViewAndroidActionBar;
    TextView txtUsername;
    ImageView imgUserBig;
    RelativeLayout viewPreview;
    MenuItem searchViewItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        // initView must run before onResume, because onResume sets the click listener on the
        // mAdapter created there.
        initView();
        loadAd();
    }


    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
    }

    private void initView() {

        txtUsername = findViewById(R.id.txt_username);
        imgUserBig = findViewById(R.id.img_user_profile);
        viewPreview = findViewById(R.id.activity_main);
        progressbar = findViewById(R.id.progressbar);
        mRecyclerView = findViewById(R.id.recycler_view_user_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new UserListAdapter(this, searchUserList, imgUserBig, viewPreview,txtUsername);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The handler reads searchUserList at the tapped position, so positions must match the
        // list the adapter is showing.
        mAdapter.setOnItemClickListener(new UserListAdapter.MyClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Closes the preview overlay before leaving, so it is not still open when the user
                // comes back.
                if (imgUserBig.isShown()) {
                    viewPreview.setVisibility(View.GONE);
                }
                Intent i = new Intent(SearchUserActivity.this, StoryActivity.class);
                // StoryActivity reads these two extras under the same keys, "username" and
                // "userid"; renaming one side breaks the other.
                i.putExtra("username", searchUserList.get(position).getmUsername());
                i.putExtra("userid", searchUserList.get(position).getmUserid());
                startActivity(i);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        searchViewItem = menu.findItem(R.id.action_search);
        // Expanding at creation shows the search field open at once; collapsing it later closes
        // the screen through SearchViewHandle.
        searchViewItem.expandActionView();
        searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchViewItem);

        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Hides the keyboard; returning true tells the SearchView the submit is handled,
                // so it runs no default action.
                searchViewAndroidActionBar.clearFocus();
                if (username_search.length() > 0)
                    new GetUserList().execute();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The text is only stored here and no search runs while typing; returning false
                // leaves any further handling to the view.
                username_search = newText;
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchViewItem, new SearchViewHandle());

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;
        switch (item.getItemId()) {
            case R.id.action_done:
                // Same empty-text guard as the keyboard submit, so an empty query never starts a
                // request.
                if (username_search.length() > 0) {
                    searchViewAndroidActionBar.clearFocus();
                    new GetUserList().execute();
                }
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    /**
     * Expanding is always allowed; collapsing sends the activity through onBackPressed, which
     * either hides the preview or leaves the screen, and returning false keeps the item from
     * collapsing.
     */
    class SearchViewHandle implements MenuItemCompat.OnActionExpandListener {

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            Log.e("SearchActivity", "Search Hide");
            SearchUserActivity.this.onBackPressed();
            return false;
        }
    }

    // What GetUserList loads: the accounts matching the search text.
    List<DataObject> loadUsers() throws Exception {
        return InstaProcess.searchUser(username_search);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and touch the views, while
     * doInBackground only calls loadUsers; the results travel through the field found, not through
     * the String result.
     */
    class GetUserList extends AsyncTask<String, String, String> {
        String resp;
        List<DataObject> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // onPostExecute swaps found in for the earlier results. If loadUsers
                // throws, found stays empty and onPostExecute shows the no-results toast.
                found = loadUsers();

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
            // Refilling on the main thread keeps the adapter's list from changing while the
            // RecyclerView is drawing from it.
            searchUserList.clear();
            searchUserList.addAll(found);
            mAdapter.notifyDataSetChanged();
            // An empty list after the swap means either no match or a failed request, and both
            // cases show the same toast.
            if (searchUserList.size() == 0)
                Helper.showToast(SearchUserActivity.this, getString(R.string.no_story), Toast.LENGTH_LONG);

        }
    }

    @Override
    public void onBackPressed() {

        // isShown is true only when the image and all its ancestors are visible, so back closes an
        // open preview instead of leaving the screen.
        if (imgUserBig.isShown()) {
            viewPreview.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
