/*
 * Starts the grid screen and routes search text to it. On first creation it adds a GridFragment
 * built from the group's url, folder and name resources. On every creation it puts a SearchView
 * into the action bar, and each change to its text is posted on the default EventBus.
 */
package com.elsabex.dalong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SearchView;

import com.elsabex.dalong.R;
import com.elsabex.dalong.fragment.GridFragment;

import de.greenrobot.event.EventBus;

/**
 * The launcher: one group's grid, and a search box in the action bar whose text filters it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the earlier fragment back, so adding one
        // again would put a second grid on screen.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, GridFragment.newInstance(
                    getString(R.string.group_url), getString(R.string.group_folder), getString(R.string.group))).commit();
        }
        SearchView search = new SearchView(getActionBar().getThemedContext());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every registered GridFragment filters its grid by this text.
                EventBus.getDefault().post(newText);
                return true;
            }
        });
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(search);
    }
}
