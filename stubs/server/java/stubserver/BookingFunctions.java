// Stand-in for the platform and hospital servers that can't be had: schedules and bookings.
// Schedules are weekly templates (Days 1 = Monday … 7 = Sunday) turned into
// dated slots relative to today; a slot's free count is its BookCount less its active bookings.
package stubserver;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Reply.Fail;
import stubserver.Store.Call;

final class BookingFunctions {

    private BookingFunctions() {
    }

    static final List<String> PERIODS = List.of("AM", "PM", "Night");
    private static final Map<String, LocalTime> PERIOD_ENDS = Map.of("AM", LocalTime.of(12, 0), "PM", LocalTime.of(17, 30),
            "Night", LocalTime.of(22, 0));
    private static final String[] BOOK_FIELDS = {"ID", "BizDate", "Period", "Type", "Doctor", "Dept", "Description",
        "SerialNo", "Amount", "Status"};

    static void register(Map<String, Store.Fn> fns) {
        fns.put("getWorkSchedule", BookingFunctions::getWorkSchedule);
        fns.put("getWorkScheduleDept", BookingFunctions::getWorkScheduleDept);
        fns.put("getScheduleDetil", BookingFunctions::getScheduleDetil);
        fns.put("qryScheduleListByDate", BookingFunctions::qryScheduleListByDate);
        fns.put("payBookOrder", BookingFunctions::payBookOrder);
        fns.put("buildPayOrder", BookingFunctions::buildPayOrder);
        fns.put("VerifySign", BookingFunctions::verifySign);
        fns.put("rollBackSeriNo", BookingFunctions::rollBackSeriNo);
        fns.put("cancelScheduleBook", BookingFunctions::cancelScheduleBook);
        fns.put("getBookList", BookingFunctions::getBookList);
    }

    // ---------------------------------------------------------------- slots

    private static boolean runsOn(JSONObject s, LocalDate d) {
        JSONArray days = s.optJSONArray("Days");
        for (int i = 0; days != null && i < days.length(); i++) {
            if (days.optInt(i) == d.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }

    private static boolean inSlot(JSONObject b, JSONObject s, LocalDate d) {
        return Json.str(b, "Type").equals(Json.str(s, "Type")) && Json.str(b, "Dept").equals(Json.str(s, "Dept"))
                && Json.str(b, "Doctor").equals(Json.str(s, "Doctor")) && Json.str(b, "Period").equals(Json.str(s, "Period"))
                && Json.str(b, "BizDate").equals(Json.fmtDate(d));
    }

    private static boolean active(JSONObject b) {
        int st = Json.num(b, "Status", 0);
        return st == 1 || st == 2;
    }

    private static List<JSONObject> bookings(JSONObject h, JSONObject s, LocalDate d) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : Json.list(h.optJSONArray("Bookings"))) {
            if (active(b) && inSlot(b, s, d)) {
                out.add(b);
            }
        }
        return out;
    }

    static int free(JSONObject h, JSONObject s, LocalDate d) {
        return Math.max(0, Json.num(s, "BookCount", 0) - bookings(h, s, d).size());
    }

    /**
     * 1 bookable, 2 full, 0 closed: a past day, a day beyond Regist/BookDays (default 7), today when
     * Regist/IncludeToday is not "1", or today after the period's end (AM 12:00, PM 17:30, Night 22:00).
     */
    static int status(JSONObject h, JSONObject s, LocalDate d) {
        LocalDate today = LocalDate.now(Json.ZONE);
        int window = Integer.parseInt(Store.config(h, "Regist", "BookDays", "7"));
        if (d.isBefore(today) || d.isAfter(today.plusDays(window))) {
            return 0;
        }
        if (d.equals(today) && (!"1".equals(Store.config(h, "Regist", "IncludeToday", "0"))
                || LocalTime.now(Json.ZONE).isAfter(PERIOD_ENDS.getOrDefault(Json.str(s, "Period"), LocalTime.MAX)))) {
            return 0;
        }
        return free(h, s, d) > 0 ? 1 : 2;
    }

