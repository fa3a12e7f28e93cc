/*
 * Opens the local SQLite file mobpit.db and builds its sync tables. onCreate creates each of its
 * tables with IF NOT EXISTS. onUpgrade runs the version-gated migrations in ascending order and
 * then calls onCreate, so an upgraded file also gains any table it lacks while present tables are
 * left as they are. Column additions tolerate a column that already exists, so a step can run
 * again without failing.
 */
package com.ralderel.sync;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralderel.common.service.DatabaseHelper;
import com.ralderel.util.LogUtil;

public class LocalDatabaseHelper extends DatabaseHelper {
    /**
     * Log tag from the class's simple name, used only by addColumn's failure message.
     */
    private static final String logTag = LocalDatabaseHelper.class
            .getSimpleName();

    public LocalDatabaseHelper(Context context) {
        super(context, "mobpit.db");
    }

    /**
     * Builds, for example, ALTER TABLE booklist ADD COLUMN Amount REAL from a table name and a
     * column definition. SQLite rejects a column name that already exists, and catching
     * SQLException lets the upgrade go on to later steps and onCreate instead of aborting. A
     * missing table is swallowed the same way, leaving only an info log line.
     */
    private static void addColumn(SQLiteDatabase db, String tableName,
                                  String addColumnSQL) {
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN "
                    + addColumnSQL);
        } catch (SQLException e) {
            Log.i(logTag, LogUtil.emptyIfNull("ADD COLUMN " + addColumnSQL
                    + " Fail!"));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The parent's creation step runs before these tables are added.
        super.onCreate(db);
        // _id is a local autoincrement key separate from the ID column, so nothing stops the same
        // ID from appearing under several TenantID values or twice under one.
        db.execSQL("CREATE TABLE IF NOT EXISTS MD_Dept "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID INTEGER, Enabled INTEGER,"
                + " Code VARCHAR, Name VARCHAR, PY VARCHAR, Tags VARCHAR," // 部门
                + " Place VARCHAR, Expertises VARCHAR, Describe VARCHAR, DownDetail INTEGER )");
        // Doctors refer to a department only through the DeptCode text; no foreign key is
        // declared, so the schema does not keep the two tables consistent.
        db.execSQL("CREATE TABLE IF NOT EXISTS MD_Doctor "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID INTEGER, Enabled INTEGER,"
                + " Code VARCHAR, Name VARCHAR, PY VARCHAR, Sex VARCHAR,"
                + " ExpertType VARCHAR, Tags VARCHAR, Expertises VARCHAR,"
                + " Describe VARCHAR, PhotoPath VARCHAR, DeptCode VARCHAR, DownDetail INTEGER)");
        // VARCHAR columns get TEXT affinity in SQLite and Price is stored as a floating-point
        // REAL, so prices are not exact decimals.
        db.execSQL("CREATE TABLE IF NOT EXISTS MD_Item "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID INTEGER, Enabled INTEGER, Code VARCHAR, Name VARCHAR,"
                + " PY VARCHAR, Tags VARCHAR, Type INTEGER,"
                + " Category VARCHAR, Unit VARCHAR, Price REAL, Spec VARCHAR, GName VARCHAR,"
                + " EName VARCHAR, LName VARCHAR, ShortDesc VARCHAR, Describe VARCHAR,"
                + " Pharmaco VARCHAR, Indication VARCHAR, Factory VARCHAR,"
                + " CostType VARCHAR, Status VARCHAR, DownDetail INTEGER)");
        // PatAccount and PatDownUpdateTime declare no primary key, so the schema accepts duplicate
        // rows in both.
        db.execSQL("CREATE TABLE IF NOT EXISTS PatAccount "
                + "(TenantID INTEGER, UserCode VARCHAR, Name VARCHAR, Sex VARCHAR)");
        // Status is INTEGER here but VARCHAR in most other tables, so a status is stored as a
        // number in this table and as text elsewhere.
        db.execSQL("CREATE TABLE IF NOT EXISTS PatBind "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"// 表主键
                + " TenantID INTEGER, ID INTEGER, UserCode VARCHAR, Name VARCHAR,"
                + " Module VARCHAR, PatID VARCHAR, CardNo VARCHAR, Sfzh VARCHAR, Zyh VARCHAR, Fph VARCHAR, Status INTEGER)");
        // Dates use the type name LONG, which contains no INT, so SQLite gives these columns
        // NUMERIC rather than INTEGER affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS CureInfo "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID INTEGER, Module VARCHAR, PatID VARCHAR, CureNo VARCHAR, CureDate LONG, Status VARCHAR, Amount REAL, DetailTime LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS CureSummary "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID INTEGER, Module VARCHAR, PatID VARCHAR, CureNo VARCHAR,"
                + " Category VARCHAR, Value1 VARCHAR, Value2 VARCHAR, Ord VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS PatDownUpdateTime "
                + "(TenantID INTEGER, Module VARCHAR, CureNo VARCHAR, Category VARCHAR, Code VARCHAR, FirstTime LONG, LastTime LONG)");
        // From here on ID is VARCHAR, unlike the integer ID of the master tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS MJ_Recipe "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Category VARCHAR,"
                + " RecipeNo VARCHAR, ChargeTime LONG, Dept VARCHAR," // 门急诊处方
                + " Doctor VARCHAR, Amount REAL, Status VARCHAR, Desc VARCHAR, DetailTime LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS MJ_RecipeDetail "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID VARCHAR, RecipeNo VARCHAR, ItemType VARCHAR,"
                + " Code VARCHAR, Name VARCHAR, Spec VARCHAR, Qty REAL,"
                + " Unit VARCHAR, Price REAL, Amount REAL, Desc VARCHAR, Status VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ZY_FeeCategory "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, "
                + "ID VARCHAR,"
                + " CureNo VARCHAR, Code VARCHAR, Name VARCHAR, Amount REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ZY_FeeDetail "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER,"
                + " ID VARCHAR, CureNo VARCHAR, ItemType VARCHAR, Code VARCHAR,"
                + " Name VARCHAR, Category VARCHAR, CategoryName VARCHAR,"
                + "Spec VARCHAR, Qty REAL, Unit VARCHAR, Price REAL,"
                + " Amount REAL, ChargeTime LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TJ_Detail "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID VARCHAR, "
                + "CureNo VARCHAR, ItemType VARCHAR, Code VARCHAR,"
                + " Name VARCHAR, Amount REAL, RealAmount REAL,"
                + " Ord VARCHAR, Status VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Pat_Examine "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Module VARCHAR, ChargeDate LONG,"
                + " Name VARCHAR, Doctor VARCHAR, RepNo VARCHAR, RepType VARCHAR,"
                + " Category VARCHAR, CheckDate LONG, RepDate LONG, RepDoctor VARCHAR, Status VARCHAR)");
        // Result rows carry the same CureNo, Module, RepNo and RepType columns as Pat_Examine.
        // CheckDate is written Long, and SQLite type names ignore case, so it gets the same
        // affinity as LONG.
        db.execSQL("CREATE TABLE IF NOT EXISTS Pat_Examine_LisResult "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Module VARCHAR,"
                + " RepNo VARCHAR, RepType VARCHAR, Code VARCHAR, Name VARCHAR,"
                + " Result VARCHAR, Unit VARCHAR, DataType VARCHAR, Status VARCHAR,"
                + " ReferData VARCHAR, Doctor VARCHAR, CheckDate Long, Ord VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Pat_Examine_RisResult "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Module VARCHAR,"
                + " RepNo VARCHAR, RepType VARCHAR, Code VARCHAR, Name VARCHAR,"
                + " Result VARCHAR, Dept VARCHAR, Doctor VARCHAR, CheckDate Long, Ord VARCHAR)");
        // 当前所有预约信息
        db.execSQL("CREATE TABLE IF NOT EXISTS booklist "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " TenantID INTEGER,"
                + "ID VARCHAR,"
                + " TenantName VARCHAR, UserCode VARCHAR, BookDate LONG, TimeSection VARCHAR,"
                + "Amount REAL,"
                + " Category VARCHAR, Doctor VARCHAR, Dept VARCHAR,"
                + " Desc VARCHAR, BookNo VARCHAR, Status INTEGER)");
        // Pairs a StandardCode with a SiteCode per tenant; neither is unique, so one code can map
        // to several.
        db.execSQL("CREATE TABLE IF NOT EXISTS md_deptmapping "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 表主键
                + " TenantID INTEGER, ID INTEGER, Enabled INTEGER,"
                + " StandardCode VARCHAR, SiteCode VARCHAR )");
    }

    /**
     * Each block runs when oldVersion is below its threshold, so a jump spans every later block.
     * From version 5 the first block is skipped, but the blocks for 6, 7, 8, 9, 11, 12, 14 and 15
     * all run in that order. From version 14 only the PatBind column is added. newVersion is never
     * read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            // Both master tables are dropped and their lastdeptupdate and lastdoctorupdate rows
            // are deleted from updatelist, so the final onCreate rebuilds the tables with current
            // columns and no stored update code.
            db.execSQL("DROP TABLE IF EXISTS MD_Dept");
            db.execSQL("DROP TABLE IF EXISTS MD_Doctor");
            db.execSQL("DELETE FROM updatelist Where CODE = ?",
                    new String[]{"lastdeptupdate"});
            db.execSQL("DELETE FROM updatelist Where CODE = ?",
                    new String[]{"lastdoctorupdate"});
        }
        if (oldVersion < 6) {
            addColumn(db, "booklist", "Amount REAL");
        }
        if (oldVersion < 7) {
            // Sheet_Category rows whose Reserved1 is an empty string become '0'; a NULL Reserved1
            // does not match = '' and is left as it is.
            db.execSQL("Update basicinfo set Reserved1='0' "
                    + "Where Category='Sheet_Category' and Reserved1='' ");
        }
        if (oldVersion < 8) {
            // These steps catch SQLException inline rather than calling addColumn and log under a
            // per-column tag. The effect is the same: the upgrade continues when the column
            // already exists.
            try {
                db.execSQL("ALTER TABLE sheet ADD COLUMN TS_Audit2 LONG");
            } catch (SQLException e) {
                Log.i("ADD COLUMN TS_Audit2", "TS_Audit2 already exists");
            }
            try {
                db.execSQL("ALTER TABLE sheet ADD COLUMN OP_Audit2 VARCHAR");
            } catch (SQLException e) {
                Log.i("ADD COLUMN OP_Audit2", "OP_Audit2 already exists");
            }
        }
        if (oldVersion < 9) {
            try {
                db.execSQL("ALTER TABLE basicinfo ADD COLUMN SearchCode VARCHAR ");
            } catch (SQLException e) {
                Log.i("ADD COLUMN SearchCode", "SearchCode already exists");
            }
        }
        if (oldVersion < 11) {
            try {
                db.execSQL("ALTER TABLE sheet ADD COLUMN OP_Create VARCHAR");
            } catch (SQLException e) {
                Log.i("ADD COLUMN OP_Create", "OP_Create already exists");
            }
        }
        if (oldVersion < 12) {
            try {
                db.execSQL("ALTER TABLE md_sheet ADD COLUMN TotalRule VARCHAR ");
            } catch (SQLException e) {
                Log.i("ADD COLUMN TotalRule", "TotalRule already exists");
            }
        }
        if (oldVersion < 14) {
            addColumn(db, "PatAccount", "TenantID INTEGER");
        }
        if (oldVersion < 15) {
            addColumn(db, "PatBind", "Name VARCHAR");
        }
        // Runs last so the tables dropped above come back with current columns and any table the
        // old file lacks is created. IF NOT EXISTS leaves present tables untouched, so columns
        // they miss come only from the steps above.
        onCreate(db);
    }
}
