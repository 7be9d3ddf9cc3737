/*
 * Carries one shop item as a plain bean: every field is private with a getter and setter, the
 * no-argument constructor lets a bean mapper fill it from a database node, and the full
 * constructor sets all thirteen fields at once. When the entry screen passes it to setValue,
 * Firebase reads it through its getters, so each getter name becomes a child name in the stored
 * node.
 */
package com.zenreria.codecompiler.delivaryworldadmin.Constructor;

/**
 * One item of a shop, stored under the vendor kind's item node and its key. show is 1 when
 * customers see the item and 0 when it is hidden.
 */
public class FOOD {
    /**
     * The item's own push key, copied into the object so a loaded item knows which node it came
     * from.
     */
    private String key;
    private String shopID;
    private String foodName;
    private String foodDetail;
    private String catagory;
    /**
     * Price, discount and rating are kept as text exactly as typed; the entry screen turns a blank
     * discount into "0" and starts rating at "0".
     */
    private String price;
    private String discount;
    private String rating;
    private int show;
    /**
     * Empty for an item added from the entry screen; the edit screen later stores a Uri string
     * here.
     */
    private String image;
    /**
     * Open, close and shopLogo are copies of the shop's values, taken from the "Login" preferences
     * when the item is added.
     */
    private String open;
    private String close;
    private String shopLogo;

    public FOOD() {
    }

    /**
     * Argument order matters: category comes after detail rather than after name, and show is the
     * only int, so swapping two string arguments still compiles.
     */
    public FOOD(String key, String shopID, String foodName, String foodDetail, String catagory, String price, String discount, String rating, int show, String image, String open, String close, String shopLogo) {
        this.key = key;
        this.shopID = shopID;
        this.foodName = foodName;
        this.foodDetail = foodDetail;
        this.catagory = catagory;
        this.price = price;
        this.discount = discount;
        this.rating = rating;
        this.show = show;
        this.image = image;
        this.open = open;
        this.close = close;
        this.shopLogo = shopLogo;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodDetail() {
        return foodDetail;
    }

    public void setFoodDetail(String foodDetail) {
        this.foodDetail = foodDetail;
    }

    /**
     * The spelling of this getter is the stored child name, so renaming it renames the database
     * field.
     */
    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }
}
