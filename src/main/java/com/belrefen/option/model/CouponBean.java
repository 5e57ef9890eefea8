package com.belrefen.option.model;

/** A coupon of the user: its amount off, the least order it applies to and when it expires. */
public class CouponBean {

    public String name;
    public int amount;
    public int minAmount;
    public String expireDate;
}