    private static boolean isDoctorType(String type) {
        return type.startsWith("1");
    }

    /** The row of one dated slot, with the names the screens show. */
    private static JSONObject slotRow(Call c, JSONObject h, JSONObject s, LocalDate d) {
        JSONObject doc = TenantFunctions.doctor(h, Json.str(s, "Doctor"));
        String deptName = TenantFunctions.deptName(h, Json.str(s, "Dept"));
        String type = Json.str(s, "Type");
        int status = status(h, s, d);
        return Json.obj("BizDate", Json.fmtDate(d), "Period", Json.str(s, "Period"),
                "PeriodName", c.store.basicName(h, "Regist_Period", Json.str(s, "Period")), "Status", status,
                "Type", type, "TypeName", c.store.basicName(h, "Regist_Type", type),
                "Dept", Json.str(s, "Dept"), "DeptName", deptName, "Doctor", Json.str(s, "Doctor"),
                "Name", doc == null ? deptName : Json.str(doc, "Name"),
                "Expert", doc == null ? "" : c.store.basicName(h, "Doctor_Expertype", Json.str(doc, "ExpertType")),
                "Price", Json.str(s, "Price"), "BookCount", status == 1 ? free(h, s, d) : 0,
                "Capacity", Json.num(s, "BookCount", 0));
    }

    private static int periodOrder(String period) {
        int i = PERIODS.indexOf(period);
        return i < 0 ? PERIODS.size() : i;
    }

    private static LocalDate date(JSONObject p, String key, LocalDate def) {
        String v = Json.str(p, key);
        if (v.isEmpty()) {
            if (def == null) {
                throw new Fail("请选择日期");
            }
            return def;
        }
        LocalDate d = Json.parseDate(p.opt(key));
        if (d == null) {
            throw new Fail("日期格式不正确：" + v);
        }
        return d;
    }

    /** The template for a type/department/doctor/period; an empty type or department matches any. */
    private static JSONObject template(JSONObject h, String type, String dept, String doctor, String period) {
        for (JSONObject s : Json.list(h.optJSONArray("Schedules"))) {
            if ((type.isEmpty() || type.equals(Json.str(s, "Type"))) && (dept.isEmpty() || dept.equals(Json.str(s, "Dept")))
                    && doctor.equals(Json.str(s, "Doctor")) && period.equals(Json.str(s, "Period"))) {
                return s;
            }
        }
        return null;
    }

    private static JSONObject requireSlot(JSONObject h, String type, String dept, String doctor, String period, LocalDate d) {
        JSONObject s = template(h, type, dept, doctor, period);
        if (s == null || !runsOn(s, d)) {
            throw new Fail("该时段没有排班");
        }
        return s;
    }

    // ---------------------------------------------------------------- schedule queries

    /** A department's (Type "0…") or doctor's (Type "1…") slots from FromDate to ToDate. */
    static void getWorkSchedule(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String type = Json.str(p, "Type");
        String code = Json.str(p, "Code");
        boolean byDoctor = isDoctorType(type);
        if (byDoctor ? TenantFunctions.doctor(h, code) == null : TenantFunctions.dept(h, code) == null) {
            throw new Fail((byDoctor ? "医生不存在：" : "科室不存在：") + code);
        }
        LocalDate from = date(p, "FromDate", LocalDate.now(Json.ZONE));
        LocalDate to = date(p, "ToDate", from.plusDays(7));
        if (to.isAfter(from.plusDays(31))) {
            to = from.plusDays(31);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            for (JSONObject s : Json.list(h.optJSONArray("Schedules"))) {
                if (code.equals(Json.str(s, byDoctor ? "Doctor" : "Dept")) && runsOn(s, d)) {
                    rows.add(slotRow(c, h, s, d));
                }
            }
        }
        rows.sort(Comparator.comparing((JSONObject r) -> Json.str(r, "BizDate"))
                .thenComparing(r -> periodOrder(Json.str(r, "Period"))));
        Reply.Table t = c.reply.table("WorkSchedule");
        rows.forEach(t::add);
    }

