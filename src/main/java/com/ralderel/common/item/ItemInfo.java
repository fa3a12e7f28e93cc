/*
 * Contract for an item's display data (text, icon name, count, colour, order, size), plus a setter
 * for an integer state.
 */
package com.ralderel.common.item;

public interface ItemInfo {
    public void setState(int state);
    public String getTitle();
    public String getIconName();
    public String getSubtitle();
    public int getCount();
    public int getColor();
    public int getOrder();
    public int getWidth();
    public int getHeight();
}
