/*
 * Replaces smiley text codes in a string with inline images. At construction it reads three
 * parallel string arrays from the app's resources, holding codes, names and drawable names. It
 * maps each code to its drawable id and compiles one alternation regex covering all codes.
 * insertSmileys then marks every match with an ImageSpan, and the getters expose the loaded
 * arrays.
 */
package com.ralderel.common.smiley;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmileyParser {
    private Context context;
    private HashMap iconMap;
    private String[] texts;
    private Pattern pattern;
    private String packageName;
    private String[] names;
    private int[] icons;

    public SmileyParser(Application app) {
        context = app.getApplicationContext();
        packageName = context.getPackageName();
        iconMap = loadSmileys();
        pattern = buildPattern();
    }

    /**
     * The arrays are looked up by name at run time. All three must be in the same order, and the
     * icons array needs at least as many entries as the texts array. A drawable name that is not
     * found gives id 0.
     */
    private HashMap loadSmileys() {
        Resources resources = context.getResources();
        texts = resources
                .getStringArray(resources.getIdentifier("default_smiley_texts",
                        "array", packageName));
        names = resources
                .getStringArray(resources.getIdentifier("default_smiley_names",
                        "array", packageName));
        String[] strings = resources
                .getStringArray(resources.getIdentifier("default_smiley_icons",
                        "array", packageName));
        icons = new int[strings.length];
        // If a code appears twice, the later entry overwrites the earlier one in the map.
        HashMap resultMap = new HashMap(texts.length);
        for (int i = 0; i < texts.length; i++) {
            icons[i] = resources.getIdentifier(strings[i], "drawable",
                    packageName);
            resultMap.put(texts[i], icons[i]);
        }
        return resultMap;
    }

    /**
     * Builds a group like "(a|b|c)" with each code quoted literally, then replaces the trailing
     * "|" with ")". Order matters: when a code is a prefix of one listed after it, the shorter
     * code wins at the same position.
     */
    private Pattern buildPattern() {
        StringBuilder pattern = new StringBuilder(texts.length * 3);
        pattern.append('(');
        for (String s : texts) {
            pattern.append(Pattern.quote(s));
            pattern.append('|');
        }
        pattern.replace(pattern.length() - 1, pattern.length(), ")");
        return Pattern.compile(pattern.toString());
    }

    /**
     * Returns a spannable copy with the image spans; the input is left unchanged. Spans are
     * exclusive at both ends, so text typed next to an image is not absorbed into it.
     */
    public final CharSequence insertSmileys(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Every match is one of the map's keys, so the lookup always finds an id.
            int resource = (Integer) iconMap.get(matcher.group());
            int start = matcher.start();
            int end = matcher.end();
            ImageSpan span = new ImageSpan(context, resource);
            builder.setSpan(span, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the texts array.
     */
    public final String getText(int which) {
        return texts[which];
    }

    /**
     * Returns the internal array itself, so a caller's changes are seen here.
     */
    public final String[] getNames() {
        return names;
    }

    public final int[] getIcons() {
        return icons;
    }
}
