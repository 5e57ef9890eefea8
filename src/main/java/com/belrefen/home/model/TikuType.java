package com.belrefen.home.model;

import java.util.List;

/**
 * A question-bank type entry of the home grid, or a group of them in tkList.
 */
public class TikuType {

    public List<TikuType> tkList;
    public String str;
    public int drawId;
    public int position;
}
