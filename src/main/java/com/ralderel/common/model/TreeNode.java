/*
 * A plain tree node with public fields; children starts empty, expanded starts false, and the
 * constructor takes title, subtitle, code and key in that order.
 */
package com.ralderel.common.model;

import java.util.ArrayList;
import java.util.List;

public final class TreeNode {

    public boolean expanded;
    public String code;
    public String title;
    public String subtitle;
    public String key;

    public List children;

    public TreeNode(String title, String subtitle, String code, String key) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        this.key = key;
        this.code = code;
        children = new ArrayList();
    }
}
