/*
 * Shows one group of items as a searchable two-column grid and opens a tapped item's link in a web
 * view. On view creation it shows rows already stored for its group, then fetches the page at its
 * URL, turns qualifying table cells into items and saves them through GridItemManager. The save
 * posts the list on EventBus, and onEvent reloads this group from the store, so the screen always
 * reflects stored data rather than the parsed list directly. String events change the search text.
 * The subscriber is registered in onCreateView and removed in onDestroyView.
 */
package com.elsabex.dalong.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elsabex.dalong.GridItem;
import com.elsabex.dalong.R;
import com.elsabex.dalong.activity.WebViewActivity;
import com.elsabex.dalong.adapter.GridAdapter;
import com.elsabex.dalong.application.DalongApplication;
import com.elsabex.dalong.daomanager.GridItemManager;
import com.elsabex.dalong.listener.GridListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GridFragment extends Fragment {

    /**
     * Bundle keys for the page URL, the path folder for relative links and the stored group name.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_FOLDER = "folder";
    private static final String ARG_GROUP = "group";

    private String url;
    private String folder;
    private String group;
    private View view;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLayout;
    private ArrayList<GridItem> items = new ArrayList<GridItem>();
    private GridAdapter mAdapter;
    private SwipeRefreshLayout mContainer;
    /**
     * The current search text; starting empty makes the adapter show every item.
     */
    private String filter = "";
    /**
     * Values go into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static GridFragment newInstance(String url, String folder, String group) {
        GridFragment fragment = new GridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_FOLDER, folder);
        args.putString(ARG_GROUP, group);
        fragment.setArguments(args);
        return fragment;
    }
    public GridFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url, folder and group stay null.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            folder = getArguments().getString(ARG_FOLDER);
            group = getArguments().getString(ARG_GROUP);
        }
    }

    /**
     * pos is a position in the filtered list, so getItem returns the item actually tapped even
     * while a search is active.
     */
    GridListener listener = new GridListener() {
        @Override
        public void doClick(int pos) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", mAdapter.getItem(pos).getUrl());
            intent.putExtra("title",mAdapter.getItem(pos).getName());
            startActivity(intent);
        }
    };


    // Stored item lists reload this group; a String updates the name filter
    public void onEvent(Object obj) {
        if(obj instanceof ArrayList) {
            ArrayList<Object> temp = (ArrayList<Object>) obj;
            if(temp.size() > 0) {
                if (temp.get(0) instanceof GridItem) {
                    // The read blocks until the background query finishes.
                    items = GridItemManager.get(getActivity()).getListbyGroup(group);
                    mAdapter.setItems(items);
                    // Reapplied because setItems resets the filtered list without redrawing.
                    mAdapter.filter(filter);
                    mContainer.setRefreshing(false);
                }
            }
        }else if(obj instanceof String){
            filter = (String)obj;
            mAdapter.filter(filter);
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_layout, container, false);
        // Registered before the fetch starts, so the save it ends with reaches onEvent.
        EventBus.getDefault().register(this);
        this.view = view;
        // Loads stored rows first so cached items appear before the network answers.
        items = GridItemManager.get(getActivity()).getListbyGroup(group);
        initControls(view);
        // The spinner stays on until the fetch ends.
        mContainer.setRefreshing(true);
        getHTML(url);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Registered again when the view is made again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Builds the grid, the adapter and the pull-to-refresh container; onCreateView needs
     * mContainer from here before it starts the spinner.
     */
    private void initControls(View view){
        mRecycler = view.findViewById(R.id.rv_timeline);
        mRecycler.setHasFixedSize(false);

        mLayout = new LinearLayoutManager(getActivity());
        mLayout.setSmoothScrollbarEnabled(true);
        mRecycler.setLayoutManager(mLayout);


        // The adapter starts with the rows read from the store.
        mAdapter = new GridAdapter(items, getActivity().getApplicationContext(), listener);
        mRecycler.setHasFixedSize(true);
        // This later call replaces the linear manager, so items show in two columns.
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecycler.setAdapter(mAdapter);

        mContainer = view.findViewById(R.id.srl_timeline);
        mContainer.setColorSchemeColors(getResources().getIntArray(R.array.intarr_swipe_refresh_layout));
        mContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Toast.makeText(getActivity(), "Refreshing", Toast.LENGTH_LONG).show();
                // Pull-to-refresh refetches the page. The spinner stops when the fetch ends.
                getHTML(url);
            }
        });

    }

    /**
     * Fetches the page through the app's request queue and handles the reply on its listener
     * callbacks.
     */
    private void getHTML(String link){
        StringRequest req = new StringRequest(link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Document doc = Jsoup.parse(response);

                // Each table cell with exactly one image and one link is one grid item
                Elements element = doc.getElementsByTag("td");
                // This local list is separate from the field; the field changes only when onEvent
                // reloads from the store.
                ArrayList<GridItem> items = new ArrayList<GridItem>();
                for(int i=0;i<element.size();i++){
                    int img = element.get(i).getElementsByTag("img").size();
                    int href = element.get(i).getElementsByTag("a").size();
                    if(img == 1 && href == 1) {
                        // The name is the cell's visible text, parsed from its inner HTML.
                        String name = Jsoup.parse(element.get(i).html()).text();
                        String image = element.get(i).getElementsByTag("img").attr("src");
                        String url = element.get(i).getElementsByTag("a").attr("href");

                        // Cells with an empty image source, text or link are skipped.
                        if(image.length() > 0 && name.length() > 0 && url.length() > 0) {
                            GridItem item = new GridItem();
                            item.setGrup(group);
                            // Relative paths get a fixed site prefix plus folder; with folder "f/"
                            // and src "p.jpg" the stored value is that prefix followed by
                            // "f/p.jpg".
                            item.setImage("http://dalong.net/review/" + folder + image);
                            item.setName(name);
                            item.setUrl("http://dalong.net/review/" + folder + url);
                            items.add(item);
                        }
                    }
                }
                // Storing also posts the list, which drives onEvent in every registered fragment.
                // An empty result is stored and posted but ignored there, so the spinner stops here.
                GridItemManager.get(getActivity()).insertOrReplaceMultiple(items);
                mContainer.setRefreshing(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged and stored rows stay as they were.
                VolleyLog.e("Error: ", error.getMessage());
                mContainer.setRefreshing(false);
            }
        });

        // Add the request to the RequestQueue.
        DalongApplication.getInstance().addToRequestQueue(req);
    }



}
