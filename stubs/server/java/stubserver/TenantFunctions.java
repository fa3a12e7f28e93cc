// Stand-in for the platform and hospital servers that can't be had: hospital functions of the bulk
// sync and departments/doctors.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import stubserver.Reply.Fail;
import stubserver.Store.Call;

/**
 * Registers hospital sub-functions in the shared dispatch map. The sync functions pass rows
 * through Store.sync with a row filter and a field projection: a hospital's departments, doctors,
 * department mapping and unexpired bulletins, plus the store's sheet definitions. The list
 * functions keep enabled departments or doctors that match the FilterValue keyword, sort them by
 * PY, Name or Code, and page them. Doctor rows get their department name and expert-type name
 * filled in. The detail lookups throw Fail for an unknown code, and the whole reply then fails
 * with Code 0.
 */
final class TenantFunctions {

    private TenantFunctions() {
    }

    private static final String[] DEPT_FIELDS = {"ID", "Enabled", "Code", "Name", "PY", "Tags", "Place", "Expertises", "Describe"};
    private static final String[] DOCTOR_FIELDS = {"ID", "Enabled", "Code", "Name", "PY", "Sex", "ExpertType", "Tags",
        "Expertises", "Describe", "PhotoPath", "DeptCode"};
    private static final String[] MSG_FIELDS = {"ID", "Subject", "Content", "MsgType", "TS_Create", "TS_Expiry"};
    /** Sheet definition tables and their fields. */
    private static final String[][] SHEET_TABLES = {
        {"MDSheet", "ID", "App", "Enabled", "Code", "Name", "Category", "HasSub", "PrintOptions", "Reserved1", "NeedCheck",
            "Ord", "TotalRule", "IsDeleted"},
        {"MDSheetItem", "ID", "Enabled", "SheetCode", "Code", "Caption", "LineFormat", "AnswerType", "Content", "PreloadType",
            "PreloadResult", "PreloadScript", "TriggeredItems", "VisibleExpr", "ValueExpr", "Ord"},
        {"MDSheetTree", "ID", "Enabled", "SheetCode", "SubSheetCode", "Ord"},
        {"MDSheetItemOption", "ID", "Enabled", "SheetCode", "ItemCode", "OptionIndex", "OptionText", "WeightedValue",
            "NeedAdditionalText", "Ord"},
        {"MDSheetReportColumn", "ID", "Enabled", "SheetCode", "FieldCode", "FieldDataType", "Caption", "ENUM_Align", "Width",
            "Ord", "TitleLevel"},
    };

    static void register(Map<String, Store.Fn> fns) {
        fns.put("getDeptList", TenantFunctions::getDeptList);
        fns.put("getDoctorList", TenantFunctions::getDoctorList);
        fns.put("getMDDeptMapping", TenantFunctions::getMDDeptMapping);
        fns.put("getMsgInfo", TenantFunctions::getMsgInfo);
        for (String[] def : SHEET_TABLES) {
            fns.put("get" + def[0], (c, p) -> sheetTable(c, p, def));
        }
        fns.put("getDeptInfo", TenantFunctions::getDeptInfo);
        fns.put("getDoctorInfo", TenantFunctions::getDoctorInfo);
        fns.put("getDeptDetail", TenantFunctions::getDeptDetail);
        fns.put("getDoctorDetail", TenantFunctions::getDoctorDetail);
        fns.put("getTechDetail", TenantFunctions::getTechDetail);
    }

    // ---------------------------------------------------------------- bulk sync

    static void getDeptList(Call c, JSONObject p) {
        c.store.sync(c.reply, "DeptList", Json.list(c.tenant().optJSONArray("Depts")), p.opt("LastTime"), r -> true,
                r -> Json.row(r, DEPT_FIELDS));
    }

    static void getDoctorList(Call c, JSONObject p) {
        c.store.sync(c.reply, "DoctorList", Json.list(c.tenant().optJSONArray("Doctors")), p.opt("LastTime"), r -> true,
                r -> Json.row(r, DOCTOR_FIELDS));
    }

    static void getMDDeptMapping(Call c, JSONObject p) {
        c.store.sync(c.reply, "MDRDeptMapping", Json.list(c.tenant().optJSONArray("DeptMapping")), p.opt("LastTime"),
                r -> true, r -> Json.row(r, "ID", "Enabled", "StandardCode", "SiteCode"));
    }

    /** Bulletins that have not expired. */
    static void getMsgInfo(Call c, JSONObject p) {
        long now = Json.now();
        c.store.sync(c.reply, "MsgList", Json.list(c.tenant().optJSONArray("Messages")), p.opt("LastTime"), r -> {
            long expiry = Json.parseTime(r.opt("TS_Expiry"));
            return expiry == Json.NONE || expiry >= now;
        }, r -> Json.row(r, MSG_FIELDS));
    }

