// Stand-in for the platform and hospital servers that can't be had: a hospital's patient accounts,
// identity bindings and medical records. Records belong to a hospital
// patient (PatID); an account (Pat) sees them through its verified binding for the module.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Reply.Fail;
import stubserver.Store.Call;

final class PatientFunctions {

    private PatientFunctions() {
    }

    private static final List<String> MODULES = List.of("MJ", "ZY", "TJ");
    private static final String[] ACCOUNT_FIELDS = {"UserCode", "Name", "Sex", "PersonID"};
    private static final String[] BIND_FIELDS = {"UserCode", "Module", "PatID", "Status", "CardNo", "PersonalID",
        "InvoiceNo", "HospNo", "Name"};
    /** Batch record functions: function, table, source list, fields. */
    private static final String[][] RECORDS = {
        {"getPatCureInfo", "CureInfo", "CureInfo", "ID", "Module", "PatID", "CureNo", "CureDate", "Status", "Amount"},
        {"getPatCureSummary", "CureSummary", "CureSummary", "ID", "Module", "PatID", "CureNo", "Category", "Value1",
            "Value2", "Ord"},
        {"getPatBatchExamine", "Examine", "Examine", "ID", "CureNo", "Module", "ChargeDate", "Name", "Doctor", "RepNo",
            "RepType", "Category", "CheckDate", "RepDate", "RepDoctor", "Status"},
        {"getPatBatchLisExamineDetail", "LISExamineDetail", "LISExamineDetail", "ID", "CureNo", "Module", "RepNo", "RepType",
            "Code", "Name", "Result", "Unit", "DataType", "Status", "ReferData", "Doctor", "CheckDate", "Ord"},
        {"getPatBatchRisExamineDetail", "RISExamineDetail", "RISExamineDetail", "ID", "CureNo", "Module", "RepNo", "RepType",
            "Code", "Name", "Result", "Dept", "Doctor", "CheckDate", "Ord"},
    };

    static void register(Map<String, Store.Fn> fns) {
        fns.put("getPatAccount", PatientFunctions::getPatAccount);
        fns.put("getPatBind", PatientFunctions::getPatBind);
        fns.put("recordPatVisit", PatientFunctions::recordPatVisit);
        fns.put("savePatAccount", PatientFunctions::savePatAccount);
        fns.put("savePatBind", PatientFunctions::savePatBind);
        for (String[] def : RECORDS) {
            fns.put(def[0], (c, p) -> records(c, p, def));
        }
        fns.put("getPatMJRecipe", PatientFunctions::getPatMJRecipe);
        fns.put("getPatMJRecipeDetail", PatientFunctions::getPatMJRecipeDetail);
        fns.put("getPatZYChargeCategory", PatientFunctions::getPatZYChargeCategory);
        fns.put("getPatZYDayDetail", PatientFunctions::getPatZYDayDetail);
        fns.put("getPatZYChargeItemSum", PatientFunctions::getPatZYChargeItemSum);
        fns.put("getPatZYChargeDetail", PatientFunctions::getPatZYChargeDetail);
        fns.put("getPatTJDetail", PatientFunctions::getPatTJDetail);
    }

    private static String pat(JSONObject p) {
        String pat = Json.str(p, "Pat");
        if (pat.isEmpty()) {
            throw new Fail("请先登录");
        }
        return pat;
    }

    /** Accounts: the account itself and the family accounts it owns. */
    private static Predicate<JSONObject> ownedBy(String pat) {
        return r -> pat.equals(Json.str(r, "UserCode")) || pat.equals(Json.str(r, "Owner"));
    }

    // ---------------------------------------------------------------- accounts and bindings

    /** Answers table UserCode (as the client reads it) and the same rows as PatAccount. */
    static void getPatAccount(Call c, JSONObject p) {
        String pat = pat(p);
        List<JSONObject> rows = Json.list(c.tenant().optJSONArray("PatAccounts"));
        c.store.sync(c.reply, "UserCode", rows, p.opt("LastTime"), ownedBy(pat), r -> Json.row(r, ACCOUNT_FIELDS));
        c.store.sync(c.reply, "PatAccount", rows, p.opt("LastTime"), ownedBy(pat), r -> Json.row(r, ACCOUNT_FIELDS));
    }

    static void getPatBind(Call c, JSONObject p) {
        String pat = pat(p);
        JSONObject h = c.tenant();
        c.store.sync(c.reply, "PatBind", Json.list(h.optJSONArray("PatBinds")), p.opt("LastTime"),
                r -> pat.equals(Json.str(r, "UserCode")) || BookingFunctions.mayActFor(h, pat, Json.str(r, "UserCode")),
                r -> Json.row(r, BIND_FIELDS));
    }

