/*
 * Maps GridItem objects to rows of GRID_ITEM, keyed by the URL text column, for greenDAO's generic
 * insert, load and update code. bindValues, readEntity, Properties and createTable must all keep
 * the same column order: URL, NAME, IMAGE, GRUP. Column i of an entity therefore sits at offset +
 * i in a cursor.
 */
package com.elsabex.dalong;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GRID_ITEM.
 */
public class GridItemDao extends AbstractDao<GridItem, String> {

    public static final String TABLENAME = "GRID_ITEM";

    /**
     * Properties of entity GridItem, in column order.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Grup = new Property(3, String.class, "grup", false, "GRUP");
    }

    public GridItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        // URL is a NOT NULL primary key, so an item with a null url cannot be stored, and a
        // repeated url collides with the existing row.
        db.execSQL("CREATE TABLE \"GRID_ITEM\" (\"URL\" TEXT PRIMARY KEY NOT NULL, \"NAME\" TEXT, " +
                "\"IMAGE\" TEXT, \"GRUP\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GridItem entity) {
        // The statement is reused, so clearing comes first. A null field is then left unbound and
        // read as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
        String[] values = {entity.getUrl(), entity.getName(), entity.getImage(), entity.getGrup()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // SQLite parameters are 1-based, so values[0], the url, goes to parameter 1.
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    public GridItem readEntity(Cursor cursor, int offset) {
        GridItem entity = new GridItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, GridItem entity, int offset) {
        entity.setUrl(cursor.getString(offset));
        entity.setName(cursor.getString(offset + 1));
        entity.setImage(cursor.getString(offset + 2));
        entity.setGrup(cursor.getString(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(GridItem entity, long rowId) {
        // The key is the url already set on the entity, so the SQLite rowid is not used.
        return entity.getUrl();
    }

    @Override
    protected String getKey(GridItem entity) {
        return entity == null ? null : entity.getUrl();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
