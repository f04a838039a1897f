/*
 * Reads and writes SearchRecord objects in the SEARCH_RECORD table for greenDAO, with column 0 as
 * the integer primary key and column 1 as the search text. Inserts bind both fields, reads rebuild
 * or refill a record from cursor columns starting at a given offset, and after an insert the
 * assigned rowid is copied into the record.
 */
package com.rensafen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.rensafen.ben.SearchRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SearchRecordDao extends AbstractDao<SearchRecord, Long> {

    public static final String TABLENAME = "SEARCH_RECORD";

    public SearchRecordDao(DaoConfig config){
        super(config);
    }

    public SearchRecordDao(DaoConfig config, DaoSession daoSession){
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists){
        // Only the id column is a key; SEARCHNAME is plain text with no uniqueness rule, so the
        // same search term can be stored twice.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SEARCH_RECORD' ('_id' INTEGER PRIMARY KEY ,'SEARCHNAME' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_RECORD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchRecord entity){
        // Without this, a null searchname would keep the string bound for the previous record on
        // the reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id binds nothing, so SQLite picks the key; a set id is inserted as that exact
        // key, and an insert whose id already exists fails the primary key constraint.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String searchname = entity.getSearchname();
        if (searchname != null) {
            stmt.bindString(2, searchname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset){
        // Reads the key at the given offset, returning null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchRecord readEntity(Cursor cursor, int offset){
        // Builds a new record from the row. For example, with offset 0 the row (5, "vitamin")
        // gives id 5 and searchname "vitamin", and a NULL column gives null.
        SearchRecord entity = new SearchRecord(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchRecord entity, int offset){
        // Overwrites both fields of an existing record, so a NULL column clears a value that was
        // set before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchRecord entity, long rowId){
        // The id stored here is the rowid SQLite returned, so the record can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchRecord entity){
        // A null record gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable(){
        // Returning true allows greenDAO update calls for this entity.
        return true;
    }

    /** Properties of entity SearchRecord. */
    public static class Properties {
        /**
         * The column names must match createTable: "searchname" is the Java field name and
         * SEARCHNAME is the column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Searchname = new Property(1, String.class, "searchname", false, "SEARCHNAME");
    }

}
