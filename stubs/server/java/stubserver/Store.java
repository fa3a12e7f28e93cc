// Stand-in for the platform and hospital servers that can't be had: the in-memory data (loaded from
// data.json), lookups, and the LastTime/EmptyData rules of incremental sync.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

    /** One sub-function: reads its parameter object and adds tables (or Msg) to the call's reply. */
    interface Fn {
        void run(Call call, JSONObject params);
    }

    /** The context of one request. tenant is null on a platform handler. */
    static final class Call {
        final Store store;
        final JSONObject platform;
        final JSONObject tenant;
        final String token;
        final String appCode;
        final String deviceId;
        final Reply reply = new Reply();
        /** Values one sub-function leaves for a later one in the same request. */
        final Map<String, Object> shared = new LinkedHashMap<>();

        Call(Store store, JSONObject platform, JSONObject tenant, String token, String appCode, String deviceId) {
            this.store = store;
            this.platform = platform;
            this.tenant = tenant;
            this.token = token;
            this.appCode = appCode;
            this.deviceId = deviceId;
        }

        /** The hospital of a tenant handler; a hospital function sent to a platform handler fails. */
        JSONObject tenant() {
            if (tenant == null) {
                throw new Reply.Fail("该功能须发往医院服务器（PitTenantHandler.ashx）");
            }
            return tenant;
        }
    }

    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

    final JSONObject data;
    final String base;
    final long loadTime = Json.now();
    final UnaryOperator<String> passwordEncoder;
    final Map<String, JSONObject> platforms = new LinkedHashMap<>();
    final Map<String, JSONObject> tenants = new LinkedHashMap<>();
    final Map<String, JSONObject> platformOfTenant = new LinkedHashMap<>();
    private final AtomicLong seq = new AtomicLong(1000);

    private Store(JSONObject data, String base, UnaryOperator<String> passwordEncoder) {
        this.data = data;
        this.base = base;
        this.passwordEncoder = passwordEncoder;
    }

    /** Reads data.json, replaces {base} and {today±N}, and fills the defaults the wire needs. */
    static Store load(String path, String base, UnaryOperator<String> passwordEncoder) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        text = text.replace("{base}", base);
        Matcher m = TODAY.matcher(text);
        StringBuffer sb = new StringBuffer();
        LocalDate today = LocalDate.now(Json.ZONE);
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
            m.appendReplacement(sb, Json.fmtDate(today.plusDays(days)));
        }
        m.appendTail(sb);
        Store s = new Store(new JSONObject(sb.toString()), base, passwordEncoder);
        s.prepare();
        return s;
    }

    private void prepare() {
        for (JSONObject t : Json.list(data.optJSONArray("Tenants"))) {
            tenants.put(Json.str(t, "TenantID"), t);
            for (String k : new String[] {"Depts", "Doctors"}) {
                for (JSONObject r : Json.list(Json.arr(t, k))) {
                    defaults(r, "ID", Json.str(r, "Code"), "Enabled", 1);
                }
            }
            numberRows(Json.arr(t, "DeptMapping"), "DM" + Json.str(t, "TenantID") + "-");
            numberRows(Json.arr(t, "BasicInfo"), "BI" + Json.str(t, "TenantID") + "-");
            numberRows(Json.arr(t, "Config"), "CF" + Json.str(t, "TenantID") + "-");
            for (String k : new String[] {"PatAccounts", "PatBinds", "Bookings", "Visits", "SheetList", "SheetDetail",
                "Uploads", "Messages", "Schedules", "Patients", "TechItems"}) {
                Json.arr(t, k);
            }
            for (JSONObject r : Json.list(t.optJSONArray("SheetList"))) {
                defaults(r, "IsDeleted", 0, "Version_Canceled", 0);
                Json.put(r, "BizTime", Json.normTime(r.opt("BizTime")));
            }
            for (JSONObject r : Json.list(t.optJSONArray("SheetDetail"))) {
                defaults(r, "IsDeleted", 0, "Reserved1", "", "Image", "");
            }
        }
        for (JSONObject p : Json.list(data.optJSONArray("Platforms"))) {
            platforms.put(Json.str(p, "Path"), p);
            numberRows(Json.arr(p, "BasicInfo"), "BIP" + platforms.size() + "-");
            numberRows(Json.arr(p, "Config"), "CFP" + platforms.size() + "-");
            for (String k : new String[] {"Users", "Feedback", "TraceLogs", "Signatures", "Sessions"}) {
                Json.arr(p, k);
            }
            for (JSONObject u : Json.list(p.optJSONArray("Users"))) {
                Json.put(u, "Password", passwordEncoder.apply(Json.str(u, "Password")));
            }
            JSONArray ids = p.optJSONArray("Tenants");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                platformOfTenant.putIfAbsent(ids.optString(i), p);
            }
        }
        numberRows(Json.arr(data, "CommonBasicInfo"), "BIC-");
        JSONObject sheets = data.optJSONObject("Sheets");
        if (sheets != null) {
            prepareSheets(sheets);
        }
    }

    private void numberRows(JSONArray rows, String prefix) {
        int i = 0;
        for (JSONObject r : Json.list(rows)) {
            i++;
            defaults(r, "ID", prefix + i, "Enabled", 1, "Ord", i, "PropCount", 0);
            if ("HospInfo".equals(Json.str(r, "Category"))) {
                defaults(r, "Reserved2", Json.str(r, "Name"));
            }
        }
    }

    /** Gives the sheet definitions their IDs and expands OptionSets into MDSheetItemOption rows. */
    private void prepareSheets(JSONObject sheets) {
        for (JSONObject r : Json.list(Json.arr(sheets, "MDSheet"))) {
            defaults(r, "ID", Json.str(r, "Code"), "App", "MobPIT", "Enabled", 1, "IsDeleted", 0);
        }
        for (JSONObject r : Json.list(Json.arr(sheets, "MDSheetTree"))) {
            defaults(r, "ID", Json.str(r, "SheetCode") + "-" + Json.str(r, "SubSheetCode"), "Enabled", 1);
        }
        for (JSONObject r : Json.list(Json.arr(sheets, "MDSheetReportColumn"))) {
            defaults(r, "ID", Json.str(r, "SheetCode") + "-" + Json.str(r, "FieldCode"), "Enabled", 1);
        }
        JSONObject sets = sheets.optJSONObject("OptionSets");
        JSONArray options = Json.arr(sheets, "MDSheetItemOption");
        for (JSONObject item : Json.list(Json.arr(sheets, "MDSheetItem"))) {
            String id = Json.str(item, "SheetCode") + "-" + Json.str(item, "Code");
            defaults(item, "ID", id, "Enabled", 1);
            JSONArray set = item.optJSONArray("Options");
            if (set == null && sets != null) {
                set = sets.optJSONArray(Json.str(item, "AnswerType"));
            }
            for (int i = 0; set != null && i < set.length(); i++) {
                JSONObject o = set.optJSONObject(i);
                options.put(Json.obj("ID", id + "-" + (i + 1), "Enabled", 1, "SheetCode", Json.str(item, "SheetCode"),
                        "ItemCode", Json.str(item, "Code"), "OptionIndex", i + 1, "OptionText", Json.str(o, "OptionText"),
                        "WeightedValue", Json.dbl(o, "WeightedValue"), "NeedAdditionalText", Json.num(o, "NeedAdditionalText", 0),
                        "Ord", i + 1));
            }
        }
    }

    /** Puts each key/value pair that the row does not have yet. */
    static void defaults(JSONObject row, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (!row.has((String) kv[i])) {
                Json.put(row, (String) kv[i], kv[i + 1]);
            }
        }
    }

    // ---------------------------------------------------------------- ids and stamps

    String newId(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    /** The row's change time: its "_ts" (ms), or the load time for rows loaded from the file. */
    long ts(JSONObject row) {
        return row.optLong("_ts", loadTime);
    }

    static void touch(JSONObject row) {
        Json.put(row, "_ts", Json.now());
    }

    // ---------------------------------------------------------------- LastTime sync

    /** True when a request's LastTime asks for a full snapshot (missing, unparseable, ≤ 1900-01-02). */
    static boolean full(Object lastTime) {
        long t = Json.parseTime(lastTime);
        return t == Json.NONE || t <= Json.MIN_VALID;
    }

    /**
     * Answers one incremental-sync table. Full snapshot: EmptyData 1 and every selected row not
     * marked IsDeleted. Otherwise EmptyData 0 and the selected rows changed at or after LastTime
     * (seconds compared; a repeated row is harmless because the client upserts). LastTime of the
     * table is the current time.
     */
    Reply.Table sync(Reply reply, String table, Iterable<JSONObject> rows, Object lastTime,
                     Predicate<JSONObject> select, Function<JSONObject, JSONObject> out) {
        boolean all = full(lastTime);
        long since = all ? 0 : Json.parseTime(lastTime) / 1000 * 1000;
        Reply.Table t = reply.table(table, Json.fmtTime(Json.now()), all ? 1 : 0);
        for (JSONObject r : rows) {
            if (!select.test(r)) {
                continue;
            }
            boolean send = all ? Json.num(r, "IsDeleted", 0) != 1 : ts(r) >= since;
            if (send) {
                t.add(out.apply(r));
            }
        }
        return t;
    }

    // ---------------------------------------------------------------- lookups

    JSONObject tenant(String id) {
        return tenants.get(id);
    }

    static JSONObject find(JSONArray rows, String key, String value) {
        for (JSONObject r : Json.list(rows)) {
            if (value.equals(Json.str(r, key))) {
                return r;
            }
        }
        return null;
    }

    /** A BasicInfo name: the hospital's own rows first, then the common ones; "" if none. */
    String basicName(JSONObject tenant, String category, String code) {
        for (JSONArray rows : new JSONArray[] {tenant == null ? null : tenant.optJSONArray("BasicInfo"),
            data.optJSONArray("CommonBasicInfo")}) {
            for (JSONObject r : Json.list(rows)) {
                if (category.equals(Json.str(r, "Category")) && code.equals(Json.str(r, "Code"))) {
                    return Json.str(r, "Name");
                }
            }
        }
        return "";
    }

    /** A Config value of a hospital (or platform when tenant is null); def if none. */
    static String config(JSONObject owner, String category, String code, String def) {
        for (JSONObject r : Json.list(owner == null ? null : owner.optJSONArray("Config"))) {
            if (category.equals(Json.str(r, "Category")) && code.equals(Json.str(r, "Code"))) {
                return Json.str(r, "Val");
            }
        }
        return def;
    }

    JSONObject knowledge() {
        JSONObject k = data.optJSONObject("Knowledge");
        return k == null ? new JSONObject() : k;
    }

    JSONObject sheets() {
        JSONObject k = data.optJSONObject("Sheets");
        return k == null ? new JSONObject() : k;
    }

    /** A copy of an object without its internal ("_…") keys, for logs kept in the data. */
    static JSONObject copy(JSONObject src) {
        JSONObject o = new JSONObject();
        for (Iterator<String> it = src.keys(); it.hasNext();) {
            String k = it.next();
            if (!k.startsWith("_")) {
                Json.put(o, k, src.opt(k));
            }
        }
        return o;
    }
}
