package com.elsabex.dalong;

import android.support.v7.widget.RecyclerView;

import com.elsabex.dalong.activity.MainActivity;
import com.elsabex.dalong.adapter.GridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, doing the host's part: launches MainActivity as Android would, waits up to
 * a minute for its grid to show the group's items, and prints each one's name and image.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseExample {

    @Test
    public void browse() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridAdapter grid = (GridAdapter) ((RecyclerView) activity.findViewById(R.id.rv_timeline)).getAdapter();
        MainActivityTest.idleUntil(() -> grid.getItemCount() > 0);
        for (GridItem item : grid.getItems()) {
            System.out.println(item.getName() + "  " + item.getImage());
        }
    }
}
