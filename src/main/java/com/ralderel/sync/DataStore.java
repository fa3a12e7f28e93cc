/*
 * Reads and writes the local SQLite store: departments, doctors, bookings, patient bindings,
 * sheets, cure records, exam reports and results, messages and the basicinfo dictionary. Most
 * methods build SQL with ? placeholders and a matching argument list filled in the same order.
 * Each method then either converts the cursor with toJsonArray and closes it, or returns the open
 * cursor for the caller to close. Many filters treat "-1" as "no filter". Most queries take the
 * tenant from AppConfig.tenantId, while the paged lists, searchDoctors, messages and query take it
 * as an argument.
 */
package com.ralderel.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service.AppService;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.AppGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 本地数据库操作类
 */

public final class DataStore extends AppService {
    public DataStore(AppGlobal appGlobal) {
        super(appGlobal);
    }

    /**
     * 分页查询
     */
    private JSONArray queryPaged(String querySql, String tenantId, String sortField, String keyword, int pageIndex) {
        // Shared paging query for getDepts and getDoctors. It appends the enabled and tenant
        // filters, a keyword filter, an optional ORDER BY and a LIMIT to the given select, so
        // querySql must stop before any WHERE and must alias the filtered table as d.
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<String>();
        StringBuilder sqlStmt = new StringBuilder();

        sqlStmt.append(querySql).append(" where d.Enabled = 1 and d.TenantID=?");
        args.add(tenantId);

        // A keyword holding Chinese characters is matched anywhere in Name or Tags; any other
        // keyword is matched as a prefix of PY. For keyword "zs" the clause is d.PY like ? bound
        // to "zs%", while a Chinese keyword k binds "%k%" twice, once for each column.
        if (StringUtils.containsChinese(keyword)) {
            // 名称或标签
            sqlStmt.append(" and (d.Name like ? or d.Tags like ?)");
            String likeName = String.format("%%%s%%", keyword);
            args.add(likeName);
            args.add(likeName);
        } else {
            // 首字母
            sqlStmt.append(" and d.PY like ?");
            args.add(String.format("%s%%", keyword));
        }
        // sortField is inserted as SQL text, not bound, so it must be a column expression the
        // select can resolve, such as d.Name; null or "" leaves the row order unspecified.
        if (sortField != null && !"".equals(sortField)) {
            sqlStmt.append(" Order By ").append(sortField);
        }
        // pageIndex is the row offset of LIMIT offset,count, not a page number: 0 returns rows 1
        // to 20, 20 returns rows 21 to 40, and 1 returns rows 2 to 21.
        sqlStmt.append(" limit ").append(pageIndex).append(",20");

        String[] paramsArray = new String[args.size()];
        args.toArray(paramsArray);

        // The cursor is converted and closed here, so callers receive only the JSON array.
        Cursor cursor = db.rawQuery(sqlStmt.toString(), paramsArray);
        JSONArray dataArray = toJsonArray(cursor, "");
        cursor.close();
        return dataArray;
    }

    /**
     * Tenant comes from AppConfig.tenantId, not from an argument. A booking with a null Doctor
     * compares as "", so pass "" when there is no doctor. Only status 1 or 2 matches, and the
     * newest row by date and then number wins. The caller must close the cursor.
     */
    public Cursor findBooking(String userCode, String deptCode, String doctorCode, String typeCode, String period, long bookDate) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        // 查询预约信息
        String sql = "Select ID, BookNo, Status FROM booklist "
                + "WHERE TenantID = ? "
                + " AND UserCode = ? "
                + " AND TimeSection = ? "
                + " AND Category = ? "
                + " AND ifnull(Doctor,'') = ? "
                + " AND Dept = ? "
                + " AND BookDate = ? "
                + " AND Status in (1,2) " + " ORDER BY BookDate DESC, BookNo DESC "
                + " LIMIT 1 ";

