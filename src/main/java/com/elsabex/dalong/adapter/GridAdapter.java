/*
 * Shows GridItems in a RecyclerView, keeping the full list and a filtered copy that every
 * position-based method reads. filter() rebuilds the copy from the full list by a case-insensitive
 * name match and redraws, while setItems() swaps the full list without redrawing, so callers
 * follow it with filter(). Image taps are passed to a GridListener as positions in the filtered
 * copy.
 */
package com.elsabex.dalong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsabex.dalong.GridItem;
import com.elsabex.dalong.R;
import com.elsabex.dalong.holder.GridItemHolder;
import com.elsabex.dalong.listener.GridListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<GridItem> items;
    /**
     * The visible subset; getItem, getItemCount and binding all index into this, never into items.
     */
    private ArrayList<GridItem> filter;
    private GridListener viewHolderListener;
    public GridAdapter(ArrayList<GridItem> items, Context context, GridListener viewHolderListener)
    {
        this.items = items;
        this.context = context;
        this.viewHolderListener = viewHolderListener;
        this.filter = new ArrayList();
        this.filter.addAll(items);
    }
    public ArrayList<GridItem> getItems()
    {
        return filter;
    }
    public GridItem getItem(int pos)
    {
        return filter.get(pos);
    }
    /**
     * Does not notify the view; the fragment calls filter() right after to reapply its search text
     * and redraw.
     */
    public void setItems(ArrayList<GridItem> items)
    {
        this.items = items;
        this.filter.clear();
        this.filter.addAll(items);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);
        return new GridItemHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        GridItem item = filter.get(i);
        GridItemHolder holder = (GridItemHolder)viewHolder;
        holder.getText().setText(item.getName());
        ImageLoader.getInstance().displayImage(item.getImage(), holder.getImg());
        // The click reports the position this holder was bound at, which the listener resolves
        // through getItem against the same filtered list.
        holder.getImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolderListener.doClick(i);
            }
        });
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public int getItemCount() {
        return filter.size();
    }


    // Keeps only items whose name contains the text, ignoring case; empty text shows all
    public void filter(String charText) {
        charText = charText.toLowerCase();
        filter.clear();
        if (charText.length() == 0) {
            // The full list is copied back in, in its original order.
            filter.addAll(items);
        }
        else
        {
            for (GridItem item : items)
            {
                if (item.getName().toLowerCase().contains(charText))
                {
                    filter.add(item);
                }
            }
        }
        // Redraws everything, since any number of rows may have come or gone.
        notifyDataSetChanged();
    }
}
