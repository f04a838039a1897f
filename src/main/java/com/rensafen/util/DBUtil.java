/*
 * Keeps the app's greenDAO session and DAOs in static fields. initDB must run once before any
 * other method here, since they all read these fields. The cookie table is held to a single row,
 * with id 1, that stores the current session id.
 */
package com.rensafen.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.ben.Cookie;
import com.rensafen.constants.LocalConfig;
import com.rensafen.dao.CookieDao;
import com.rensafen.dao.DaoMaster;
import com.rensafen.dao.DaoSession;
import com.rensafen.dao.ParametersDao;
import com.rensafen.dao.SearchRecordDao;
import com.rensafen.dao.UserDao;

import java.util.List;

public class DBUtil {
    public static DaoSession dbSession = null;
    public static UserDao userDao = null;
    public static SearchRecordDao searchRecord = null;
    public static ParametersDao parametersDao = null;
    public static CookieDao cookieDao = null;


    public static void initDB(Context context) {
        DaoMaster.OpenHelper openHelper = new DaoMaster.DevOpenHelper(context, LocalConfig.DBNAME, null);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        dbSession = daoMaster.newSession();
        // The DAO fields are read from the session, so they can only be filled after dbSession
        // exists.
        initDao();
    }

    private static void initDao() {
        userDao = dbSession.getUserDao();
        searchRecord = dbSession.getSearchRecordDao();
        parametersDao = dbSession.getParametersDao();
        cookieDao = dbSession.getCookieDao();
    }

    // -----------------------------CookieDao-----------------------------------

    public static void insertCookie(String SESSIONID) {
        Cookie cookie = new Cookie(1l, SESSIONID);
        // Deleting first keeps exactly one cookie row, so getSessionId always reads the latest
        // one.
        cookieDao.deleteAll();
        cookieDao.insert(cookie);
    }

    public static void clearCookie() {
        cookieDao.deleteAll();
    }

    public static String getSessionId(){
        List<Cookie> cookies = cookieDao.loadAll();
        // Returns null when no cookie has been stored.
        return cookies != null && cookies.size() > 0 ? cookies.get(0).getSessionid() : null;
    }

    /**
     * 清除会话中缓存的对象（不删除数据库表中的数据）
     */
    public static void clearDB() {
        dbSession.clear();
    }
}
