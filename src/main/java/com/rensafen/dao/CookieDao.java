/*
 * Maps Cookie objects to rows of the COOKIE table for greenDAO, with column 0 as the integer
 * primary key and column 1 as the session text. bindValues writes an entity into a prepared
 * statement, readEntity and readKey turn cursor columns back into objects, and
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.rensafen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.rensafen.ben.Cookie;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CookieDao extends AbstractDao<Cookie, Long> {

    public static final String TABLENAME = "COOKIE";

    public CookieDao(DaoConfig config){
        super(config);
    }

    public CookieDao(DaoConfig config, DaoSession daoSession){
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists){
        // With ifNotExists false, SQLite raises an error if the table already exists; with true,
        // it skips creation silently.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'COOKIE' ('_id' INTEGER PRIMARY KEY ,'SESSIONID' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COOKIE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Cookie entity){
        // Clearing first matters because the statement is reused: a null field must not keep the
        // value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 unbound, that is NULL, so SQLite assigns the next rowid for the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sessionid = entity.getSessionid();
        if (sessionid != null) {
            stmt.bindString(2, sessionid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset){
        // offset marks where this entity's columns start in the cursor, so a query with leading
        // columns can still read it; a NULL column becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Cookie readEntity(Cursor cursor, int offset){
        Cookie entity = new Cookie(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Cookie entity, int offset){
        // Refills an existing object in place, column by column, instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Cookie entity, long rowId){
        // Writes the rowid SQLite assigned back into the entity, so the entity carries its key
        // after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Cookie entity){
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable(){
        // Returning true lets greenDAO update existing Cookie rows rather than only insert them.
        return true;
    }

    /** Properties of entity Cookie. */
    public static class Properties {
        /**
         * Ordinals 0 and 1 must match the column order in createTable, and each bind index is the
         * ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sessionid = new Property(1, String.class, "sessionid", false, "SESSIONID");
    }

}