    static void recordPatVisit(Call c, JSONObject p) {
        c.tenant().optJSONArray("Visits").put(Json.obj("Pat", pat(p), "DeviceId", c.deviceId,
                "Time", Json.fmtTime(Json.now())));
    }

    /** Creates or updates the account Pat; a new one is owned by the caller (token) if sent. */
    static void savePatAccount(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String pat = pat(p);
        String name = Json.str(p, "Name");
        String sex = Json.str(p, "Sex");
        String personId = Json.str(p, "PersonID");
        if (name.isEmpty()) {
            throw new Fail("请输入姓名");
        }
        if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) {
            throw new Fail("性别不正确");
        }
        if (!personId.isEmpty() && !personId.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw new Fail("身份证号码格式不正确");
        }
        JSONObject acc = Store.find(h.optJSONArray("PatAccounts"), "UserCode", pat);
        if (acc == null) {
            acc = Json.obj("UserCode", pat, "Owner", c.token.isEmpty() ? pat : c.token);
            h.optJSONArray("PatAccounts").put(acc);
        } else if (!BookingFunctions.mayActFor(h, c.token, pat)) {
            throw new Fail("无权修改该账号");
        }
        Json.put(acc, "Name", name);
        Json.put(acc, "Sex", sex);
        Json.put(acc, "PersonID", personId);
        Store.touch(acc);
        c.reply.msg = "操作成功";
    }

    /**
     * Verifies an identity: a hospital patient whose card, ID, inpatient or invoice number equals a
     * given one and whose name matches. Msg is the PatID; the binding is stored with Status 1.
     */
    static void savePatBind(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String pat = pat(p);
        String module = Json.str(p, "Module").toUpperCase();
        if (!MODULES.contains(module)) {
            throw new Fail("业务类型不正确：" + Json.str(p, "Module"));
        }
        String[][] ids = {{"CardNo", "CardNo"}, {"Sfzh", "Sfzh"}, {"Zyh", "Zyh"}, {"Fph", "Fph"}};
        boolean any = false;
        List<JSONObject> candidates = new ArrayList<>();
        for (String[] id : ids) {
            String v = Json.str(p, id[0]);
            any |= !v.isEmpty();
            for (JSONObject patient : Json.list(h.optJSONArray("Patients"))) {
                if (!v.isEmpty() && v.equalsIgnoreCase(Json.str(patient, id[1])) && !candidates.contains(patient)) {
                    candidates.add(patient);
                }
            }
        }
        if (!any) {
            throw new Fail("请至少输入一个证件号码");
        }
        if (candidates.isEmpty()) {
            throw new Fail("未找到病人信息，请核对号码");
        }
        JSONObject patient = null;
        for (JSONObject x : candidates) {
            if (Json.str(x, "Name").equals(Json.str(p, "Name"))) {
                patient = x;
            }
        }
        if (patient == null) {
            throw new Fail("卡号与姓名不符");
        }
        JSONObject bind = null;
        for (JSONObject b : Json.list(h.optJSONArray("PatBinds"))) {
            if (pat.equals(Json.str(b, "UserCode")) && module.equals(Json.str(b, "Module"))) {
                bind = b;
            }
        }
        if (bind == null) {
            bind = Json.obj("UserCode", pat, "Module", module);
            h.optJSONArray("PatBinds").put(bind);
        }
        Json.put(bind, "PatID", Json.str(patient, "PatID"));
        Json.put(bind, "Status", 1);
        Json.put(bind, "CardNo", Json.str(p, "CardNo"));
        Json.put(bind, "PersonalID", Json.str(p, "Sfzh"));
        Json.put(bind, "InvoiceNo", Json.str(p, "Fph"));
        Json.put(bind, "HospNo", Json.str(p, "Zyh"));
        Json.put(bind, "Name", Json.str(patient, "Name"));
        Store.touch(bind);
        c.reply.msg = Json.str(patient, "PatID");
        c.reply.table("PatBind").add(Json.row(bind, BIND_FIELDS));
    }

    /** The PatID an account has verified for a module; null if none. */
    static String boundPatId(JSONObject h, String pat, String module) {
        for (JSONObject b : Json.list(h.optJSONArray("PatBinds"))) {
            if (pat.equals(Json.str(b, "UserCode")) && module.equals(Json.str(b, "Module")) && Json.num(b, "Status", 0) == 1) {
                return Json.str(b, "PatID");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- visits and reports

    /** Module:[{Module, LastTime}, …]; a plain "MJ" with a LastTime beside it is read too. */
    private static List<JSONObject> modules(JSONObject p) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray arr = p.optJSONArray("Module");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject m = arr.optJSONObject(i);
                out.add(m != null ? m : Json.obj("Module", arr.optString(i), "LastTime", p.opt("LastTime")));
            }
        } else if (!Json.str(p, "Module").isEmpty()) {
            out.add(Json.obj("Module", Json.str(p, "Module"), "LastTime", p.opt("LastTime")));
        }
        return out;
    }

    /**
     * One batch record table: rows of every requested module the account has verified, since that
     * module's LastTime. EmptyData stays 0: the rows are a part of the table (some modules).
     */
    private static void records(Call c, JSONObject p, String[] def) {
        JSONObject h = c.tenant();
        String pat = pat(p);
        String[] fields = new String[def.length - 3];
        System.arraycopy(def, 3, fields, 0, fields.length);
        String category = Json.str(p, "Category");
        String repNo = Json.str(p, "RepNo");
        c.reply.table(def[1]);
        for (JSONObject m : modules(p)) {
            String module = Json.str(m, "Module").toUpperCase();
            String patId = boundPatId(h, pat, module);
            if (patId == null) {
                continue;
            }
            c.store.sync(c.reply, def[1], Json.list(h.optJSONArray(def[2])), m.opt("LastTime"),
                    r -> patId.equals(Json.str(r, "PatID")) && module.equals(Json.str(r, "Module"))
                            && (category.isEmpty() || "-1".equals(category) || category.equals(Json.str(r, "Category")))
                            && (repNo.isEmpty() || "-1".equals(repNo) || repNo.equals(Json.str(r, "RepNo"))),
                    r -> Json.row(r, fields)).emptyData = 0;
        }
    }

    // ---------------------------------------------------------------- visit details

    /**
     * The PatID of a detail request: ID is the visit (CureInfo.ID) the client opened, or a PatID;
     * the account Pat must have verified that patient.
     */
    private static String patientOf(JSONObject h, JSONObject p) {
        JSONObject visit = Store.find(h.optJSONArray("CureInfo"), "ID", Json.str(p, "ID"));
        String patId = visit != null ? Json.str(visit, "PatID") : Json.str(p, "ID");
        String pat = pat(p);
        for (String module : MODULES) {
            if (patId.equals(boundPatId(h, pat, module))) {
                return patId;
            }
        }
        throw new Fail("未验证该病人身份");
    }

    private static List<JSONObject> ofVisit(JSONObject h, String list, String patId, String cureNo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Json.list(h.optJSONArray(list))) {
            if (patId.equals(Json.str(r, "PatID")) && (cureNo.isEmpty() || cureNo.equals(Json.str(r, "CureNo")))) {
                out.add(r);
            }
        }
        return out;
    }

    private static double amount(JSONObject r) {
        return Json.dbl(r, "Qty") * Json.dbl(r, "Price");
    }

    private static List<JSONObject> recipeDetails(JSONObject h, String recipeNo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : Json.list(h.optJSONArray("MJRecipeDetail"))) {
            if (recipeNo.equals(Json.str(d, "RecipeNo"))) {
                out.add(d);
            }
        }
        return out;
    }

    /** Outpatient prescriptions of a visit; Amount is the sum of their details. */
    static void getPatMJRecipe(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String patId = patientOf(h, p);
        Reply.Table t = c.reply.table("MJRecipe");
        for (JSONObject r : Json.page(ofVisit(h, "MJRecipe", patId, Json.str(p, "CureNo")), Json.start(p),
                Json.num(p, "RetCount", 20))) {
            double sum = 0;
            for (JSONObject d : recipeDetails(h, Json.str(r, "RecipeNo"))) {
                sum += amount(d);
            }
            JSONObject row = Json.row(r, "ID", "RecipeNo", "Category", "Dept", "Doctor", "Amount");
            Json.put(row, "Amount", Json.money(sum));
            t.add(row);
        }
    }

    static void getPatMJRecipeDetail(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String recipeNo = Json.str(p, "RecipeNo");
        if (Store.find(h.optJSONArray("MJRecipe"), "RecipeNo", recipeNo) == null) {
            throw new Fail("处方不存在：" + recipeNo);
        }
        Reply.Table t = c.reply.table("MJRecipeDetail");
        for (JSONObject d : recipeDetails(h, recipeNo)) {
            JSONObject row = Json.row(d, "Name", "Qty", "Unit", "Price", "Amount");
            Json.put(row, "Amount", Json.money(amount(d)));
            t.add(row);
        }
    }

    /** Sums inpatient charges by a key; each group keeps the first row's Name/Unit. */
    private static List<JSONObject> sum(List<JSONObject> charges, String key, String nameKey) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject r : charges) {
            String k = Json.str(r, key);
            JSONObject g = groups.get(k);
            if (g == null) {
                g = Json.obj("Code", k, "Name", Json.str(r, nameKey), "Qty", 0.0, "Unit", Json.str(r, "Unit"), "Amount", 0.0);
                groups.put(k, g);
            }
            Json.put(g, "Qty", Json.dbl(g, "Qty") + Json.dbl(r, "Qty"));
            Json.put(g, "Amount", Json.dbl(g, "Amount") + amount(r));
        }
        List<JSONObject> out = new ArrayList<>(groups.values());
        for (JSONObject g : out) {
            Json.put(g, "Qty", Json.str(g, "Qty"));
            Json.put(g, "Amount", Json.money(Json.dbl(g, "Amount")));
        }
        return out;
    }

    static void getPatZYChargeCategory(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        List<JSONObject> groups = sum(ofVisit(h, "ZYCharge", patientOf(h, p), Json.str(p, "CureNo")), "Category", "CategoryName");
        groups.sort((a, b) -> Json.str(a, "Code").compareTo(Json.str(b, "Code")));
        Reply.Table t = c.reply.table("ZYChargeCategory");
        for (JSONObject g : Json.page(groups, Json.start(p), Json.num(p, "RetCount", 20))) {
            t.add(Json.row(g, "Code", "Name", "Amount"));
        }
    }

    /** The charges of the day given as LastTime (every day when it is the 1900 stamp), summed by item. */
    static void getPatZYDayDetail(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        LocalDate day = Store.full(p.opt("LastTime")) ? null : Json.parseDate(p.opt("LastTime"));
        List<JSONObject> charges = new ArrayList<>();
        for (JSONObject r : ofVisit(h, "ZYCharge", patientOf(h, p), Json.str(p, "CureNo"))) {
            if (day == null || day.equals(Json.parseDate(r.opt("ChargeTime")))) {
                charges.add(r);
            }
        }
        Reply.Table t = c.reply.table("ZYDayDetail");
        for (JSONObject g : Json.page(sum(charges, "ItemCode", "Name"), Json.start(p), Json.num(p, "RetCount", 20))) {
            t.add(Json.row(g, "Code", "Name", "Qty", "Unit", "Amount"));
        }
    }

    /** Charges of the visit CureNo (the client sends no Pat here, and as ID the row's, often empty). */
    private static List<JSONObject> ofCategory(JSONObject h, JSONObject p) {
        JSONObject visit = Store.find(h.optJSONArray("CureInfo"), "CureNo", Json.str(p, "CureNo"));
        if (visit == null) {
            throw new Fail("就诊记录不存在：" + Json.str(p, "CureNo"));
        }
        String patId = Json.str(visit, "PatID");
        String category = Json.str(p, "Category");
        String item = Json.str(p, "ItemCode");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : ofVisit(h, "ZYCharge", patId, Json.str(p, "CureNo"))) {
            if ((category.isEmpty() || category.equals(Json.str(r, "Category")))
                    && (item.isEmpty() || item.equals(Json.str(r, "ItemCode")))) {
                out.add(r);
            }
        }
        return out;
    }

    static void getPatZYChargeItemSum(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        Reply.Table t = c.reply.table("ZYChargeItemSum");
        for (JSONObject g : sum(ofCategory(h, p), "ItemCode", "Name")) {
            t.add(Json.row(g, "Code", "Name", "Qty", "Unit", "Amount"));
        }
    }

    static void getPatZYChargeDetail(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        List<JSONObject> rows = ofCategory(h, p);
        rows.sort((a, b) -> Json.str(a, "ChargeTime").compareTo(Json.str(b, "ChargeTime")));
        Reply.Table t = c.reply.table("ZYChargeDetail");
        for (JSONObject r : Json.page(rows, Json.start(p), Json.num(p, "RetCount", 20))) {
            JSONObject row = Json.row(r, "ID", "ItemType", "ChargeTime", "Name", "Qty", "Unit", "Price", "Amount");
            Json.put(row, "Amount", Json.money(amount(r)));
            t.add(row);
        }
    }

    static void getPatTJDetail(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        Reply.Table t = c.reply.table("TJDetail");
        for (JSONObject r : Json.page(ofVisit(h, "TJDetail", patientOf(h, p), Json.str(p, "CureNo")), Json.start(p),
                Json.num(p, "RetCount", 20))) {
            t.add(Json.row(r, "ItemName"));
        }
    }
}