    /** Everything a department offers in one period of one day (the popup of a grid cell). */
    static void getWorkScheduleDept(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String code = Json.str(p, "Code");
        String period = Json.str(p, "Period");
        LocalDate d = date(p, "BizDate", null);
        Reply.Table t = c.reply.table("WorkScheduleDept");
        for (JSONObject s : Json.list(h.optJSONArray("Schedules"))) {
            if (code.equals(Json.str(s, "Dept")) && (period.isEmpty() || period.equals(Json.str(s, "Period")))
                    && runsOn(s, d)) {
                JSONObject row = slotRow(c, h, s, d);
                JSONObject doc = TenantFunctions.doctor(h, Json.str(s, "Doctor"));
                JSONObject dept = TenantFunctions.dept(h, code);
                boolean byDoctor = isDoctorType(Json.str(s, "Type")) && doc != null;
                Json.put(row, "OpName", Json.str(row, "Name"));
                Json.put(row, "OpCode", byDoctor ? Json.str(doc, "Code") : code);
                Json.put(row, "LevName", byDoctor ? Json.str(row, "Expert") : Json.str(row, "TypeName"));
                Json.put(row, "Describe", Json.str(byDoctor ? doc : dept, "Expertises"));
                t.add(row);
            }
        }
    }

    /** Exactly one row for the booking form; BookCount is the free count (0 when not bookable). */
    static void getScheduleDetil(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        LocalDate d = date(p, "BizDate", null);
        JSONObject s = requireSlot(h, Json.str(p, "Type"), Json.str(p, "Dept"), Json.str(p, "Doctor"),
                Json.str(p, "Period"), d);
        c.reply.table("ScheduleDetail").add(slotRow(c, h, s, d));
    }

