// Stand-in for the platform and hospital servers that can't be had: the medical knowledge base
// (qryMD…). Lists page by StartPos in pages of 20.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Reply.Fail;
import stubserver.Store.Call;

final class KnowledgeFunctions {

    private KnowledgeFunctions() {
    }

    static void register(Map<String, Store.Fn> fns) {
        fns.put("qryMDDiseaseList", (c, p) -> list(c, p, "Diseases", "DiseaseList", Json.str(p, "FilterValue")));
        fns.put("qryMDSymptomList", (c, p) -> list(c, p, "Symptoms", "SymptomList", Json.str(p, "FilterValue")));
        fns.put("qryMDDrugList", (c, p) -> list(c, p, "Drugs", "DrugList", Json.str(p, "FilterValue")));
        fns.put("qryMDExamineList", (c, p) -> list(c, p, "Examines", "ExamineList", Json.str(p, "FilterValue")));
        fns.put("qryMDFirstAidList", (c, p) -> list(c, p, "FirstAid", "FirstAidList", Json.str(p, "FilterValue")));
        fns.put("qryMDVaccinationList", (c, p) -> list(c, p, "Vaccinations", "VaccinationList",
                Json.first(p, "filterName", "FilterValue")));
        fns.put("qryMDDiseaseDetail", (c, p) -> detail(c, p, "Diseases", "DiseaseGet", "Code", "Name", "Introduce"));
        fns.put("qryMDSymptomDetail", (c, p) -> detail(c, p, "Symptoms", "SymptomGet", "Code", "Name", "Introduce", "ImagePath"));
        fns.put("qryMDDrugDetail", (c, p) -> detail(c, p, "Drugs", "DrugGet", "Code", "Name", "Introduce"));
        fns.put("qryMDExamineDetail", (c, p) -> detail(c, p, "Examines", "ExamineGet", "Code", "Name", "Introduce",
                "ClinicalSignicance"));
        fns.put("qryMDFirstAidDetail", (c, p) -> detail(c, p, "FirstAid", "FirstAidGet", "Code", "Name", "Class", "ClassName",
                "Action", "Judgement", "Comment"));
        fns.put("qryMDVaccinationGet", (c, p) -> detail(c, p, "Vaccinations", "VaccinationGet", "Code", "Name", "Diseases",
                "BodyPart", "Method", "Times", "Dosage", "Reaction", "Taboo"));
        fns.put("qryMDDiseaseRListSymptom", (c, p) -> related(c, p, "Symptoms", "DiseaseRListSymptom"));
        fns.put("qryMDDiseaseRListOperation", (c, p) -> related(c, p, "Operations", "DiseaseRListOperation"));
        fns.put("qryMDDiseaseRListExamine", (c, p) -> related(c, p, "Examines", "DiseaseRListExamine"));
        fns.put("qryMDDiseaseRListDrug", (c, p) -> related(c, p, "Drugs", "DiseaseRListDrug"));
        fns.put("qryMDDiseaseRListDept", KnowledgeFunctions::diseaseDepts);
        fns.put("qryMDSymptomListByBodyPart", KnowledgeFunctions::symptomsByBodyPart);
        fns.put("qryMDSymptomRListDisease", KnowledgeFunctions::symptomDiseases);
        fns.put("qryMDDiseaseListBySymptoms", KnowledgeFunctions::diseasesBySymptoms);
        fns.put("qryMDVaccinationProcessList", KnowledgeFunctions::vaccinationSchedule);
        fns.put("qryMDVaccinationRListProcess", KnowledgeFunctions::vaccinationDoses);
    }

    private static List<JSONObject> kind(Call c, String kind) {
        return Json.list(c.store.knowledge().optJSONArray(kind));
    }

    private static JSONObject entry(Call c, String kind, String code) {
        for (JSONObject e : kind(c, kind)) {
            if (code.equals(Json.str(e, "Code"))) {
                return e;
            }
        }
        return null;
    }

    /** Names of the codes in one of the entry's link arrays (body parts, departments, symptoms). */
    private static String linkedNames(Call c, JSONObject e, String links, String kind) {
        StringBuilder sb = new StringBuilder();
        JSONArray codes = e.optJSONArray(links);
        for (int i = 0; codes != null && i < codes.length(); i++) {
            String code = codes.optString(i);
            String name = kind == null ? c.store.basicName(null, "MKB_BodyPart", code)
                    : entry(c, kind, code) == null ? "" : Json.str(entry(c, kind, code), "Name");
            sb.append(name).append(' ');
        }
        return sb.toString();
    }

    /**
     * Keyword match: name contains it, pinyin initials start with it, or (diseases) a body part,
     * standard department or symptom of the entry is named by it — so tags like "内科" or "腹部" work.
     */
    private static boolean matches(Call c, JSONObject e, String kw) {
        if (kw.isEmpty() || Json.contains(Json.str(e, "Name"), kw) || Json.str(e, "PY").startsWith(kw.toUpperCase())) {
            return true;
        }
        return Json.contains(linkedNames(c, e, "BodyParts", null), kw)
                || Json.contains(linkedNames(c, e, "Depts", "StdDepts"), kw)
                || Json.contains(linkedNames(c, e, "Symptoms", "Symptoms"), kw);
    }

    private static void rows(Call c, JSONObject p, String table, List<JSONObject> found, String... fields) {
        Reply.Table t = c.reply.table(table);
        for (JSONObject e : Json.page(found, Json.start(p), 20)) {
            t.add(Json.row(e, fields));
        }
    }

