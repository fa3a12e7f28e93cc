// Stand-in for the platform and hospital servers that can't be had: platform functions (start-up
// data, accounts, settings/about, and the functions only the framework screens call).
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Reply.Fail;
import stubserver.Store.Call;

final class PlatformFunctions {

    private PlatformFunctions() {
    }

    static final String[] BASIC_FIELDS = {"ID", "Enabled", "Category", "Code", "Name", "Ord", "Reserved1", "Reserved2",
        "PropCount", "SearchCode"};
    static final String[] CONFIG_FIELDS = {"ID", "Category", "Code", "Val", "Desc"};
    private static final String[] VERSION_FIELDS = {"Version", "Build", "LastModify", "Memo", "DownloadPath", "ForceUpdate"};
    private static final Random RANDOM = new Random();

    static void register(Map<String, Store.Fn> fns) {
        fns.put("getAppUpdate", PlatformFunctions::getAppUpdate);
        fns.put("getBasicInfo", PlatformFunctions::getBasicInfo);
        fns.put("getAppConfig", PlatformFunctions::getAppConfig);
        fns.put("getSvrList", PlatformFunctions::getSvrList);
        fns.put("Logon", PlatformFunctions::logon);
        fns.put("loginUser", PlatformFunctions::loginUser);
        fns.put("resetPassword", PlatformFunctions::resetPassword);
        fns.put("registUser", PlatformFunctions::registUser);
        fns.put("forgetPassword", PlatformFunctions::forgetPassword);
        fns.put("changePassword", PlatformFunctions::changePassword);
        fns.put("getVerList", PlatformFunctions::getVerList);
        fns.put("saveUserFeedback", PlatformFunctions::saveUserFeedback);
        fns.put("saveAppTraceLog", PlatformFunctions::saveAppTraceLog);
        fns.put("TestNetStatus", PlatformFunctions::testNetStatus);
        fns.put("getUserSignature", PlatformFunctions::getUserSignature);
        fns.put("saveUserSignature", PlatformFunctions::saveUserSignature);
    }

    // ---------------------------------------------------------------- bootstrap

    private static List<JSONObject> versions(Call c) {
        List<JSONObject> list = Json.list(c.store.data.optJSONArray("AppVersions"));
        list.sort((a, b) -> Integer.compare(Json.num(b, "Build", 0), Json.num(a, "Build", 0)));
        return list;
    }

    private static void checkApp(JSONObject p) {
        String app = Json.str(p, "AppCode");
        if (!app.isEmpty() && !"MobPIT".equalsIgnoreCase(app)) {
            throw new Fail("未知的应用：" + app);
        }
    }

    /** The newest version with a Build above the request's; no AppUpdate table when there is none. */
    static void getAppUpdate(Call c, JSONObject p) {
        checkApp(p);
        int build = Json.num(p, "Build", 0);
        for (JSONObject v : versions(c)) {
            if (Json.num(v, "Build", 0) > build) {
                c.reply.table("AppUpdate").add(Json.row(v, VERSION_FIELDS));
                return;
            }
        }
    }

    /** Platform rows (tenant handler: that hospital's rows) plus the common dictionaries. */
    static void getBasicInfo(Call c, JSONObject p) {
        JSONObject owner = c.tenant != null ? c.tenant : c.platform;
        List<JSONObject> rows = Json.list(c.store.data.optJSONArray("CommonBasicInfo"));
        rows.addAll(Json.list(owner.optJSONArray("BasicInfo")));
        c.store.sync(c.reply, "BasicInfo", rows, p.opt("LastTime"), r -> true, r -> Json.row(r, BASIC_FIELDS));
    }

    static void getAppConfig(Call c, JSONObject p) {
        checkApp(p);
        JSONObject owner = c.tenant != null ? c.tenant : c.platform;
        c.store.sync(c.reply, "Config", Json.list(owner.optJSONArray("Config")), p.opt("LastTime"), r -> true,
                r -> Json.row(r, CONFIG_FIELDS));
    }

