/*
 * Holds a shop's account record as a bean that Firebase reads and writes through its getters, so
 * the getter names are the record's child names.
 */
package com.zenreria.codecompiler.delivaryworldadmin.Constructor;

/**
 * A shop, stored under its vendor kind and its phone number. The empty constructor is there
 * for bean-style mappers.
 */
public class SHOP {
    private String shopName;
    /**
     * Compared at log in with what the user types; the forgotten-password screen overwrites only
     * this child.
     */
    private String password;
    /**
     * The tests set this to "N" to make both log in and opening the list show the support dialog
     * instead of the items.
     */
    private String permission;
    private String logo;
    private String open;
    private String close;
    /**
     * Set to the device's instance token when the list opens, as the tests check.
     */
    private String deviceToken;

    public SHOP() {
    }

    public SHOP(String shopName, String password, String permission, String logo, String open, String close, String deviceToken) {
        this.shopName = shopName;
        this.password = password;
        this.permission = permission;
        this.logo = logo;
        this.open = open;
        this.close = close;
        this.deviceToken = deviceToken;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