    /** Slots of one day: Type "1…" experts, "0…" departments; DepKey/DocKey filter; pages of 20. */
    static void qryScheduleListByDate(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        LocalDate d = date(p, "BizDate", null);
        String type = Json.str(p, "Type");
        String depKey = Json.str(p, "DepKey");
        String docKey = Json.str(p, "DocKey");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : Json.list(h.optJSONArray("Schedules"))) {
            String st = Json.str(s, "Type");
            JSONObject dept = TenantFunctions.dept(h, Json.str(s, "Dept"));
            JSONObject doc = TenantFunctions.doctor(h, Json.str(s, "Doctor"));
            if (!runsOn(s, d) || (!type.isEmpty() && !st.startsWith(type.substring(0, 1)))
                    || (dept != null && Json.num(dept, "Enabled", 1) != 1)
                    || (!depKey.isEmpty() && (dept == null || !TenantFunctions.matches(dept, depKey)))
                    || (!docKey.isEmpty() && (doc == null || !TenantFunctions.matches(doc, docKey)))) {
                continue;
            }
            rows.add(slotRow(c, h, s, d));
        }
        rows.sort(Comparator.comparing((JSONObject r) -> Json.str(r, "Dept")).thenComparing(r -> Json.str(r, "Doctor"))
                .thenComparing(r -> periodOrder(Json.str(r, "Period"))));
        Reply.Table t = c.reply.table("GetScheduleDate");
        Json.page(rows, Json.start(p), 20).forEach(t::add);
    }

    // ---------------------------------------------------------------- bookings

    private static JSONObject bookInfo(JSONObject b) {
        return Json.obj("BookId", Json.str(b, "ID"), "BookNo", Json.str(b, "SerialNo"), "BizDate", Json.str(b, "BizDate"),
                "Period", Json.str(b, "Period"), "Amount", Json.str(b, "Amount"), "Status", Json.num(b, "Status", 0));
    }

    private static boolean paid(String channel) {
        if ("AliPay".equals(channel) || "UnionPay".equals(channel)) {
            return true;
        }
        if (!channel.isEmpty() && !"None".equalsIgnoreCase(channel)) {
            throw new Fail("暂不支持" + channel + "支付，请选择到院支付");
        }
        return false;
    }

    /** The order the client hands to the payment plugin: Alipay's key=value text, or UnionPay's cupMobile XML. */
    private static void payOrder(Call c, JSONObject b, String channel) {
        String no = "PO" + Json.str(b, "ID");
        if ("AliPay".equals(channel)) {
            c.reply.msg = "partner=\"2088000000000000\"&out_trade_no=\"" + no + "\"&total_fee=\"" + Json.str(b, "Amount")
                    + "\"&sign_type=\"RSA\"&sign=\"\"";
        } else if ("UnionPay".equals(channel)) {
            c.reply.msg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile><transaction><orderId>" + no
                    + "</orderId><transAmount>" + Json.str(b, "Amount") + "</transAmount></transaction></cupMobile>";
            Json.put(Json.put(c.reply.extra, "spId", "0000"), "sysprovider", "00000000");
        } else {
            c.reply.msg = no;
        }
    }

    /** True when the caller (token) may act for the patient account: itself, or its owner. */
    static boolean mayActFor(JSONObject h, String token, String pat) {
        if (token.isEmpty() || token.equals(pat)) {
            return true;
        }
        JSONObject acc = Store.find(h.optJSONArray("PatAccounts"), "UserCode", pat);
        return acc != null && token.equals(Json.str(acc, "Owner"));
    }

    /**
     * Books a slot: takes its lowest free number (Status 1). Channel None: Msg is the order number;
     * AliPay/UnionPay: the booking stays unpaid until paid or rolled back, Msg is the payment order.
     */
    static void payBookOrder(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String channel = Json.str(p, "Channel");
        paid(channel);
        String pat = Json.first(p, "Pat", "UserCode");
        if (pat.isEmpty()) {
            throw new Fail("请先登录");
        }
        if (!mayActFor(h, c.token, pat)) {
            throw new Fail("无权为该账号预约");
        }
        LocalDate d = date(p, "BizDate", null);
        JSONObject s = requireSlot(h, Json.first(p, "BizType", "Type"), Json.str(p, "Dept"), Json.str(p, "Doctor"),
                Json.str(p, "Period"), d);
        int status = status(h, s, d);
        if (status != 1) {
            throw new Fail(status == 2 ? "该时段号源已满" : "该时段不可预约");
        }
        String amount = Json.str(p, "Amount");
        if (!amount.isEmpty() && Math.abs(Json.dbl(p, "Amount") - Json.dbl(s, "Price")) > 0.005) {
            throw new Fail("挂号费金额不符，应为" + Json.str(s, "Price"));
        }
        Set<Integer> used = new HashSet<>();
        for (JSONObject b : bookings(h, s, d)) {
            if (pat.equals(Json.str(b, "Pat"))) {
                throw new Fail("您已预约该时段，请勿重复预约");
            }
            used.add(Json.num(b, "SerialNo", 0));
        }
        int serial = 1;
        while (used.contains(serial)) {
            serial++;
        }
        JSONObject doc = TenantFunctions.doctor(h, Json.str(s, "Doctor"));
        String desc = Json.str(p, "Desc").isEmpty()
                ? (doc == null ? TenantFunctions.deptName(h, Json.str(s, "Dept")) : Json.str(doc, "Name")) : Json.str(p, "Desc");
        JSONObject b = Json.obj("ID", c.store.newId("B" + Json.str(h, "TenantID") + "-"), "Pat", pat, "BizDate", Json.fmtDate(d),
                "Period", Json.str(s, "Period"), "Type", Json.str(s, "Type"), "Doctor", Json.str(s, "Doctor"),
                "Dept", Json.str(s, "Dept"), "Description", desc, "SerialNo", String.valueOf(serial),
                "Amount", Json.str(s, "Price"), "Status", 1, "Channel", channel.isEmpty() ? "None" : channel,
                "Terminal", Json.str(p, "Terminal"), "Created", Json.fmtTime(Json.now()));
        Store.touch(b);
        h.optJSONArray("Bookings").put(b);
        payOrder(c, b, channel);
        c.reply.table("BookInfo").add(bookInfo(b));
    }

    private static JSONObject booking(JSONObject h, String id) {
        JSONObject b = id.isEmpty() ? null : Store.find(h.optJSONArray("Bookings"), "ID", id);
        if (b == null) {
            throw new Fail("预约记录不存在：" + id);
        }
        return b;
    }

    /**
     * The payment order of an existing booking (BizNo = booking ID, or the patient's active SerialNo); the
     * booking stays unpaid, as no payment ever reaches this stand-in.
     */
    static void buildPayOrder(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        String channel = Json.str(p, "Channel");
        paid(channel);
        String no = Json.str(p, "BizNo");
        String pat = Json.str(p, "Pat");
        JSONObject b = Store.find(h.optJSONArray("Bookings"), "ID", no);
        for (JSONObject x : Json.list(h.optJSONArray("Bookings"))) {
            if (b == null && active(x) && pat.equals(Json.str(x, "Pat")) && no.equals(Json.str(x, "SerialNo"))) {
                b = x;
            }
        }
        if (b == null) {
            throw new Fail("预约记录不存在：" + no);
        }
        if (!pat.isEmpty() && !pat.equals(Json.str(b, "Pat"))) {
            throw new Fail("无权支付他人的预约");
        }
        int st = Json.num(b, "Status", 0);
        if (st == 3) {
            throw new Fail("该预约已取消");
        }
        if (st == 2) {
            throw new Fail("该预约已支付");
        }
        payOrder(c, b, channel);
        c.reply.table("BookInfo").add(bookInfo(b));
    }

    /** The stand-in signs no order, so every signature is invalid. */
    static void verifySign(Call c, JSONObject p) {
        c.tenant();
        if (Json.str(p, "Content").isEmpty() || Json.str(p, "Sign").isEmpty()) {
            throw new Fail("缺少待验证的内容或签名");
        }
        c.reply.msg = "1";
    }

    /** Gives back the newest unpaid booking of the slot (the caller's, when a token is sent). */
    static void rollBackSeriNo(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        LocalDate d = date(p, "BizDate", null);
        JSONObject s = requireSlot(h, Json.str(p, "Type"), Json.str(p, "Dept"), Json.str(p, "Doctor"), Json.str(p, "Period"), d);
        JSONObject found = null;
        for (JSONObject b : bookings(h, s, d)) {
            if (Json.num(b, "Status", 0) == 1 && mayActFor(h, c.token, Json.str(b, "Pat"))
                    && (found == null || c.store.ts(b) >= c.store.ts(found))) {
                found = b;
            }
        }
        if (found == null) {
            throw new Fail("没有可回退的号源");
        }
        Json.put(found, "Status", 3);
        Store.touch(found);
    }

    static void cancelScheduleBook(Call c, JSONObject p) {
        JSONObject h = c.tenant();
        JSONObject b = booking(h, Json.str(p, "ID"));
        if (!mayActFor(h, c.token, Json.str(b, "Pat"))) {
            throw new Fail("无权取消他人的预约");
        }
        if (Json.num(b, "Status", 0) == 3) {
            throw new Fail("该预约已取消");
        }
        LocalDate d = Json.parseDate(Json.str(b, "BizDate"));
        if (d != null && d.isBefore(LocalDate.now(Json.ZONE))) {
            throw new Fail("已过就诊日期，不能取消");
        }
        Json.put(b, "Status", 3);
        Json.put(b, "Cancelled", Json.fmtTime(Json.now()));
        Store.touch(b);
        c.reply.msg = "取消成功";
    }

    static void getBookList(Call c, JSONObject p) {
        String pat = Json.str(p, "Pat");
        if (pat.isEmpty()) {
            throw new Fail("请先登录");
        }
        c.store.sync(c.reply, "BookList", Json.list(c.tenant().optJSONArray("Bookings")), p.opt("LastTime"),
                b -> pat.equals(Json.str(b, "Pat")), b -> Json.row(b, BOOK_FIELDS));
    }
}
