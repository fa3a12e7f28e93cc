// Stand-in for the platform and hospital servers that can't be had: one response in the shape the
// client's ServerResponse reads, and its split into parts for getNextPartData.
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Reply {

    /** Thrown by a sub-function to answer Code 0 with this text as Msg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    /** One entry of Tables: {LastTime, EmptyData, Rows}. */
    static final class Table {
        String lastTime;
        int emptyData;
        final JSONArray rows = new JSONArray();

        Table add(JSONObject row) {
            rows.put(row);
            return this;
        }
    }

    int code = 1;
    String msg = "";
    final Map<String, Table> tables = new LinkedHashMap<>();
    /** Keys placed beside Tables at the top level (the framework's u_… replies). */
    final JSONObject top = new JSONObject();
    JSONObject extra = new JSONObject();
    int bizDataCount;

    /** The named table, created with these attributes on first use; later calls keep the rows. */
    Table table(String name, String lastTime, int emptyData) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table();
            tables.put(name, t);
        }
        t.lastTime = lastTime;
        t.emptyData = emptyData;
        return t;
    }

    /** A table stamped with the current time, as an incremental (EmptyData 0) answer. */
    Table table(String name) {
        return table(name, Json.fmtTime(Json.now()), 0);
    }

    int rowCount() {
        int n = 0;
        for (Table t : tables.values()) {
            n += t.rows.length();
        }
        return n;
    }

    static JSONObject failure(String msg) {
        Reply r = new Reply();
        r.code = 0;
        r.msg = msg == null ? "" : msg;
        return r.toJson();
    }

    JSONObject toJson() {
        return render(tables, "", 0, 1, true);
    }

    /**
     * Splits the reply into parts of at most partRows rows (all tables' rows counted in order).
     * Every part has every table; EmptyData stays 1 only in the first part, so the client clears a
     * table once. The NextReqNo of part i is idPrefix + "-" + (i + 1).
     */
    List<JSONObject> parts(int partRows, String idPrefix) {
        List<JSONObject> out = new ArrayList<>();
        int total = rowCount();
        if (partRows <= 0 || total <= partRows) {
            out.add(toJson());
            return out;
        }
        int count = (total + partRows - 1) / partRows;
        List<Object[]> flat = new ArrayList<>();
        for (Map.Entry<String, Table> e : tables.entrySet()) {
            for (int i = 0; i < e.getValue().rows.length(); i++) {
                flat.add(new Object[] {e.getKey(), e.getValue().rows.opt(i)});
            }
        }
        for (int p = 0; p < count; p++) {
            Map<String, Table> slice = new LinkedHashMap<>();
            for (Map.Entry<String, Table> e : tables.entrySet()) {
                Table t = new Table();
                t.lastTime = e.getValue().lastTime;
                t.emptyData = p == 0 ? e.getValue().emptyData : 0;
                slice.put(e.getKey(), t);
            }
            for (int i = p * partRows; i < Math.min(total, (p + 1) * partRows); i++) {
                slice.get((String) flat.get(i)[0]).add((JSONObject) flat.get(i)[1]);
            }
            String next = p + 1 < count ? idPrefix + "-" + (p + 1) : "";
            out.add(render(slice, next, count - p - 1, count, p == 0));
        }
        return out;
    }

    private JSONObject render(Map<String, Table> tabs, String nextReqNo, int remain, int total, boolean withTop) {
        JSONObject o = new JSONObject();
        Json.put(o, "Code", code);
        Json.put(o, "Msg", msg);
        JSONObject t = new JSONObject();
        for (Map.Entry<String, Table> e : tabs.entrySet()) {
            Table tab = e.getValue();
            Json.put(t, e.getKey(), Json.obj("LastTime", tab.lastTime, "EmptyData", tab.emptyData, "Rows", tab.rows));
        }
        Json.put(o, "Tables", t);
        Json.put(o, "NextReqNo", nextReqNo);
        Json.put(o, "RemainCount", remain);
        Json.put(o, "TotalCount", total);
        Json.put(o, "BizDataCount", bizDataCount);
        Json.put(o, "Extra", withTop ? extra : new JSONObject());
        if (withTop) {
            for (Iterator<String> it = top.keys(); it.hasNext();) {
                String k = it.next();
                Json.put(o, k, top.opt(k));
            }
        }
        return o;
    }
}
