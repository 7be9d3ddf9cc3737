/*
 * Holds a user's name, password, mobile and address as Strings in bean form, with a no-argument
 * constructor and a get/set pair for each.
 */
package com.zenreria.codecompiler.delivaryworldadmin.Constructor;

public class USER {
    /**
     * The fields start upper-case, but the accessors are getName, getPassword, getMobile and
     * getAddress. Accessor-based mapping therefore sees lower-case property names.
     */
    private String Name;
    private String Password;
    private String Mobile;
    private String Address;

    public USER() {
    }

    public USER(String name, String password, String mobile, String address) {
        Name = name;
        Password = password;
        Mobile = mobile;
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
