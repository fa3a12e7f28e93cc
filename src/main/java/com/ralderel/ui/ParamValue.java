/*
 * Classifies a named value by its string form. Null or empty input becomes TYPE_UNKNOWN. A trimmed
 * string that parses as an int becomes TYPE_INT and stores the number. Anything else is kept as
 * text, typed TYPE_HREF if it starts with "http" and TYPE_TEXT otherwise. Each instance also gets
 * a generated token.
 */
package com.ralderel.ui;

import com.ralderel.core.settings.StringUtils;

/**
 * Parameter.
 */
public final class ParamValue {
    private String key;

    private int type;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_INT = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_HREF = 3;

    /**
     * Stays 0 when the type is not TYPE_INT, just as text stays null unless the value is text.
     */
    private int number;

    private String text;

    private String token;

    public ParamValue(String name, Object value) {
        super();
        token = StringUtils.generateToken();
        key = name;
        String str;
        if ((value == null) || StringUtils.isEmpty(value.toString())) {
            type = TYPE_UNKNOWN;
            return;
        } else {
            str = value.toString().trim();
        }
        try {
            // Example: " 42 " trims to "42" and gives TYPE_INT with number 42. "9999999999"
            // overflows int, so parseInt throws and the value is stored as TYPE_TEXT.
            number = Integer.parseInt(str);
            type = TYPE_INT;
        } catch (NumberFormatException nfe) {
            text = str;
            if (text.startsWith("http")) {
                type = TYPE_HREF;
            } else {
                type = TYPE_TEXT;
            }
        }
    }

    public final String getToken() {
        return token;
    }

    public final int getType() {
        return type;
    }

    public final String getText() {
        return text;
    }

    public final int getNumber() {
        return number;
    }

    public final String getKey() {
        return key;
    }

}
