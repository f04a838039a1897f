/*
 * One stored session-id row with a nullable Long id. A null id lets the database assign one on
 * insert, and CookieDao then writes that id back into the object.
 */
package com.rensafen.ben;

/**
 * 保存的会话（JSESSIONID）
 */
public class Cookie {

    private Long id;
    private String sessionid;

    public Cookie( Long id, String sessionid ) {
        this.id = id;
        this.sessionid = sessionid;
    }

    public Long getId() {
        return id;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid( String sessionid ) {
        this.sessionid = sessionid;
    }

}
