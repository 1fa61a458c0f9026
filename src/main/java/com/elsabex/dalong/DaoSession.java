/*
 * Sets up the greenDAO session's single GridItem DAO from a copy of the supplied config, with its
 * identity scope set to the requested type, and registers it so session-level entity calls reach
 * it. clear() empties only that in-memory identity scope and leaves stored rows alone.
 */
package com.elsabex.dalong;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig gridItemDaoConfig;

    private final GridItemDao gridItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before its identity scope is set, so this session's cache is not
        // shared through the map's entry.
        gridItemDaoConfig = daoConfigMap.get(GridItemDao.class).clone();
        gridItemDaoConfig.initIdentityScope(type);

        gridItemDao = new GridItemDao(gridItemDaoConfig, this);

        registerDao(GridItem.class, gridItemDao);
    }
    
    public void clear() {
        gridItemDaoConfig.getIdentityScope().clear();
    }

    public GridItemDao getGridItemDao() {
        return gridItemDao;
    }

}
