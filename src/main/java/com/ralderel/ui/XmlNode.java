/*
 * Serializable node that holds text fields, a list of child nodes and an optional int array parsed
 * from a delimited string. parseNumbers fills that array, and getHitArea turns it into a HitArea
 * tied to this node. So getHitArea returns null until parseNumbers has run with non-empty input.
 * getContent strips a CDATA wrapper when reading, while setContent stores the raw string.
 */
package com.ralderel.ui;

import com.ralderel.core.settings.StringUtils;
import com.ralderel.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Item with text attributes, a child list and an optional hit area.
 */
public class XmlNode implements Serializable {
    private static final String TAG = XmlNode.class.getSimpleName();
    /**
     * Created empty in the constructor and returned as is by getChildren, so callers add children
     * through that list.
     */
    private List children;
    private String name;
    private String label;
    private String href;
    private String description;
    private String summary;
    private String content;
    private String source;
    private int[] numbers;

    public XmlNode() {
        children = new ArrayList();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * The delimiter is used as a regular expression by String.split. Example: "10,20,30,40" with
     * "," gives {10,20,30,40}, a four-value rectangle for HitArea. Trailing empty tokens are
     * dropped, so "1,2," yields two numbers.
     */
    public final void parseNumbers(String str, String delimiter) {
        if (StringUtils.isEmpty(str) || StringUtils.isEmpty(delimiter)) {
            return;
        }
        String[] items = str.split(delimiter);
        if (items == null || items.length == 0) {
            return;
        }
        int length = items.length;
        // Replaces any earlier array. The early returns above leave a previous array untouched.
        numbers = new int[length];
        int len = length;
        for (int i = 0; i < len; ++i) {
            int index = i;
            try {
                numbers[index] = Integer.parseInt(items[index]);
            } catch (Exception e) {
                // A token that fails to parse, such as " 5" with a leading space, becomes 0 and is
                // logged. Parsing goes on, so the array length still matches the token count.
                numbers[index] = 0;
                LogUtil.logError(TAG, e.getMessage());
            }
        }
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getHref() {
        return href;
    }

    public final void setHref(String href) {
        this.href = href;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getContent() {
        String str = content;

        // Example: "<![CDATA[hi]]>" loses its 9-character prefix and 3-character suffix and
        // returns "hi". A string lacking either marker is returned unchanged.
        if (!StringUtils.isEmpty(str) && str.startsWith("<![CDATA[") && str.endsWith("]]>"))
            str = content.substring(9, content.length() - 3);
        return str;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final List getChildren() {
        return children;
    }

    public final HitArea getHitArea() {
        if (numbers != null) {
            // A new HitArea is built on every call; the byte argument only selects the
            // package-visible constructor and is otherwise ignored.
            return new HitArea(this, numbers, (byte) 0);
        }
        return null;
    }

}
