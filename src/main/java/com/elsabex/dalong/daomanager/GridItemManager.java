/*
 * Wraps the GridItem DAO for storing and reading grid items, shared through one lazily created
 * instance. Bulk saves write in one transaction and then post the saved list on the default
 * EventBus, which lets subscribers reload. Reads by group run a query on an AsyncTask while the
 * caller waits for the result.
 */
package com.elsabex.dalong.daomanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.elsabex.dalong.GridItem;
import com.elsabex.dalong.GridItemDao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GridItemManager {
    /**
     * Created on the first get() call from that caller's Context and reused afterwards.
     */
    private static GridItemManager manager = null;
    private GridItemDao dao;
    private SQLiteDatabase db;

    public static GridItemManager get(Context act) {
        if (manager == null)
            manager = new GridItemManager(act);
        return manager;
    }

    public GridItemManager(Context activity) {
        this.dao = DaoSessionManager.get(activity).getDaoSession().getGridItemDao();
        this.db = DaoSessionManager.get(activity).getDb();
    }

    public void insertOrReplaceMultiple(ArrayList<GridItem> arr) {
        this.dao.insertOrReplaceInTx(arr);
        // The same list is posted even when empty, so subscribers must check its contents.
        EventBus.getDefault().post(arr);
    }

    public void clear() {
        this.dao.deleteAll();
    }


    public void insertOrReplace(GridItem data) {
        if (data != null) {
            this.dao.insertOrReplace(data);
        }
    }

    /**
     * Runs the group query on the AsyncTask background thread; getListbyGroup waits for its
     * result.
     */
    private class GetList extends AsyncTask<String, Void, ArrayList<GridItem>> {
        @Override
        protected ArrayList<GridItem> doInBackground(String... params) {
            return getList(params[0]);
        }

        private ArrayList<GridItem> getList(String group){
            ArrayList<GridItem> items = new ArrayList<GridItem>();
            try {
                // Selects every column of rows whose grup column equals the given group.
                Cursor cursor = db.query(dao.getTablename(), dao.getAllColumns(), "grup=?", new String[]{group}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Offset 0 matches the query, which starts with the DAO's own full column
                        // list.
                        GridItem data = dao.readEntity(cursor, 0);
                        items.add(data);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
            return items;
        }
    }

    /**
     * Blocks the calling thread for up to three minutes; on interruption, task failure or timeout
     * it returns an empty list.
     */
    public ArrayList<GridItem> getListbyGroup(String group){
        ArrayList<GridItem> arrEntity = new ArrayList<>();

        GetList task = new GetList();
        try {
            arrEntity = task.execute(group).get(3, TimeUnit.MINUTES);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
        return arrEntity;
    }

}
