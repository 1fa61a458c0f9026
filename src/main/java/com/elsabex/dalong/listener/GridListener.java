package com.elsabex.dalong.listener;

/**
 * Told the position, in the adapter's visible list, of the item whose image was tapped.
 */
public interface GridListener {
    void doClick(int pos);
}
