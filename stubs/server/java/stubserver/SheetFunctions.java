// Stand-in for the platform and hospital servers that can't be had: questionnaires ("sheets"):
// download, single sheet, summary, and the SyncLocalData upload with RowState.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Reply.Fail;
import stubserver.Store.Call;

final class SheetFunctions {

    private SheetFunctions() {
    }

    static final String[] SHEET_FIELDS = {"ID", "ParentSheetID", "SheetCode", "BizTime", "TotalValue", "Status", "Reserved1",
        "Reserved2", "OP_Create", "OP_Update", "TS_Audit", "OP_Audit", "TS_Audit2", "OP_Audit2", "TS_Update", "IsDeleted",
        "Version_Canceled"};
    static final String[] DETAIL_FIELDS = {"ID", "SheetID", "Reserved1", "Item", "Value", "WeightedValue", "AdditionalText",
        "Image", "OP_Update", "IsDeleted"};
    /** Sheet fields an upload may set, and which of them are times. */
    private static final String[] SHEET_INPUT = {"ParentSheetID", "SheetCode", "BizTime", "TotalValue", "Status", "Reserved1",
        "Reserved2", "OP_Update", "TS_Audit", "OP_Audit", "TS_Audit2", "OP_Audit2", "OP_Create", "Version_Canceled"};
    private static final Set<String> TIME_INPUT = Set.of("BizTime", "TS_Audit", "TS_Audit2");
    private static final List<String> ROW_STATES = List.of("rsAdd", "rsNone", "rsUpdate", "rsDel");
    private static final String[] DETAIL_INPUT = {"SheetID", "Item", "Value", "WeightedValue", "AdditionalText", "Image",
        "OP_Update", "Reserved1", "Version_Canceled"};

    static void register(Map<String, Store.Fn> fns) {
        fns.put("getSheetList", SheetFunctions::getSheetList);
        fns.put("getSheetDetail", SheetFunctions::getSheetDetail);
        fns.put("getSingleSheet", SheetFunctions::getSingleSheet);
        fns.put("getSingleSheetDetail", SheetFunctions::getSingleSheetDetail);
        fns.put("qryPatSumSheetList", SheetFunctions::qryPatSumSheetList);
        fns.put("saveSheet", SheetFunctions::saveSheet);
        fns.put("saveSheetDetail", SheetFunctions::saveSheetDetail);
    }

    private static String user(Call c, JSONObject p) {
        String u = Json.first(p, "UserCode", "PatAccount");
        if (u.isEmpty()) {
            u = c.token;
        }
        if (u.isEmpty()) {
            throw new Fail("请先登录");
        }
        return u;
    }

    private static JSONObject sheetRow(Store s, JSONObject r) {
        JSONObject row = Json.row(r, SHEET_FIELDS);
        Json.put(row, "TS_Update", Json.fmtTime(s.ts(r)));
        return row;
    }

