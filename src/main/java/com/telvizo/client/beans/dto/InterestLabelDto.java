/*
 * One selectable label in a grid: id, name and a selection flag changed through setSelect.
 */
package com.telvizo.client.beans.dto;

/**
 * 兴趣标签格子中的一项。
 */
public class InterestLabelDto {
    public long id;
    public String name;
    public boolean isSelect;

    public long getId() {
        return id;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
