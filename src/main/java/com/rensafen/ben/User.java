/*
 * Stored user row holding the login credentials, nickname, delivery contact and address, and two
 * counters, with a getter and setter for each. The no-argument constructor leaves every field null
 * or zero, while the full constructor takes all fields in declaration order, id first.
 */
package com.rensafen.ben;

/**
 * 保存的登录用户及其收货信息
 */
public class User {

    /**
     * A boxed Long, so it can be null before the row is first saved.
     */
    private Long id;
    /** 登录手机号 */
    private String username;
    private String password;
    /** 快速登录的验证码 */
    private String code;
    private String nickname;
    /** 收货人 */
    private String name;
    /** 收货手机号 */
    private String phone;
    /** 小区 */
    private String quarters;
    private String address;
    /**
     * The counts are plain ints with no bounds check; any value, negative included, is stored as
     * given.
     */
    private int cartitemscount;
    private int favorscount;

    public User() {
    }

    /**
     * Argument order matters: name and phone are the receiver's, not username and nickname, and
     * quarters comes before address. Swapping two String arguments still compiles but silently
     * mixes up the fields.
     */
    public User( Long id, String username, String password, String code, String nickname, String name, String phone,
            String quarters, String address, int cartitemscount, int favorscount ) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.code = code;
        this.nickname = nickname;
        this.name = name;
        this.phone = phone;
        this.quarters = quarters;
        this.address = address;
        this.cartitemscount = cartitemscount;
        this.favorscount = favorscount;
    }

    public Long getId() {
        return id;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername( String username ) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword( String password ) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode( String code ) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname( String nickname ) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone( String phone ) {
        this.phone = phone;
    }

    public String getQuarters() {
        return quarters;
    }

    public void setQuarters( String quarters ) {
        this.quarters = quarters;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress( String address ) {
        this.address = address;
    }

    public int getCartitemscount() {
        return cartitemscount;
    }

    public void setCartitemscount( int cartitemscount ) {
        this.cartitemscount = cartitemscount;
    }

    public int getFavorscount() {
        return favorscount;
    }

    public void setFavorscount( int favorscount ) {
        this.favorscount = favorscount;
    }

}
