/*
 * Maps the Parameters bean to a one-column SQLite table through greenDAO's AbstractDao, which
 * calls bindValues when writing a row and readEntity when loading one. The key type is Void
 * because the table has no primary key column, so readKey, getKey and updateKeyAfterInsert all
 * return null.
 */
package com.rensafen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.rensafen.ben.Parameters;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ParametersDao extends AbstractDao<Parameters, Void> {

    public static final String TABLENAME = "PARAMETERS";

    public ParametersDao(DaoConfig config){
        super(config);
    }

    public ParametersDao(DaoConfig config, DaoSession daoSession){
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists){
        // The flag is stored as INTEGER, and the table has no id column.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'PARAMETERS' ('STARTPAGER' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARAMETERS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Parameters entity){
        // Clearing first leaves parameter 1 as SQL NULL when startpager is null, rather than a
        // value left over from an earlier entity bound to this reused statement.
        stmt.clearBindings();
        Boolean startpager = entity.getStartpager();
        if (startpager != null) {
            // true is stored as 1 and false as 0; the bind index is 1-based, while the cursor
            // offset and the Property ordinal are 0-based.
            stmt.bindLong(1, startpager ? 1L : 0L);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset){
        return null;
    }

    @Override
    public Parameters readEntity(Cursor cursor, int offset){
        // A NULL column reads back as null and any non-zero value as true, so 1 gives true and 0
        // gives false.
        Parameters entity = new Parameters(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Parameters entity, int offset){
        entity.setStartpager(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
    }

    @Override
    protected Void updateKeyAfterInsert(Parameters entity, long rowId){
        return null;
    }

    @Override
    public Void getKey(Parameters entity){
        return null;
    }

    @Override
    protected boolean isEntityUpdateable(){
        return true;
    }

    /** Properties of entity Parameters. */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset 0, the only column; the false argument marks it as not a
         * primary key.
         */
        public final static Property Startpager = new Property(0, Boolean.class, "startpager", false, "STARTPAGER");
    }

}
