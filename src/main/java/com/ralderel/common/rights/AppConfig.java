/*
 * Process-wide settings held in public static fields, plus helpers that derive an icon, a network
 * name, a weekday label and a shifted date. The fields are unsynchronized, so any caller can
 * change them and later reads see the new value. In getIcon, a custom icon loaded through
 * setCustomIcon takes precedence over logoMode.
 */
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
    /**
     * The deprecated Date constructor counts the year from 1900 and the month from zero, at local
     * midnight. minDate is also the starting value of lastSyncTime.
     */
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
    /**
     * Numeric network state, turned into a display name by getCurrentNetworkName.
     */
    public static int stateCode = StringUtils.DEFAULT_CODE;
    public static float scale = 0.0f;
    public static String versionCode = "0";
    public static String channel = "";
    /** 图标样式：0 默认图标，1 备用图标，2 无 */
    public static int logoMode = 0;
    /** 当前租户（医院），"0" 表示未选 */
    public static String tenantId = "0";
    public static String tenantName = "";
    /** 主题名：含 "." 为完整样式名，否则为样式后缀 */
    public static String theme = "";
    public static boolean isTablet = false;
    public static boolean dualPane = false;
    public static int captionSize = 0;
    public static int itemTextSize = 0;
    /** 列表文字大小（像素），0 为布局中的大小 */
    public static float textSize = 0;
    public static boolean fullScreen = false;
    public static boolean detailsEnabled = false;
    public static String roleType = "";
    /** 同步数据先写入临时表再合并 */
    public static boolean useTempTable = false;
    /**
     * Holds minDate until something assigns a real sync time.
     */
    public static Long lastSyncTime = minDate;
    public static boolean wifiSkipped = false;
    public static boolean rightsChecked = false;
    private static Drawable customIcon;

    /**
     * A loaded custom icon wins. Otherwise logoMode 0 and 1 pick packaged drawables, and any other
     * value returns null, so callers must handle a missing icon.
     */
    public static Drawable getIcon(Context context) {
        if (customIcon != null) {
            return customIcon;
        } else {
            if (logoMode == 0) {
                return context.getResources().getDrawable(DrawableIds.defaultIcon);
            } else if (logoMode == 1) {
                return context.getResources().getDrawable(DrawableIds.alternateIcon);
            } else {
                return null;
            }
        }
    }

    public static String getCurrentNetworkName() {
        return StringUtils.codeToName(stateCode);
    }

    /**
     * Maps the Calendar weekday of the given epoch milliseconds, in the default time zone, to a
     * Chinese weekday name. Every DAY_OF_WEEK value has a case, so the final return only satisfies
     * the compiler.
     */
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

    /**
     * With zero days the same Date instance comes back. Otherwise a new Date is built and the
     * argument is left unchanged. Calendar.add rolls over months and years; for example, adding 1
     * to the 31st of a 31-day month gives the 1st of the next month.
     */
    public static Date addDays(Date date, int days) {
        if (days != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(calendar.DATE, days);
            date = calendar.getTime();
        }
        return date;
    }

    /**
     * A null, empty or nonexistent path clears the custom icon, so getIcon falls back to logoMode.
     */
    public static void setCustomIcon(String file) {
        if (StringUtils.isEmpty(file) || !new File(file).exists()) {
            customIcon = null;
        } else {
            customIcon = Drawable.createFromPath(file);
        }
    }
}
