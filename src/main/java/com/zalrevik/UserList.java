/*
 * Inherits the search screen's list, adapter and preview, and overrides loadUsers to return
 * InstaProcess.reelsTray for the list task that onCreate starts; its own menu adds a search
 * action.
 */
package com.zalrevik;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.List;

/**
 * Home screen after login: the accounts with current stories. It is the search screen with the
 * list loaded at once from InstaProcess.reelsTray.
 */
public class UserList extends SearchUserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Helper.isNetwork(this)) {
            new GetUserList().execute();
        } else {
            // Offline, the list stays empty and only this toast explains why.
            Helper.showToast(this, getString(R.string.internet_problem), Toast.LENGTH_LONG);
        }
    }

    @Override
    List<DataObject> loadUsers() throws Exception {
        return InstaProcess.reelsTray();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_search)
            return super.onOptionsItemSelected(item);
        // SearchUserActivity opens on top of this screen, so back from it returns to the home
        // list.
        startActivity(new Intent(this, SearchUserActivity.class));
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        return true;
    }
}
