package com.belrefen.goods.model;

/**
 * A student's state for one paper: pstatus 1 = already handed in; pdid = the record id.
 */
public class TestPaperStatusBean {

    private int pstatus;
    private String pdid;

    public int getPstatus() {
        return pstatus;
    }

    public String getPdid() {
        return pdid;
    }
}