    private static void sheetTable(Call c, JSONObject p, String[] def) {
        c.tenant();
        String[] fields = new String[def.length - 1];
        System.arraycopy(def, 1, fields, 0, fields.length);
        c.store.sync(c.reply, def[0], Json.list(c.store.sheets().optJSONArray(def[0])), p.opt("LastTime"), r -> true,
                r -> Json.row(r, fields));
    }

    // ---------------------------------------------------------------- departments and doctors

    static JSONObject dept(JSONObject tenant, String code) {
        return Store.find(tenant.optJSONArray("Depts"), "Code", code);
    }

    static JSONObject doctor(JSONObject tenant, String code) {
        return code.isEmpty() ? null : Store.find(tenant.optJSONArray("Doctors"), "Code", code);
    }

    static String deptName(JSONObject tenant, String code) {
        JSONObject d = dept(tenant, code);
        return d == null ? "" : Json.str(d, "Name");
    }

    /** Name contains the keyword, PY starts with it, or Tags/Expertises contain it. */
    static boolean matches(JSONObject r, String kw) {
        return kw.isEmpty() || Json.contains(Json.str(r, "Name"), kw)
                || Json.str(r, "PY").toUpperCase().startsWith(kw.toUpperCase())
                || Json.contains(Json.str(r, "Tags"), kw) || Json.contains(Json.str(r, "Expertises"), kw);
    }

    private static void sortBy(List<JSONObject> rows, String field) {
        String key = "PY".equalsIgnoreCase(field) || "Name".equalsIgnoreCase(field) ? field : "Code";
        rows.sort(Comparator.comparing((JSONObject r) -> Json.str(r, key)).thenComparing(r -> Json.str(r, "Code")));
    }

    static void getDeptInfo(Call c, JSONObject p) {
        String kw = Json.str(p, "FilterValue");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : Json.list(c.tenant().optJSONArray("Depts"))) {
            if (Json.num(d, "Enabled", 1) == 1 && matches(d, kw)) {
                rows.add(d);
            }
        }
        sortBy(rows, Json.str(p, "OrderField"));
        Reply.Table t = c.reply.table("DeptInfo");
        for (JSONObject d : Json.page(rows, Json.start(p), Json.num(p, "RetCount", 20))) {
            t.add(Json.row(d, "Code", "Name", "PY", "Expertises", "Place", "Tags"));
        }
    }

    static void getDoctorInfo(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String kw = Json.str(p, "FilterValue");
        String deptCode = Json.str(p, "DeptCode");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : Json.list(h.optJSONArray("Doctors"))) {
            if (Json.num(d, "Enabled", 1) == 1 && matches(d, kw)
                    && (deptCode.isEmpty() || deptCode.equals(Json.str(d, "DeptCode")))) {
                rows.add(d);
            }
        }
        sortBy(rows, Json.str(p, "OrderField"));
        Reply.Table t = c.reply.table("DoctorInfo");
        for (JSONObject d : Json.page(rows, Json.start(p), Json.num(p, "RetCount", 20))) {
            JSONObject r = Json.row(d, "Code", "Name", "Sex", "DeptCode", "DeptName", "ExpertType", "ExpertName",
                    "Expertises", "PhotoPath");
            Json.put(r, "DeptName", deptName(h, Json.str(d, "DeptCode")));
            Json.put(r, "ExpertName", c.store.basicName(h, "Doctor_Expertype", Json.str(d, "ExpertType")));
            t.add(r);
        }
    }

    static void getDeptDetail(Call c, JSONObject p) {
        JSONObject d = dept(c.tenant(), Json.str(p, "Code"));
        if (d == null) {
            throw new Fail("科室不存在：" + Json.str(p, "Code"));
        }
        c.reply.table("DeptDetail").add(Json.row(d, "Code", "Name", "Place", "Expertises", "Describe"));
    }

    static void getDoctorDetail(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        JSONObject d = doctor(h, Json.str(p, "Code"));
        if (d == null) {
            throw new Fail("医生不存在：" + Json.str(p, "Code"));
        }
        JSONObject r = Json.row(d, "Code", "Name", "DeptCode", "DeptName", "ExpertType", "Expertises", "Describe", "PhotoPath");
        Json.put(r, "DeptName", deptName(h, Json.str(d, "DeptCode")));
        c.reply.table("DoctorDetail").add(r);
    }

    static void getTechDetail(Call c, JSONObject p) {
        // the ID is an inpatient charge's; the technical item is the one it charged
        JSONObject charge = Store.find(c.tenant().optJSONArray("ZYCharge"), "ID", Json.str(p, "ID"));
        JSONObject item = charge == null ? null
                : Store.find(c.tenant().optJSONArray("TechItems"), "ID", Json.str(charge, "ItemCode"));
        String type = Json.str(p, "ItemType");
        if (item == null || (!type.isEmpty() && !type.equalsIgnoreCase(Json.str(item, "ItemType")))) {
            throw new Fail("项目不存在：" + Json.str(p, "ID"));
        }
        c.reply.table("TechDetail").add(Json.row(item, "ID", "ItemType", "Name", "Price", "Place", "Describe"));
    }
}