    /** The hospitals of this platform (on a tenant handler: of the platform that lists it). */
    static void getSvrList(Call c, JSONObject p) {
        checkApp(p);
        Reply.Table t = c.reply.table("SvrList", Json.fmtTime(Json.now()), 1);
        JSONArray ids = c.platform.optJSONArray("Tenants");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject h = c.store.tenant(ids.optString(i));
            if (h != null) {
                t.add(Json.obj("TenantID", Json.str(h, "TenantID"), "TenantName", Json.str(h, "TenantName"),
                        "ServiceURL", Json.str(h, "ServiceURL"), "ServiceURL2", Json.str(h, "ServiceURL2"),
                        "Address", c.store.basicName(h, "HospInfo", "Address"),
                        "Phone", c.store.basicName(h, "HospInfo", "Phone")));
            }
        }
    }

    // ---------------------------------------------------------------- accounts

    static JSONObject user(Call c, String code) {
        return code.isEmpty() ? null : Store.find(c.platform.optJSONArray("Users"), "UserCode", code);
    }

    private static JSONObject existingUser(Call c, String code) {
        if (code.isEmpty()) {
            throw new Fail("请输入手机号");
        }
        JSONObject u = user(c, code);
        if (u == null) {
            throw new Fail("用户不存在：" + code);
        }
        return u;
    }

    private static String password(JSONObject p, String key) {
        String pw = Json.str(p, key);
        if (pw.isEmpty()) {
            throw new Fail("请输入密码");
        }
        return pw;
    }

    /** Framework login: the user id travels as the token, the password as Pwd. */
    static void logon(Call c, JSONObject p) {
        String code = c.token.isEmpty() ? Json.first(p, "UserCode", "Code") : c.token;
        JSONObject u = existingUser(c, code);
        if (!Json.str(u, "Password").equals(Json.str(p, "Pwd"))) {
            throw new Fail("密码错误");
        }
        c.reply.table("UserInfo").add(Json.obj("ID", session(c, code), "Name", Json.str(u, "Name"), "Code", code));
    }

    static void loginUser(Call c, JSONObject p) {
        String code = Json.str(p, "UserCode");
        JSONObject u = existingUser(c, code);
        if (!Json.str(u, "Password").equals(password(p, "Password"))) {
            throw new Fail("密码错误");
        }
        Json.put(u, "LastLogin", Json.fmtTime(Json.now()));
        c.reply.table("UserInfo").add(Json.obj("ID", session(c, code), "Code", code, "Name", Json.str(u, "Name"),
                "PersonID", Json.str(u, "PersonID")));
    }

    private static String session(Call c, String code) {
        String id = c.store.newId("S");
        c.platform.optJSONArray("Sessions").put(Json.obj("ID", id, "UserCode", code, "DeviceId", c.deviceId,
                "Time", Json.fmtTime(Json.now())));
        return id;
    }

    /** Sets a new six-digit password and says it was sent to the user's phone. */
    static void resetPassword(Call c, JSONObject p) {
        String code = Json.str(p, "UserCode");
        JSONObject u = existingUser(c, code);
        String plain = String.format("%06d", RANDOM.nextInt(1000000));
        Json.put(u, "Password", c.store.passwordEncoder.apply(plain));
        c.reply.msg = "新密码已发送至" + code.substring(0, Math.min(3, code.length())) + "****"
                + code.substring(Math.max(0, code.length() - 4));
    }

    static void registUser(Call c, JSONObject p) {
        String code = Json.str(p, "UserCode");
        if (user(c, code) != null) {
            throw new Fail("该手机号已注册");
        }
        c.platform.optJSONArray("Users").put(Json.obj("UserCode", code, "PersonID", Json.str(p, "PersonID"),
                "Password", password(p, "Password"), "Name", Json.str(p, "Name"), "Registered", Json.fmtTime(Json.now())));
        c.reply.msg = "注册成功";
    }

    static void forgetPassword(Call c, JSONObject p) {
        JSONObject u = existingUser(c, Json.str(p, "UserCode"));
        if (!Json.str(u, "PersonID").equalsIgnoreCase(Json.str(p, "PersonID"))) {
            throw new Fail("身份证号码与注册信息不符");
        }
        Json.put(u, "Password", password(p, "NewPwd"));
        c.reply.msg = "修改成功";
    }

    static void changePassword(Call c, JSONObject p) {
        JSONObject u = existingUser(c, Json.str(p, "UserCode"));
        if (!Json.str(u, "Password").equals(Json.str(p, "OldPassword"))) {
            throw new Fail("原密码错误");
        }
        Json.put(u, "Password", password(p, "Password"));
        c.reply.msg = "修改成功";
    }

    // ---------------------------------------------------------------- settings / about

    /** With Build: that version's row (About); without: every version, newest first (history). */
    static void getVerList(Call c, JSONObject p) {
        String build = Json.str(p, "Build");
        Reply.Table t = c.reply.table("VerList");
        for (JSONObject v : versions(c)) {
            if (build.isEmpty() || build.equals(Json.str(v, "Build"))) {
                t.add(Json.row(v, VERSION_FIELDS));
            }
        }
        Json.put(c.reply.top, "u_getVerList", t.rows);
    }

    static void saveUserFeedback(Call c, JSONObject p) {
        String type = Json.str(p, "FeedbackType").toUpperCase();
        if (!List.of("BUG", "UI", "REQ", "OTHER").contains(type)) {
            throw new Fail("反馈类型不正确");
        }
        String text = Json.str(p, "Feedback");
        if (text.isEmpty()) {
            throw new Fail("请输入反馈内容");
        }
        String device = Json.str(p, "DevId").isEmpty() ? c.deviceId : Json.str(p, "DevId");
        c.platform.optJSONArray("Feedback").put(Json.obj("ID", c.store.newId("FB"), "FeedbackType", type,
                "Feedback", text, "ContactInfo", Json.str(p, "ContactInfo"), "DevId", device, "UserCode", c.token,
                "Time", Json.fmtTime(Json.now())));
        c.reply.msg = "感谢您的反馈！";
    }

    static void saveAppTraceLog(Call c, JSONObject p) {
        if (p.length() == 0) {
            throw new Fail("日志内容为空");
        }
        c.platform.optJSONArray("TraceLogs").put(Json.obj("ID", c.store.newId("LOG"), "UserCode", c.token,
                "DeviceId", c.deviceId, "Time", Json.fmtTime(Json.now()), "Log", Store.copy(p)));
    }

    static void testNetStatus(Call c, JSONObject p) {
        c.reply.table("NetStatus").add(Json.obj("ServerTime", Json.fmtTime(Json.now())));
    }

    // ---------------------------------------------------------------- signature (framework)

    private static String signer(Call c, JSONObject p) {
        return c.token.isEmpty() ? Json.str(p, "UserCode") : c.token;
    }

    /** Answers table getUserSignature (UserSession.updateData reads the table named as the function). */
    static void getUserSignature(Call c, JSONObject p) {
        String user = signer(c, p);
        JSONObject s = user.isEmpty() ? null : Store.find(c.platform.optJSONArray("Signatures"), "UserCode", user);
        String err = user.isEmpty() ? "请先登录" : s == null ? "尚未保存签名" : "";
        c.reply.table("getUserSignature").add(Json.obj("UserCode", user, "errInfo", err,
                "pictureData", s == null ? "" : Json.str(s, "Signature"), "Time", s == null ? "" : Json.str(s, "Time")));
    }

    static void saveUserSignature(Call c, JSONObject p) {
        String user = signer(c, p);
        if (user.isEmpty()) {
            throw new Fail("请先登录");
        }
        String sig = Json.str(p, "Signature");
        try {
            if (sig.isEmpty() || Base64.getMimeDecoder().decode(sig).length == 0) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw new Fail("签名数据不正确");
        }
        JSONArray all = c.platform.optJSONArray("Signatures");
        List<JSONObject> keep = new ArrayList<>();
        for (JSONObject s : Json.list(all)) {
            if (!user.equals(Json.str(s, "UserCode"))) {
                keep.add(s);
            }
        }
        keep.add(Json.obj("UserCode", user, "Signature", sig, "Time", Json.fmtTime(Json.now())));
        Json.put(c.platform, "Signatures", new JSONArray(keep));
        c.reply.table("saveUserSignature").add(Json.obj("errInfo", ""));
    }
}
