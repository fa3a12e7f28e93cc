package com.ralderel.common.rights;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralderel.common.DrawableIds;
import com.ralderel.core.settings.StringUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * 应用全局配置项及日期、图标等辅助方法
 */
public class AppConfig {
    @SuppressWarnings("deprecation")
    public final static Long minDate = new Date(0, 0, 1).getTime();
    @SuppressWarnings("deprecation")
    public final static Long maxDate = new Date(100, 0, 1).getTime();
    public static boolean enabled = true;
    public static boolean verbose = false;
    public static boolean offline = false;
    public static boolean testMode = false;
    public static boolean loggingEnabled = false;
    public static String baseUrl = "";
    public static int stateCode = StringUtils.DEFAULT_CODE;
    public static float scale = 0.0f;
    public static String versionCode = "0";
    public static String channel = "";
    public static int iconStyle = 0;
    private static Drawable customIcon;

    public static Drawable getIcon(Context context) {
        if (customIcon != null) {
            return customIcon;
        } else {
            if (iconStyle == 0) {
                return context.getResources().getDrawable(DrawableIds.defaultIcon);
            } else if (iconStyle == 1) {
                return context.getResources().getDrawable(DrawableIds.alternateIcon);
            } else {
                return null;
            }
        }
    }

    public static String getCurrentNetworkName() {
        return StringUtils.codeToName(stateCode);
    }

    public static String getWeekdayName(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY: return "星期一";
            case Calendar.TUESDAY: return "星期二";
            case Calendar.WEDNESDAY: return "星期三";
            case Calendar.THURSDAY: return "星期四";
            case Calendar.FRIDAY: return "星期五";
            case Calendar.SATURDAY: return "星期六";
            case Calendar.SUNDAY: return "星期日";
        }
        return "";
    }

    public static Date addDays(Date date, int days) {
        if (days != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(calendar.DATE, days);
            date = calendar.getTime();
        }
        return date;
    }

    public static void setCustomIcon(String file) {
        if (StringUtils.isEmpty(file) || !new File(file).exists()) {
            customIcon = null;
        } else {
            customIcon = Drawable.createFromPath(file);
        }
    }
}
