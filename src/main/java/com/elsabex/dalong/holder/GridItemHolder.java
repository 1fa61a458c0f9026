/*
 * Looks up a grid cell's name text and image once, when the holder is made, so binding a reused
 * cell needs no further findViewById calls.
 */
package com.elsabex.dalong.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsabex.dalong.R;

/**
 * Holds the name and image views of one grid_item cell.
 */
public class GridItemHolder extends RecyclerView.ViewHolder {
    private TextView text;
    private ImageView img;

    public GridItemHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
        img = itemView.findViewById(R.id.img);
    }

    public TextView getText() {
        return text;
    }

    public ImageView getImg() {
        return img;
    }
}
