package com.belrefen.goods.model;

import java.util.List;

/**
 * One chapter of a stage (Gson bean); children holds its sections, flattened.
 */
public class ChapterBean {

    private String name;
    private List<SectionBean> children;

    public String getName() {
        return name;
    }

    public List<SectionBean> getChildren() {
        return children;
    }

    public void setChildren(List<SectionBean> children) {
        this.children = children;
    }
}
