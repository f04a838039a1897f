/*
 * Maps User objects to rows of the USER table for the greenDAO AbstractDao base class: createTable
 * and dropTable manage the schema, bindValues writes an entity into a prepared statement, and
 * readKey and readEntity read a cursor row back. All of them share one column order. The table
 * definition, the 1-based bind indexes (column i+1), the 0-based cursor offsets (offset + i) and
 * the Properties ordinals must stay in step, so adding or moving a column means changing all four
 * together. After an insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.rensafen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.rensafen.ben.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    public UserDao(DaoConfig config){
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession){
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists){
        // '_id' is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when the
        // bound id is NULL. The two count columns are NOT NULL, which matches their int accessors
        // and the plain getInt reads below.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'USER' ('_id' INTEGER PRIMARY KEY ,"
                + "'USERNAME' TEXT,'PASSWORD' TEXT,'CODE' TEXT,'NICKNAME' TEXT,'NAME' TEXT,'PHONE' TEXT,'QUARTERS' TEXT,"
                + "'ADDRESS' TEXT,'CARTITEMSCOUNT' INTEGER NOT NULL ,'FAVORSCOUNT' INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity){
        // The statement is reused between entities, and a null id or null string is simply not
        // bound. Clearing first makes such a slot NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays NULL so SQLite picks the key. For example, a new user without an id gets
        // the next rowid, which updateKeyAfterInsert then stores back on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUsername());
        bindString(stmt, 3, entity.getPassword());
        bindString(stmt, 4, entity.getCode());
        bindString(stmt, 5, entity.getNickname());
        bindString(stmt, 6, entity.getName());
        bindString(stmt, 7, entity.getPhone());
        bindString(stmt, 8, entity.getQuarters());
        bindString(stmt, 9, entity.getAddress());
        // The counts are primitive ints, so they are always bound, with 0 as the smallest case.
        stmt.bindLong(10, entity.getCartitemscount());
        stmt.bindLong(11, entity.getFavorscount());
    }

    /**
     * Binds only non-null strings; for null, the slot left empty by clearBindings is stored as
     * NULL.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value){
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset){
        // The key is column 0 of the entity's columns, and offset shifts the start inside a wider
        // cursor. For example, offset 3 reads the id from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset){
        // Nullable columns go through isNull so SQL NULL becomes Java null rather than a default
        // value, while the last two NOT NULL counts are read directly. The argument order must
        // match the User constructor.
        User entity = new User(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset){
        // Refills an existing entity in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuarters(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCartitemscount(cursor.getInt(offset + 9));
        entity.setFavorscount(cursor.getInt(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId){
        // rowId is the id SQLite gave the inserted row; storing it lets later updates and deletes
        // find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity){
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable(){
        return true;
    }

    /** Properties of entity User. */
    public static class Properties {
        /**
         * Ordinals 0-10 are the positions used by bindValues (ordinal + 1) and readEntity (offset
         * + ordinal). Only Id is flagged as primary key, and it maps to the '_id' column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property Quarters = new Property(7, String.class, "quarters", false, "QUARTERS");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Cartitemscount = new Property(9, int.class, "cartitemscount", false, "CARTITEMSCOUNT");
        public final static Property Favorscount = new Property(10, int.class, "favorscount", false, "FAVORSCOUNT");
    }

}