        // Bind order follows the placeholders: period fills TimeSection and typeCode fills
        // Category, then come doctor, dept and the date. The date is bound as its decimal text, so
        // 12345 becomes "12345".
        return db.rawQuery(sql,
                new String[]{AppConfig.tenantId, userCode, period,
                        typeCode, doctorCode, deptCode, bookDate + ""});
    }

    /**
     * 获取科室
     */
    public JSONArray getDepts(String tenantId, String sortField, String keyword, int pageIndex) {
        // Expertises longer than 22 characters is cut with substr(Expertises, 0, 23) and gets
        // '...' appended; shorter text passes through unchanged. There is no WHERE, because
        // queryPaged supplies it against the d alias.
        String querySql = "select ID, Code, Name , DownDetail, Place ," +
                " case when length(Expertises) > 22 then substr(Expertises, 0, 23) || '...' " +
                "\t\telse Expertises end as Expertises From MD_Dept d ";
        return queryPaged(querySql.toString(), tenantId, sortField, keyword, pageIndex);
    }

    /**
     * 获取门户支持的部门
     */
    public JSONArray getSiteDepts(JSONArray jsonArray) {
        JSONArray resultArray = new JSONArray();

        // Null or empty input returns an empty array without querying, which also keeps the IN
        // list below from ever being empty.
        if (jsonArray == null || jsonArray.length() == 0) {
            return resultArray;
        }

        StringBuilder parm = new StringBuilder();
        List<String> deptArgs = new ArrayList<String>();
        String concat = "";
        // One ? is added per input element, with its Dept value bound in the same position, so
        // three elements give (?,?,?). A missing Dept key binds "" through optString.
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            parm.append(concat).append("?");
            deptArgs.add(jsonObject.optString("Dept"));
            concat = ",";
        }
        StringBuilder querySql = new StringBuilder();
        // Input codes are matched as StandardCode in md_deptmapping, and the mapped SiteCode
        // values select departments from MD_Dept. DISTINCT drops repeated Code and Name pairs, at
        // most 8 rows are returned, and no tenant filter applies.
        querySql.append("Select Distinct ").append(" Code, Name ")
                .append(" From MD_Dept ")
                .append("Where Code In ")
                .append(" (Select SiteCode ")
                .append(" From md_deptmapping Where StandardCode In(").append(parm.toString()).append(") )")
                .append(" limit ").append(8).append(" ");

        Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(querySql.toString(),
                deptArgs.toArray(new String[deptArgs.size()]));

        // A null cursor leaves the empty array created at the start as the result.
        if (cursor != null) {
            resultArray = toJsonArray(cursor, "");
            cursor.close();
        }

        return resultArray;
    }

    /**
     * 更新预约信息
     */
    public boolean updateBooking(String bookId, ContentValues contentValues) {
        // Returns false without opening the database when there is no id or nothing to set.
        if (StringUtils.isEmpty(bookId) || contentValues == null || contentValues.size() == 0) {
            return false;
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int res = db.update("booklist", contentValues, "ID = ?", new String[]{bookId});
        // True only when exactly one row changed; an unknown ID updates 0 rows and yields false.
        return (res == 1) ? true : false;
    }

    /**
     * Only active bindings (Status = 1) of the current tenant count. Each non-empty identifier
     * adds one equality filter, and empty ones are left out rather than matched against "". With
     * only cardNo given, the query binds userCode, module, tenant and cardNo. sfd is compared with
     * column Sfzh.
     */
    public boolean hasPatBind(String userCode, String module, String fph, String cardNo, String zyh, String sfd) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        boolean hasData = false;
        // 获取用户代码 模块 发票号 卡号 住院号 身份证 确定用户是否和商户身份绑定，
        String sql = "Select Count(1) From PatBind "
                + "Where Status = 1"
                + " AND UserCode = ? And Module = ? "
                + " And TenantID = ? ";
        List<String> args = new ArrayList<String>();
        args.add(userCode);
        args.add(module);
        args.add(AppConfig.tenantId);
        if (!StringUtils.isEmpty(fph)) {
            sql += " And Fph = ? ";
            args.add(fph);
        }
        if (!StringUtils.isEmpty(cardNo)) {
            sql += " And CardNo = ? ";
            args.add(cardNo);
        }
        if (!StringUtils.isEmpty(zyh)) {
            sql += " And Zyh = ? ";
            args.add(zyh);
        }
        if (!StringUtils.isEmpty(sfd)) {
            sql += " And Sfzh = ? ";
            args.add(sfd);
        }

        String[] params = new String[args.size()];
        args.toArray(params);
        Cursor cursor = db.rawQuery(sql, params);

        // Count(1) yields a single row, so moveToFirst normally succeeds; hasData stays false if
        // the cursor is null or has no row.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasData = cursor.getInt(0) > 0;
            }
            cursor.close();
        }

        return hasData;
    }

    /**
     * 获取商户菜单配置
     */
    public boolean checkMenuUpdate(String key, boolean hasNewInfo) {
        // When the stored lastconfigtime equals AppConfig.minDate, no request is made and false is
        // returned; otherwise the answer comes from requestUpdate for "MenuPIT/Phone".
        if (getLastTime("lastconfigtime") == AppConfig.minDate) {
            return false;
        }
        return requestUpdate("MenuPIT/Phone", key, hasNewInfo);
    }

    /**
     * 获取单据列表
     */
    public Cursor getSheets(String module, String cureNo, String category,
                            String subCategory) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        StringBuilder cmdTxt = new StringBuilder();
        List<String> args = new ArrayList<String>();
        cmdTxt.append("SELECT a._id, a.ID, a.SheetCode, b.Name SheetName, a.BizTime, a.TotalValue,")
                .append(" a.Status,  a.OP_Update, a.OP_Update Op_Name, b.HasSub, b.NeedCheck, a.OP_Create  From sheet");
        // Category "-1" means no category filter and uses a left outer join, so sheets whose code
        // has no md_sheet row still appear, with null SheetName, HasSub and NeedCheck. Any other
        // category uses an inner join, which drops such sheets.
        if (!"-1".equals(category)) {
            cmdTxt.append(" a join ");
        } else {
            cmdTxt.append(" a left outer join ");
        }
        cmdTxt.append("md_sheet b on a.TenantID = b.TenantID and a.SheetCode = b.Code ");
        if (!"-1".equals(category)) {
            // This placeholder sits in the join's ON clause, ahead of the WHERE placeholders, so
            // its argument must be added first to keep the binding order right.
            cmdTxt.append(" and b.Category = ? ");
            args.add(category);
        }
        // Only top-level sheets (ParentSheetID '-1') that are not canceled and whose UpdateFlag is
        // neither 3 nor -3 are listed. Reserved2 holds the module and Reserved1 the cure number.
        cmdTxt.append(" Where a.TenantID = ? ")
                .append("and a.Reserved2 = ? ")
                .append("and a.ParentSheetID = '-1'  and a.Canceled = 0 and a.UpdateFlag <> 3 and a.UpdateFlag <> -3 ");
        args.add(AppConfig.tenantId);
        args.add(module);
        // subCategory and cureNo each use "-1" as "any". The returned cursor stays open, and the
        // caller must close it.
        if (!"-1".equals(subCategory)) {
            cmdTxt.append(" and a.SheetCode = ? ");
            args.add(subCategory);
        }
        if (!"-1".equals(cureNo)) {
            cmdTxt.append(" and Reserved1 = ? ");
            args.add(cureNo);
        }

        cmdTxt.append(" Order by BizTime desc ");
        String[] params = new String[args.size()];
        args.toArray(params);
        Cursor cur = db.rawQuery(cmdTxt.toString(), params);
        return cur;
    }

    /**
     * 医师目录
     */
    public JSONArray getDoctors(String tenantId, String sortField, String keyword, int pageIndex) {
        // The left join to enabled departments supplies DeptName. A doctor whose department is
        // missing or disabled is still listed with a null DeptName, since queryPaged filters only
        // on d.Enabled.
        String querySql = "select d.ID, d.Name, d.Sex , d.ExpertType"
                + ", case when length(d.Expertises) > 22 then substr(d.Expertises, 0, 23) || '...' "
                + "\t\telse d.Expertises end as Expertises "
                + ", d.DownDetail, d.Code, d.Tags, d.DeptCode, p.Name DeptName, d.PhotoPath "
                + " From MD_Doctor d "
                + " LEFT JOIN MD_Dept P ON d.TenantID = P.TenantID AND D.DeptCode = P.Code AND P.Enabled = 1 ";
        return queryPaged(querySql.toString(), tenantId, sortField, keyword, pageIndex);
    }

    /**
     * 获取医师
     */
    public JSONArray searchDoctors(String tenantId, String sortField, String keyword) {
        // Unlike getDoctors, this does not filter on Enabled, always returns the first 20 matching
        // rows and matches keyword anywhere in Tags. DeptName comes from the first MD_Dept row
        // with the doctor's dept code, with no tenant condition on that lookup.
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<String>();
        StringBuilder sqlStmt = new StringBuilder();
        sqlStmt.append("select ID, Name, Sex , ExpertType, Expertises , DownDetail, Code, Tags, DeptCode ," +
                "(Select name from MD_Dept  where code = deptCode limit 1) As DeptName").append(" from ")
                .append("MD_Doctor").append(" where TenantID=?");
        args.add(tenantId);
        sqlStmt.append(" and Tags like ? ");
        args.add(String.format("%%%s%%", keyword));
        if (!StringUtils.isEmpty(null)) {
            if (StringUtils.containsChinese(null)) {
                sqlStmt.append(" and Name like ? ");
                String likeName = String.format("%%%s%%", (String) null);
                args.add(likeName);
            } else {
                sqlStmt.append(" and PY like ?");
                args.add(String.format("%s%%", (String) null));
            }
        }
        if (sortField != null && !"".equals(sortField)) {
            sqlStmt.append(" Order By ").append(sortField);
        }
        sqlStmt.append(" limit 0,20");
        String[] paramsArray = new String[args.size()];
        args.toArray(paramsArray);

        JSONArray dataArray = null;
        Cursor cursor = db.rawQuery(sqlStmt.toString(), paramsArray);
        dataArray = toJsonArray(cursor, "");
        cursor.close();

        return dataArray;
    }

    /**
     * 获取就诊摘要
     */
    public Cursor getCureSummary(String module, String cureNo, String category) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor;
        // b.Category is bound to "SummaryCaption", so b.Name is the caption from that dictionary
        // category whose Code equals a.Category; the left join keeps rows that have no caption.
        // Category "-1" returns every category of the cure, ordered by Ord, and the caller closes
        // the cursor.
        if ("-1".equals(category)) {
            cursor = db.rawQuery(
                    "Select a._id, a.ID, a.Module, a.Category, b.Name, a.Value1, a.Value2"
                            + "  From CureSummary a left join basicinfo b on a.TenantID=b.TenantID and b.Category=?"
                            + " and a.Category=b.Code Where a.TenantID = ? " + "and Module=? and a.CureNo=? "
                            + "Order By a.Ord ",
                    new String[]{"SummaryCaption", AppConfig.tenantId, module, cureNo});
        } else {
            cursor = db.rawQuery(
                    "Select a._id, a.ID, a.Module, a.Category, b.Name, a.Value1, a.Value2"
                            + "  From CureSummary a left join basicinfo b on a.TenantID=b.TenantID and b.Category=?"
                            + " and a.Category=b.Code Where a.TenantID = ? " +
                            "and Module=? and a.CureNo=? "
                            + "and a.Category = ? " + "Order By a.Ord ",
                    new String[]{"SummaryCaption", AppConfig.tenantId, module, cureNo, category});
        }
        return cursor;
    }

    /**
     * 获取报告单
     */
    public Cursor getExamReports(String userCode, String module, String cureNo) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        sb.append("Select distinct a._id, a.ID, a.CureNo, a.Module, a.ChargeDate, a.Name, a.Doctor, "
                + "a.RepNo, a.RepType Category, a.CheckDate, a.RepDate, a.RepDoctor, a.Status  From "
                + "Pat_Examine a ");
        // With a cure number, the reports of that cure are listed directly. With "-1", reports are
        // reached through the user's PatBind rows and the matching CureInfo rows. DISTINCT
        // collapses rows repeated by those joins, since one report can match several binding and
        // cure rows.
        if (!"-1".equals(cureNo)) {
            sb.append(" Where a.TenantID = ? and a.Cureno = ? ");
            args.add(AppConfig.tenantId);
            args.add(cureNo);
        } else {
            sb.append(", PatBind b, CureInfo c "
                    + "Where a.TenantID = ? and a.TenantID = b.TenantID and b.UserCode = ? "
                    + " and b.PatID = c.PatID and b.Module=c.Module and a.Module = c.Module ");
            args.add(AppConfig.tenantId);
            args.add(userCode);
        }

        // module "-1" keeps all modules. Results come newest ChargeDate first, and the caller
        // closes the cursor.
        if (!"-1".equals(module)) {
            sb.append(" and a.Module = ?");
            args.add(module);
        }
        sb.append(" Order by a.ChargeDate Desc");

        String[] para = new String[args.size()];
        args.toArray(para);

        Cursor cursor = db.rawQuery(sb.toString(), para);
        return cursor;
    }

    /**
     * 获取检验结果
     */
    public Cursor getLisResults(String userCode, String module, String code) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // Returns every CheckDate and Result of one LIS item code, across reports joined by RepNo
        // and by module to the user's bindings, oldest first. Arguments follow the placeholders:
        // tenant, user, code, then the optional module.
        sb.append("Select a.CheckDate, a.Result  From Pat_Examine_LisResult a, Pat_Examine b, PatBind c "
                + " Where a.TenantID = ? and a.TenantID = b.TenantID and a.TenantID = c.TenantID "
                + " and a.RepNo = b.RepNo and c.UserCode=? "
                + " and b.Module=c.Module and a.Code = ? ");
        args.add(AppConfig.tenantId);
        args.add(userCode);
        args.add(code);
        if (!"-1".equals(module)) {
            sb.append(" and b.Module=? ");
            args.add(module);
        }
        sb.append(" Order by a.CheckDate ");

        String[] para = new String[args.size()];
        args.toArray(para);

        Cursor cursor = db.rawQuery(sb.toString(), para);
        return cursor;
    }

    /*
     * 获取基础信息字典
     */
    public Cursor getBasicInfo(String code) {
        // Same dictionary read as query(AppConfig.tenantId, code, "-1", "-1"), but without the _id
        // column.
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String cmdTxt = "Select Code, Name, Reserved1, Reserved2, PropCount "
                + "from basicinfo Where TenantID = ? " + "and Category = ? " + "Order By Ord ";
        Cursor cursor = db.rawQuery(cmdTxt, new String[]{AppConfig.tenantId, code});
        return cursor;
    }

    /**
     * 就诊人信息
     *
     * @param userCode 用户代码
     * @param module   模块
     */
    public Cursor getPatBinds(String userCode, String module) {
        // Lists bindings of any Status, whereas hasPatBind counts only Status = 1. The caller
        // closes the cursor.
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        return db.query("PatBind", new String[]{"CardNo", "Sfzh", "Zyh", "Fph", "Status"},
                "TenantID = ? and Module = ? and UserCode = ?",
                new String[]{AppConfig.tenantId, module, userCode}, null, null, null);
    }

    /**
     * 获取患者账号信息
     *
     * @param userCode 用户代码
     */
    public Cursor getPatAccounts(String userCode) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<String>();
        // The constant 0 fills the _id column for every row, and 1=1 lets the optional clause
        // start with "and". userCode "-1" drops the user filter and lists every account in
        // PatAccount; no tenant filter applies in either case.
        String sql = "Select 0 as _id, UserCode, Name, Sex From PatAccount Where 1=1 ";
        String userCode1 = "-1";
        if (!userCode1.equals(userCode)) {
            sql += " and UserCode = ? ";
            args.add(userCode);
        }

        String[] para = new String[args.size()];
        args.toArray(para);
        Cursor cursor = db.rawQuery(sql, para);
        return cursor;
    }

    /**
     * 获取我的预约
     *
     * @param bookId   预约ID
     * @param userCode 用户代码
     */
    public JSONArray getBookings(String bookId, String userCode) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<String>();
        StringBuffer sql = new StringBuffer();
        // Only bookings with Status 1, 2 or 3 are read, and a one-character BookNo gets a leading
        // zero, so "7" becomes "07". PatName, ExpertName and PeriodName come from correlated
        // subqueries that take the first match, or null when none matches.
        sql.append(" Select b.ID, b.BookDate BizDate, b.Amount Price, "
                + " b.Category Type, b.Status, "
                + " Case When length(b.BookNo) = 1 THEN '0' || b.BookNo "
                + "  \t\tElse b.BookNo End AS BookNo, "
                + " d.Name DeptName, b.Desc, b.Doctor DoctorCode, b.Dept DeptCode, "
                + " (Select Name from PatAccount where b.UserCode = UserCode Limit 1 ) " + "PatName , " +
                "(Select f.Name " + "From basicinfo f "
                + " Inner Join MD_Doctor d ON d.ExpertType = f.Code where f.Category = 'Doctor_Expertype' " +
                "and d.Code = " +
                "b.Doctor Limit 1 ) AS ExpertName , " + "(select Name from basicinfo where Category = 'Regist_Period' " +
                "and "
                + "b.TimeSection = Code) " + "PeriodName " + " from booklist b "
                + " left join  MD_Dept d " + " on d.TenantID = b.TenantID and d.Code = b.Dept "
                + " Where b.TenantID = ? and b.Status in (1,2,3) ");
        args.add(AppConfig.tenantId);

        // 用户ID代码
        if (!StringUtils.isEmpty(userCode)) {
            // An empty userCode lists the bookings of every user in the tenant.
            sql.append(" And b.UserCode = ? ");
            args.add(userCode);
        }

        // 参数bookId "-1":预约列表, 其他:预约信息
        if ("-1".equals(bookId)) {
            sql.append(" Order By b.BookDate Desc ");
        } else {
            sql.append(" And b.ID =  ? Order By b.BookDate Desc  ");
            args.add(bookId);
        }

        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        JSONArray resultArray = null;

        // resultArray stays null when the cursor is null.
        if (cursor != null) {
            resultArray = toJsonArray(cursor, "");
            cursor.close();
        }
        return resultArray;
    }

    /**
     * 获取医生详细信息
     *
     * @param dept   科室代码
     * @param doctor 医生代码
     */
    public Cursor getDoctor(String dept, String doctor) {
        // Arguments are bound as doctor then dept, to match Code = ? And DeptCode = ?. ExpertName
        // looks up ExpertType in the Doctor_Expertype dictionary.
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        return db
                .rawQuery(
                        " Select _id, TenantID, ID, Enabled, Code, Name "
                                + " , Sex, ExpertType, Tags, Expertises, Describe, "
                                + " (Select Name From basicinfo Where Category = 'Doctor_Expertype' And code " +
                                "=  ExpertType) ExpertName, "
                                + " PhotoPath, DeptCode, DownDetail From MD_Doctor "
                                + " Where TenantID = ? And Code = ? And DeptCode = ?"
                                + " Order By DeptCode ",
                        new String[]{AppConfig.tenantId, doctor, dept});
    }

    /**
     * 是否有患者基本信息
     *
     * @param userCode 用户代码
     */
    public boolean hasPatAccount(String userCode) {
        // Relies on getPatAccounts, so userCode "-1" asks whether any account exists at all.
        Cursor cursor = getPatAccounts(userCode);
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * 获取挂号信息
     *
     * @param userCode 用户代码
     * @param module   模块
     */
    public Cursor getCureInfos(String userCode, String module) {
        // Cure records are tied to the user through PatBind on PatID and Module, whatever the
        // binding's Status. module "-1" keeps all modules, and rows come newest CureDate first.
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<String>();
        args.add(AppConfig.tenantId);
        args.add(userCode);

        StringBuffer sql = new StringBuffer();
        sql.append("Select a._id, a.ID, a.Module, a.CureNo, a.CureDate, a.Status, a.Amount, a" +
                ".DetailTime "
                + " From CureInfo a, PatBind b "
                + " Where a.TenantID = ? and a.TenantID = b.TenantID and b.UserCode = ? "
                + " and a.PatID = b.PatID and a.Module=b.Module ");
        if (!"-1".equals(module)) {
            sql.append(" and a.Module = ? ");
            args.add(module);
        }
        sql.append(" Order By a.CureDate desc");
        return db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * 获取消息
     *
     * @param tenantId 商户ID
     */
    public ArrayList getMessages(String tenantId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = db.query("msgdata", new String[]{"_id", "ID", "Subject", "MsgType",
                        "IsRead", "TS_Create", "TS_Expiry"}, "TenantID=? ",
                new String[]{tenantId}, null, null, "TS_Create DESC");
        // Key "ID" holds column 0, which is _id and not the ID column; markRead and
        // getMessageContent take that same _id. "Msg" holds the Subject and "Status" the IsRead
        // flag, and both timestamps are read as longs. An empty result gives an empty list.
        HashMap msg = null;
        ArrayList<HashMap> data = new ArrayList<HashMap>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            msg = new HashMap();
            msg.put("ID", cursor.getInt(0));
            msg.put("Msg", cursor.getString(2));
            msg.put("MsgType", cursor.getString(3));
            msg.put("Status", cursor.getInt(4));
            msg.put("TS_Create", cursor.getLong(5));
            msg.put("TS_Expiry", cursor.getLong(6));
            data.add(msg);
        }
        cursor.close();
        return data;
    }

    /**
     * 获取用户未读消息数
     *
     * @param tenantId 商户
     */
    public int countUnread(String tenantId) {
        int nums = 0;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from msgdata where TenantID=? and IsRead = 0",
                new String[]{tenantId});
        // count(*) always yields one row, so moveToFirst and getInt(0) are valid even when no
        // message matches.
        cursor.moveToFirst();
        nums = cursor.getInt(0);
        cursor.close();
        return nums;
    }

    /**
     * 获取结果
     *
     * @param repNo   报告号
     * @param repType 报告类型
     */
    public Cursor getExamResults(String repNo, String repType) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // 类型 LIS(检验) RIS(检查)
        if ("LIS".equals(repType)) {
            sql.append("Select distinct a.CureNo, a.Module, a.RepNo, a.RepType, a.Code, "
                    + "a.Name, "
                    + " a.Result, a.Unit, a.DataType, a.Status, a.ReferData, a.Doctor, "
                    + "a" +
                    ".CheckDate, a.Ord ").append(" From Pat_Examine_LisResult a ").append(
                    " Where a" + ".TenantID = ? and a.RepNo =? Order by Ord ");
            args.add(AppConfig.tenantId);
            args.add(repNo);
        } else {
            sql.append("Select distinct a.CureNo, a.Module, a.RepNo, a.RepType, a.Code, "
                    + "a.Name, "
                    + " a.Result, a.Dept, a.Doctor, a.CheckDate, a.Ord ").append(
                    " From Pat_Examine_RisResult a ").append(" Where a.TenantID = ? and a.RepNo =? " +
                    "Order by Ord ");
            args.add(AppConfig.tenantId);
            args.add(repNo);
        }
        String[] para = new String[args.size()];
        args.toArray(para);
        Cursor cursor = db.rawQuery(sql.toString(), para);
        return cursor;
    }

    /**
     * 标记消息已读（按 _id）
     */
    public void markRead(String id) {
        // id is the _id value, the same one getMessages hands out under "ID".
        getDbHelper().getWritableDatabase().execSQL("update msgdata set IsRead = 1 where _id = ?",
                new Object[]{id});
    }

    /**
     * 获取消息内容
     */
    public String getMessageContent(String id) {
        String msg = "";
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("select Content from msgdata where _id = ?",
                new String[]{id});
        // When no row matches, isAfterLast is true after moveToFirst, and "" is returned.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            msg = cursor.getString(0);
        }
        cursor.close();
        return msg;
    }

    /**
     * 获取科室
     *
     * @param deptCode 科室代码
     */
    public Cursor getDept(String deptCode) {
        // Unlike queryPaged, this has no Enabled filter, so disabled departments are returned too.
        // The caller closes the cursor.
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "Select _id, TenantID, ID, Enabled, Code, Name, Tags, Place, Expertises, Describe, DownDetail From MD_Dept "
                                + "WHERE TenantID = ? and Code = ? ",
                        new String[]{AppConfig.tenantId, deptCode});
        return cursor;
    }

    /**
     * 基础字典：租户 tenantId（平台为 "-1"）下分类 category 的条目，按 Ord 排序。
     * code 与 enabled 为 "-1" 时不过滤。列依次为 _id, Code, Name, Reserved1, Reserved2, PropCount。
     */
    public Cursor query(String tenantId, String category, String code, String enabled) {
        StringBuilder sql = new StringBuilder("Select _id, Code, Name, Reserved1, Reserved2, PropCount "
                + "from basicinfo Where TenantID = ? and Category = ? ");
        List<String> args = new ArrayList<String>();
        args.add(tenantId);
        args.add(category);
        // Each optional filter appends its clause and its argument together, which keeps the bind
        // order as tenant, category, code, enabled.
        if (!"-1".equals(code)) {
            sql.append("and Code = ? ");
            args.add(code);
        }
        if (!"-1".equals(enabled)) {
            sql.append("and Enabled = ? ");
            args.add(enabled);
        }
        sql.append("Order By Ord ");
        return getDbHelper().getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
    }
}
