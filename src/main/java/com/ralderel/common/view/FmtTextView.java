/*
 * Shows a label reformatted by two strings, format and formatType, which the two-argument
 * constructor reads from styled attributes and the setters can change. setLabel first turns null,
 * empty and the text "null" into an empty string, then picks a branch by formatType. The branches
 * switch visibility, draw bracket glyphs for group markers, format a date or format a number, and
 * the result is set as the text. Any other formatType shows the normalized label unchanged.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralderel.common.StyleableIds;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;

import java.util.Date;

/**
 * 可以自定义格式的文字标签。
 */
public class FmtTextView extends TextView implements TextStyleable {
    String format = "";
    String formatType = "";

    public FmtTextView(Context mContext, AttributeSet attr) {
        super(mContext, attr);
        this.readAttributes(mContext, attr);
    }

    private void readAttributes(Context context, AttributeSet set) {
        TypedArray a = context.obtainStyledAttributes(set, StyleableIds.borderAttrs);
        // Both values are read by index, then read again in the loop for each index present.
        // getString gives null for an absent attribute, and a null formatType matches no branch in
        // setLabel.
        format = a.getString(0);
        formatType = a.getString(1);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    format = a.getString(attr);
                    break;
                case 1:
                    formatType = a.getString(attr);
                    break;
            }
        }
        a.recycle();
    }

    /**
     * This constructor and the one below skip readAttributes, so format and formatType stay empty
     * until the setters are called.
     */
    public FmtTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FmtTextView(Context mContext) {
        super(mContext);
    }

    final public void setFormat(String format) {
        this.format = format;
    }

    final public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    @Override
    final public void setLabel(String label) {
        String label_temp;
        if (label == null || "".equals(label) || "null".equals(label)) {
            label_temp = "";
        } else {
            label_temp = label;
        }
        // ValShow changes only visibility and keeps the text. For example, with format HideZero a
        // label "0" is still set as the text, but the view becomes INVISIBLE and keeps its space.
        if ("ValShow".equals(formatType)) {
            if ("".equals(label_temp)) {
                this.setVisibility(INVISIBLE);
            } else if ("HideZero".equals(format) && ("0".equals(label_temp) || "".equals(label_temp))) {
                this.setVisibility(INVISIBLE);
            } else {
                this.setVisibility(VISIBLE);
            }
        } else if ("Group".equals(this.formatType)) {
            // Compares the raw label, not label_temp, so only exactly "1", "2" or "3" show a top,
            // middle or bottom bracket piece; anything else blanks the text.
            if ("1".equals(label)) {
                label_temp = "┏";
            } else if ("2".equals(label)) {
                label_temp = "┃";
            } else if ("3".equals(label)) {
                label_temp = "┗";
            } else {
                label_temp = "";
            }
        } else if ("RightGroup".equals(this.formatType)) {
            if ("1".equals(label)) {
                label_temp = "┓";
            } else if ("2".equals(label)) {
                label_temp = "┃";
            } else if ("3".equals(label)) {
                label_temp = "┛";
            } else {
                label_temp = "";
            }
        } else if ("Date".equals(formatType)) {
            // Uses the raw label, so "null" reaches parseLong, throws, and leaves the text blank.
            // A label of "1000" is read as one second after the epoch.
            if (label != null && !"".equals(label)) {
                // 以/Date(开头的日期字符串需单独解析，否则按毫秒数处理
                if (label.startsWith("/Date(")) {
                    label_temp = DateUtil.formatDate(DateUtil.parseJsonDate(label),
                            this.format);
                } else {
                    // A non-numeric label makes parseLong throw NumberFormatException; the label
                    // is then shown unformatted.
                    try {
                        label_temp = DateUtil.formatDate(new Date(Long.parseLong(label)),
                                this.format);
                    } catch (NumberFormatException e) {
                        // label_temp keeps the unformatted label
                    }
                }
            }
        } else if ("Num".equals(formatType)) {
            try {
                if (!StringUtils.isEmpty(label_temp) && !StringUtils.isEmpty(format)) {
                    label_temp = DateUtil.formatNumber(Double.parseDouble(label_temp),
                            this.format);
                }
            } catch (Exception e) {
                // Any parse or format failure, such as for "12a", shows the original label
                // unformatted.
                label_temp = label;
            }
        }
        super.setText(label_temp);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }
}
