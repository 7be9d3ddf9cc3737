/*
 * Holds two int values, paid and comission, in bean form, with a no-argument constructor and a
 * get/set pair for each.
 */
package com.zenreria.codecompiler.delivaryworldadmin.Constructor;

public class PAID {

    /**
     * These are ints, so no fractional amount can be stored.
     */
    private int paid;
    private int comission;

    public PAID() {
    }

    public PAID(int paid, int comission) {
        this.paid = paid;
        this.comission = comission;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getComission() {
        return comission;
    }

    public void setComission(int comission) {
        this.comission = comission;
    }
}