    /** IDs of the user's sheets: those the user created, with their sub-sheets. */
    private static Set<String> ownSheets(JSONObject h, String user) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject r : Json.list(h.optJSONArray("SheetList"))) {
            if (user.equals(Json.str(r, "OP_Create"))) {
                ids.add(Json.str(r, "ID"));
            }
        }
        for (JSONObject r : Json.list(h.optJSONArray("SheetList"))) {
            if (ids.contains(Json.str(r, "ParentSheetID"))) {
                ids.add(Json.str(r, "ID"));
            }
        }
        return ids;
    }

    private static Reply.Table sheetTable(Call c, Set<String> ids, Object lastTime) {
        return c.store.sync(c.reply, "SheetList", Json.list(c.tenant().optJSONArray("SheetList")), lastTime,
                r -> ids.contains(Json.str(r, "ID")), r -> sheetRow(c.store, r));
    }

    private static Reply.Table detailTable(Call c, Set<String> ids, Object lastTime) {
        return c.store.sync(c.reply, "SheetDetail", Json.list(c.tenant().optJSONArray("SheetDetail")), lastTime,
                r -> ids.contains(Json.str(r, "SheetID")), r -> Json.row(r, DETAIL_FIELDS));
    }

    static void getSheetList(Call c, JSONObject p) {
        sheetTable(c, ownSheets(c.tenant(), user(c, p)), p.opt("LastTime"));
    }

    static void getSheetDetail(Call c, JSONObject p) {
        detailTable(c, ownSheets(c.tenant(), user(c, p)), p.opt("LastTime"));
    }

    /** One sheet and its sub-sheets. */
    private static Set<String> single(Call c, JSONObject p) {
        String id = Json.str(p, "ID");
        JSONObject sheet = Store.find(c.tenant().optJSONArray("SheetList"), "ID", id);
        if (sheet == null || Json.num(sheet, "IsDeleted", 0) == 1) {
            throw new Fail("单据不存在：" + id);
        }
        Set<String> ids = new LinkedHashSet<>();
        ids.add(id);
        for (JSONObject r : Json.list(c.tenant().optJSONArray("SheetList"))) {
            if (id.equals(Json.str(r, "ParentSheetID"))) {
                ids.add(Json.str(r, "ID"));
            }
        }
        return ids;
    }

    /** One sheet is not a snapshot of the table, so EmptyData stays 0. */
    static void getSingleSheet(Call c, JSONObject p) {
        sheetTable(c, single(c, p), "").emptyData = 0;
    }

    /** This feed names WeightedValue and AdditionalText Weight and Text (SheetSyncStore.saveSheetDetails reads those). */
    static void getSingleSheetDetail(Call c, JSONObject p) {
        Reply.Table t = detailTable(c, single(c, p), p.opt("LastTime"));
        t.emptyData = 0;
        for (JSONObject r : Json.list(t.rows)) {
            Json.put(r, "Weight", r.opt("WeightedValue"));
            Json.put(r, "Text", r.opt("AdditionalText"));
        }
    }

    /** The user's top-level sheets grouped by definition: Count, average TotalValue, latest ID. */
    static void qryPatSumSheetList(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String user = user(c, p);
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject r : Json.list(h.optJSONArray("SheetList"))) {
            if (user.equals(Json.str(r, "OP_Create")) && "-1".equals(Json.str(r, "ParentSheetID"))
                    && Json.num(r, "IsDeleted", 0) != 1) {
                groups.computeIfAbsent(Json.str(r, "SheetCode"), k -> new ArrayList<>()).add(r);
            }
        }
        Reply.Table t = c.reply.table("PatSumSheetList");
        for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
            JSONObject def = Store.find(c.store.sheets().optJSONArray("MDSheet"), "Code", e.getKey());
            double total = 0;
            JSONObject latest = null;
            for (JSONObject r : e.getValue()) {
                total += Json.dbl(r, "TotalValue");
                if (latest == null || Json.str(r, "BizTime").compareTo(Json.str(latest, "BizTime")) > 0) {
                    latest = r;
                }
            }
            t.add(Json.obj("Code", e.getKey(), "Name", def == null ? e.getKey() : Json.str(def, "Name"),
                    "HasSub", def == null ? "0" : Json.str(def, "HasSub"), "Count", e.getValue().size(),
                    "TotalValue", String.format("%.1f", total / e.getValue().size()), "ID", Json.str(latest, "ID"),
                    "BizTime", Json.str(latest, "BizTime")));
        }
        if (groups.isEmpty()) {
            c.reply.msg = "暂无评价记录";
        }
    }

    // ---------------------------------------------------------------- upload (SyncLocalData)

    private static String rowId(JSONObject r) {
        return Json.first(r, "ID", "@ID");
    }

    private static String state(JSONObject r) {
        String s = Json.str(r, "RowState");
        return s.isEmpty() ? "rsNone" : s;
    }

    private static void copyInput(JSONObject from, JSONObject to, String[] fields) {
        for (String f : fields) {
            if (from.has(f)) {
                Object v = from.opt(f);
                Json.put(to, f, TIME_INPUT.contains(f) ? Json.normTime(v) : v == JSONObject.NULL ? "" : v);
            }
        }
    }

    /**
     * Applies Sheet rows by RowState (rsAdd/rsNone: insert or replace by ID; rsUpdate: change the
     * row "@ID"; rsDel: mark it IsDeleted). Everything is checked before anything is changed.
     * Answers SheetList with the user's rows changed since the request's LastTime.
     */
    static void saveSheet(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String user = user(c, p);
        List<JSONObject> rows = Json.list(p.optJSONArray("Sheet"));
        JSONArray defs = c.store.sheets().optJSONArray("MDSheet");
        for (JSONObject r : rows) {
            String st = state(r);
            String id = rowId(r);
            if (!ROW_STATES.contains(st)) {
                throw new Fail("未知的RowState：" + st);
            }
            if (id.isEmpty()) {
                throw new Fail("单据缺少ID");
            }
            if ((st.equals("rsAdd") || st.equals("rsNone")) && Store.find(defs, "Code", Json.str(r, "SheetCode")) == null) {
                throw new Fail("表单定义不存在：" + Json.str(r, "SheetCode"));
            }
            if (st.equals("rsUpdate") && Store.find(h.optJSONArray("SheetList"), "ID", id) == null) {
                throw new Fail("单据不存在：" + id);
            }
        }
        for (JSONObject r : rows) {
            String id = rowId(r);
            JSONObject row = Store.find(h.optJSONArray("SheetList"), "ID", id);
            if (state(r).equals("rsDel")) {
                if (row != null) {
                    Json.put(row, "IsDeleted", 1);
                    Json.put(row, "OP_Update", Json.str(r, "OP_Update").isEmpty() ? user : Json.str(r, "OP_Update"));
                    Store.touch(row);
                }
                continue;
            }
            if (row == null) {
                row = Json.obj("ID", id, "ParentSheetID", "-1", "OP_Create", user, "Status", 0, "TotalValue", 0,
                        "IsDeleted", 0, "Version_Canceled", 0);
                h.optJSONArray("SheetList").put(row);
            }
            copyInput(r, row, SHEET_INPUT);
            Json.put(row, "IsDeleted", 0);
            Store.touch(row);
        }
        c.shared.put("SheetLastTime", p.opt("LastTime"));
        c.shared.put("SheetUser", user);
        sheetTable(c, ownSheets(h, user), p.opt("LastTime"));
        c.reply.bizDataCount = 0;
    }

    /**
     * Applies SheetDetail rows by RowState, then recomputes TotalValue (sum of WeightedValue) of the
     * touched sheets whose definition has TotalRule "Sum". Answers SheetDetail, and SheetList again
     * so that the recomputed totals go back.
     */
    static void saveSheetDetail(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String user = user(c, p);
        List<JSONObject> rows = Json.list(p.optJSONArray("SheetDetail"));
        JSONArray details = h.optJSONArray("SheetDetail");
        for (JSONObject r : rows) {
            String st = state(r);
            String id = rowId(r);
            JSONObject old = Store.find(details, "ID", id);
            if (!ROW_STATES.contains(st)) {
                throw new Fail("未知的RowState：" + st);
            }
            if (id.isEmpty()) {
                throw new Fail("明细缺少ID");
            }
            String sheetId = old != null ? Json.str(old, "SheetID") : Json.str(r, "SheetID");
            if ((st.equals("rsAdd") || st.equals("rsNone")) && Store.find(h.optJSONArray("SheetList"), "ID", sheetId) == null) {
                throw new Fail("明细所属单据不存在：" + sheetId);
            }
            if (st.equals("rsUpdate") && old == null) {
                throw new Fail("明细不存在：" + id);
            }
        }
        Set<String> touched = new LinkedHashSet<>();
        for (JSONObject r : rows) {
            String id = rowId(r);
            JSONObject row = Store.find(details, "ID", id);
            if (state(r).equals("rsDel")) {
                if (row != null) {
                    Json.put(row, "IsDeleted", 1);
                    Store.touch(row);
                    touched.add(Json.str(row, "SheetID"));
                }
                continue;
            }
            if (row == null) {
                row = Json.obj("ID", id, "Reserved1", "", "Image", "", "IsDeleted", 0);
                details.put(row);
            }
            copyInput(r, row, DETAIL_INPUT);
            Json.put(row, "IsDeleted", 0);
            Store.touch(row);
            touched.add(Json.str(row, "SheetID"));
        }
        for (String sheetId : touched) {
            retotal(c, h, sheetId);
        }
        Set<String> own = ownSheets(h, user);
        detailTable(c, own, p.opt("LastTime"));
        if (c.shared.containsKey("SheetLastTime")) {
            c.reply.tables.remove("SheetList");
            sheetTable(c, ownSheets(h, (String) c.shared.get("SheetUser")), c.shared.get("SheetLastTime"));
        }
    }

    private static void retotal(Call c, JSONObject h, String sheetId) {
        JSONObject sheet = Store.find(h.optJSONArray("SheetList"), "ID", sheetId);
        JSONObject def = sheet == null ? null : Store.find(c.store.sheets().optJSONArray("MDSheet"), "Code",
                Json.str(sheet, "SheetCode"));
        if (def == null || !"Sum".equalsIgnoreCase(Json.str(def, "TotalRule"))) {
            return;
        }
        double total = 0;
        for (JSONObject d : Json.list(h.optJSONArray("SheetDetail"))) {
            if (sheetId.equals(Json.str(d, "SheetID")) && Json.num(d, "IsDeleted", 0) != 1) {
                total += Json.dbl(d, "WeightedValue");
            }
        }
        Json.put(sheet, "TotalValue", total);
        Store.touch(sheet);
    }
}
