/*
 * Holds one field's label, value and display settings and exposes them through ItemInfo under
 * other names: getTitle gives the label, getSubtitle the value, getIconName the date pattern,
 * getWidth and setState the order, getHeight the alignment, getColor the format code, getCount the
 * flag and getOrder the extra value. setAlign and setFormat turn string codes into these ints.
 */
package com.ralderel.common.model;

import com.ralderel.common.item.ItemInfo;
import com.ralderel.core.settings.StringUtils;

/**
 * 字段模型类，提供显示值、格式与对齐方式。
 */
public final class FieldSpec implements ItemInfo{
    // 标题。
    private String label;
    // 值。
    private String value;
    private int order;

    // 对齐方式。
    private int align;
    /**
     * 显示格式编码。
     */
    private int format;
    // 日期时间格式模式。
    private String pattern;

    // 标识标记。
    private int flag;
    private int reserved;
    private int extra;

    /**
     * A new field starts with alignment 1, format 0, flag 0 and an empty pattern.
     */
    public FieldSpec(final String l, final String v, final int o) {
        this.label = l;
        this.value = v;
        this.order = o;

        this.flag = 0;
        this.align = 1;
        this.format = 0;
        this.pattern = "";
        this.reserved = 0;
        this.extra = 0;
    }

    /**
     * 主标题。
     * @return 主标题。
     */
    @Override
    public final String getTitle() {
        return label;
    }

    /**
     * 日期时间格式模式。
     * @return 格式模式。
     */
    @Override
    public final String getIconName() {
        return pattern;
    }

    /**
     * 子标题。
     * @return 子标题。
     */
    @Override
    public final String getSubtitle() {
        return value;
    }

    @Override
    public final int getWidth() {
        return order;
    }

    @Override
    public final void setState(final int w) {
        this.order = w;
    }

    /**
     * 扩展值。
     * @return 扩展值。
     */
    @Override
    public final int getOrder() {
        return extra;
    }

    /**
     * 标识标记。
     * @return 标识标记。
     */
    @Override
    public final int getCount() {
        return flag;
    }

    @Override
    public final int getHeight() {
        return align;
    }

    /**
     * 显示格式编码。
     * @return 显示格式编码。
     */
    @Override
    public final int getColor() {
        return format;
    }

    /**
     * 设置值对齐方式。
     * @param align 对齐方式代码。
     */
    public final void setAlign(final String align) {
        // Codes 0 and 1 map to 1 and 0 and code 2 stays 2; any other code leaves the alignment as
        // it was.
        if ("0".equals(align)) {
            this.align = 1;
        } else if ("1".equals(align)) {
            this.align = 0;
        } else if ("2".equals(align)) {
            this.align = 2;
        }
    }

    /**
     * 设置标识标记。
     */
    public final void setFlag() {
        this.flag = 1;
    }

    /**
     * 初始化扩展值。
     * @param key 扩展值。
     */
    public final void setSortKey(final int key) {
        this.extra = key;
    }

    /**
     * 设置值显示格式。
     * @param color 值显示格式代码。
     */
    public final void setFormat(final String color) {
        // Code 40 sets the flag and plain format 0. Codes 30, 31 and 32 pick date-time formats 3,
        // 1 and 2 and fill a default pattern only when StringUtils.isEmpty reports none, so
        // calling 31 then 30 keeps yy-MM-dd. Codes 20 and 12 both give 4, 11 gives 5, 10 gives 6,
        // and unknown codes change nothing.
        if ("40".equals(color)) {
            this.flag = 1;
            this.format = 0;
        } else if ("30".equals(color)) {
            this.format = 3;
            if (StringUtils.isEmpty(pattern)) {
                this.pattern = "MM-dd HH:mm";
            }
        } else if ("31".equals(color)) {
            this.format = 1;
            if (StringUtils.isEmpty(pattern)) {
                this.pattern = "yy-MM-dd";
            }
        } else if ("32".equals(color)) {
            this.format = 2;
            if (StringUtils.isEmpty(pattern)) {
                this.pattern = "HH:mm";
            }
        } else if ("20".equals(color)) {
            this.format = 4;
        }
        else if ("12".equals(color)) {
            this.format = 4;
        }
        else if ("11".equals(color)) {
            this.format = 5;
        }
        else if ("10".equals(color)) {
            this.format = 6;
        }
    }

    /**
     * 清除值显示格式。
     */
    public final void clearFormat() {
        // The value -1 differs from every value that setFormat assigns.
        this.format = -1;
    }
}