    static void list(Call c, JSONObject p, String kind, String table, String kw) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : kind(c, kind)) {
            if (matches(c, e, kw)) {
                found.add(e);
            }
        }
        rows(c, p, table, found, "Code", "Name");
    }

    private static JSONObject require(Call c, JSONObject p, String kind) {
        String code = Json.str(p, "Code");
        JSONObject e = entry(c, kind, code);
        if (e == null) {
            throw new Fail("没有找到相关资料：" + code);
        }
        return e;
    }

    static void detail(Call c, JSONObject p, String kind, String table, String... fields) {
        JSONObject row = Json.row(require(c, p, kind), fields);
        if (row.has("ClassName")) {
            Json.put(row, "ClassName", c.store.basicName(null, "MKB_FirstAid_Class", Json.str(row, "Class")));
        }
        c.reply.table(table).add(row);
    }

    /** The entries of another kind linked from a disease (its Symptoms, Drugs, Examines, Operations). */
    static void related(Call c, JSONObject p, String kind, String table) {
        JSONArray codes = require(c, p, "Diseases").optJSONArray(kind);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject e = entry(c, kind, codes.optString(i));
            if (e != null) {
                found.add(e);
            }
        }
        rows(c, p, table, found, "Code", "Name");
    }

    /** Standard department codes of a disease (the client maps them through MDRDeptMapping). */
    static void diseaseDepts(Call c, JSONObject p) {
        JSONArray codes = require(c, p, "Diseases").optJSONArray("Depts");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject d = entry(c, "StdDepts", codes.optString(i));
            found.add(Json.obj("Dept", codes.optString(i), "Code", codes.optString(i), "Name", d == null ? "" : Json.str(d, "Name")));
        }
        rows(c, p, "DiseaseRListDept", found, "Dept", "Code", "Name");
    }

    private static boolean hasLink(JSONObject e, String links, String code) {
        JSONArray a = e.optJSONArray(links);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (code.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Symptoms of a body part (code, or its name); QryKey narrows by symptom name. */
    static void symptomsByBodyPart(Call c, JSONObject p) {
        String part = Json.str(p, "BodyPart");
        String kw = Json.str(p, "QryKey");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : kind(c, "Symptoms")) {
            boolean inPart = part.isEmpty() || hasLink(s, "BodyParts", part) || Json.contains(linkedNames(c, s, "BodyParts", null), part);
            if (inPart && matches(c, s, kw)) {
                found.add(s);
            }
        }
        rows(c, p, "SymptomListByBodyPart", found, "Code", "Name");
    }

    static void symptomDiseases(Call c, JSONObject p) {
        String code = Json.str(require(c, p, "Symptoms"), "Code");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : kind(c, "Diseases")) {
            if (hasLink(d, "Symptoms", code)) {
                found.add(d);
            }
        }
        rows(c, p, "SymptomRListDisease", found, "Code", "Name");
    }

    /** Diseases having any of Symptom1..3, most matches first; Qty is the number matched. */
    static void diseasesBySymptoms(Call c, JSONObject p) {
        List<String> symptoms = new ArrayList<>();
        for (String k : new String[] {"Symptom1", "Symptom2", "Symptom3"}) {
            if (!Json.str(p, k).isEmpty()) {
                symptoms.add(Json.str(p, k));
            }
        }
        if (symptoms.isEmpty()) {
            throw new Fail("请至少选择一个症状");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : kind(c, "Diseases")) {
            int n = 0;
            for (String s : symptoms) {
                n += hasLink(d, "Symptoms", s) ? 1 : 0;
            }
            if (n > 0) {
                found.add(Json.obj("Code", Json.str(d, "Code"), "Name", Json.str(d, "Name"), "Qty", n));
            }
        }
        found.sort((a, b) -> Json.num(b, "Qty", 0) != Json.num(a, "Qty", 0) ? Json.num(b, "Qty", 0) - Json.num(a, "Qty", 0)
                : Json.str(a, "Code").compareTo(Json.str(b, "Code")));
        rows(c, p, "DiseaseListBySymptoms", found, "Code", "Name", "Qty");
    }

    /** Every dose of every vaccine for a baby born on Birthday, by due date. */
    static void vaccinationSchedule(Call c, JSONObject p) {
        LocalDate birthday = Json.parseDate(p.opt("Birthday"));
        if (birthday == null) {
            throw new Fail("请输入正确的出生日期");
        }
        if (birthday.isAfter(LocalDate.now(Json.ZONE))) {
            throw new Fail("出生日期不能晚于今天");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : kind(c, "Vaccinations")) {
            for (JSONObject dose : Json.list(v.optJSONArray("Process"))) {
                found.add(Json.obj("Code", Json.str(v, "Code"), "Name", Json.str(v, "Name"),
                        "ProcessName", Json.str(dose, "ProcessName"), "Age", Json.str(dose, "Age"),
                        "Date", Json.fmtDate(birthday.plusMonths(Json.num(dose, "Months", 0))),
                        "Comment", Json.str(dose, "Comment")));
            }
        }
        found.sort((a, b) -> Json.str(a, "Date").compareTo(Json.str(b, "Date")));
        rows(c, p, "VaccinationProcessList", found, "Code", "Name", "ProcessName", "Age", "Date", "Comment");
    }

    /** A vaccine's doses; with no birthday known, Date is the age at which each is due. */
    static void vaccinationDoses(Call c, JSONObject p) {
        Reply.Table t = c.reply.table("VaccinationRListProcess");
        for (JSONObject dose : Json.list(require(c, p, "Vaccinations").optJSONArray("Process"))) {
            t.add(Json.obj("ProcessName", Json.str(dose, "ProcessName"), "Date", Json.str(dose, "Age"),
                    "Age", Json.str(dose, "Age"), "Months", Json.num(dose, "Months", 0), "Comment", Json.str(dose, "Comment")));
        }
    }
}
