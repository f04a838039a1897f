/*
 * Builds one DAO per entity from the master's configs, each with its own identity scope of the
 * given type, and hands them out through getters. Cloning the configs keeps each session's caches
 * apart, and clear empties all four caches at once.
 */
package com.rensafen.dao;

import android.database.sqlite.SQLiteDatabase;

import com.rensafen.ben.Cookie;
import com.rensafen.ben.Parameters;
import com.rensafen.ben.SearchRecord;
import com.rensafen.ben.User;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/** Holds the DAOs of one session and their entity caches. */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig searchRecordDaoConfig;
    private final DaoConfig parametersDaoConfig;
    private final DaoConfig cookieDaoConfig;

    private final UserDao userDao;
    private final SearchRecordDao searchRecordDao;
    private final ParametersDao parametersDao;
    private final CookieDao cookieDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap){
        super(db);

        // clone gives this session its own config copy, so initIdentityScope below leaves the
        // master's map and other sessions untouched.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // Must run before the DAO is built, because the DAO takes its identity scope from this
        // config.
        userDaoConfig.initIdentityScope(type);
        searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
        searchRecordDaoConfig.initIdentityScope(type);
        parametersDaoConfig = daoConfigMap.get(ParametersDao.class).clone();
        parametersDaoConfig.initIdentityScope(type);
        cookieDaoConfig = daoConfigMap.get(CookieDao.class).clone();
        cookieDaoConfig.initIdentityScope(type);

        // Each DAO receives this session, so the DAO can reach it later.
        userDao = new UserDao(userDaoConfig, this);
        searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);
        parametersDao = new ParametersDao(parametersDaoConfig, this);
        cookieDao = new CookieDao(cookieDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the right DAO.
        registerDao(User.class, userDao);
        registerDao(SearchRecord.class, searchRecordDao);
        registerDao(Parameters.class, parametersDao);
        registerDao(Cookie.class, cookieDao);
    }

    /** Empties the entity caches (identity scopes) of all DAOs. */
    public void clear(){
        // Only the in-memory caches are emptied and the database rows remain, so later loads
        // return fresh objects instead of earlier instances.
        userDaoConfig.getIdentityScope().clear();
        searchRecordDaoConfig.getIdentityScope().clear();
        parametersDaoConfig.getIdentityScope().clear();
        cookieDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao(){
        return userDao;
    }

    public SearchRecordDao getSearchRecordDao(){
        return searchRecordDao;
    }

    public ParametersDao getParametersDao(){
        return parametersDao;
    }

    public CookieDao getCookieDao(){
        return cookieDao;
    }

}
