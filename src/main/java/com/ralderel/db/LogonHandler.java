/*
 * Logs a tenant on against the platform handler and records the session it returns. The
 * constructor sets timeouts of 5000 and the handler paths on the platform and tenant clients.
 * callService normalizes both tenant URLs, resolves the platform and tenant URLs, builds one JSON
 * body holding a Logon request and an app update check, and posts it through callPlatform.
 * reconnect and updateTenantUrl only normalize URLs before handing the tenant URL to the base
 * class.
 */
package com.ralderel.db;

import com.ralderel.common.service2.BaseService;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.AppGlobal;

import java.util.Date;

import org.json.JSONObject;

/**
 * @description 登录与服务器交互处理类
 */

public final class LogonHandler extends BaseService {
    protected AppGlobal appGlobal;

    public LogonHandler(AppGlobal global) {
        super(global);
        this.appGlobal = global;
        sessionBroken = false;
        platformClient.setTimeout(Integer.valueOf(5000));
        tenantClient.setTimeout(Integer.valueOf(5000));
        platformClient.setHandlerPath("WebPost/PitPlatformHandler.ashx");
        tenantClient.setHandlerPath("WebPost/PitTenantHandler.ashx");
    }

    /**
     * @param tenantId 租户ID
     * @param password 密码
     * @description 调用登录服务
     */

    @Override
    public ServerResponse callService(String tenantId, String tenantUrl,
                                      String fallbackTenantUrl, String updateVersion, String password) {
        this.tenantUrl = normalizeUrl(tenantUrl);
        this.fallbackTenantUrl = normalizeUrl(fallbackTenantUrl);
        // urlLoaded is cleared and the token emptied before URL resolution, so urlLoaded turns
        // true again only after a successful logon.
        urlLoaded = false;
        setToken("");

        resolvePlatformUrl();
        resolveTenantUrl();
        // The update version serves as the token for this request; on success it is replaced by
        // the user's Code.
        setToken(updateVersion);

        // The body takes the shape
        // {"Logon":{"LocalTime":t,"TenantID":"T1","Pwd":"p"},"getAppUpdate":{"Build":"321","LastTime":t2}},
        // where p is the encoded password and t, t2 are the formatted times.
        StringBuilder inputJson = new StringBuilder("{");
        Date now = new Date();

        // 登录接口
        String localDateTime = DateUtil.formatTime(now.getTime());

        // LocalTime and LastTime are appended without quotes: DateUtil's time formatters return
        // a quoted JSON string (formatDate(Date) is the unquoted display form).
        inputJson.append("\"Logon\":{\"LocalTime\":").append(localDateTime)
                .append(",\"TenantID\":\"").append(tenantId).append("\",\"Pwd\":\"").append(StringUtils.encode(password))
                .append("\"}");

        long lastAppTime = appGlobal.getSettings().getLong("lastapptime");
        String lastLocalTime = DateUtil.formatMillis(lastAppTime);
        String build = "321";

        // 更新接口
        inputJson.append(",\"getAppUpdate\":{\"Build\":\"").append(build)
                .append("\",\"LastTime\":").append(lastLocalTime).append("}");

        inputJson.append("}");
        ServerResponse response = callPlatform("Logon", inputJson.toString());

        // A result above zero counts as success, and the session key, user name and token are then
        // read from the first UserInfo entry.
        if (response.getResult() > 0) {
            urlLoaded = true;
            JSONObject userInfoObj = response.getArray("UserInfo").optJSONObject(0);
            sessionKey = userInfoObj.optString("ID");
            username = userInfoObj.optString("Name");
            setToken(userInfoObj.optString("Code"));
        }

        return response;
    }

    /**
     * @description 重新初始化Url
     */

    public void reconnect(String tenantId, String tenantUrl,
                          String fallbackTenantUrl) {
        this.tenantUrl = normalizeUrl(tenantUrl);
        this.fallbackTenantUrl = normalizeUrl(fallbackTenantUrl);
        // Only the tenant URL goes to the base update; the fallback URL is stored here but not
        // passed on.
        super.updateTenantUrl(tenantId, this.tenantUrl);
    }

    @Override
    public void updateTenantUrl(String tenantId, String tenantUrl) {
        super.updateTenantUrl(tenantId, normalizeUrl(tenantUrl));
    }
}
