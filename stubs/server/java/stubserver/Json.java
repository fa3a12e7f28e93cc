// Stand-in for the platform and hospital servers that can't be had: JSON and date helpers.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class Json {

    private Json() {
    }

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** A LastTime at or before this moment (1900-01-02) asks for a full snapshot. */
    static final long MIN_VALID = LocalDate.of(1900, 1, 2).atStartOfDay(ZONE).toInstant().toEpochMilli();
    /** Returned by parseTime for a missing or unparseable value. */
    static final long NONE = Long.MIN_VALUE;

    private static final String[] TIME_PATTERNS = {
        "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm"
    };
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", "yyyy-M-d"};
    private static final Pattern MS_DATE = Pattern.compile("/?Date\\((-?\\d+)([+-]\\d{4})?\\)/?");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

    // ---------------------------------------------------------------- parsing

    /** Parses requestData: strict JSON first, then a tolerant reading (see Lenient). */
    static JSONObject parseRequest(String text) throws JSONException {
        String body = text == null ? "" : text.trim();
        if (body.isEmpty()) {
            return new JSONObject();
        }
        try {
            Object value = new JSONTokener(body).nextValue();
            if (value instanceof JSONObject && body.endsWith("}")) {
                return (JSONObject) value;
            }
        } catch (JSONException ignored) {
            // fall through to the tolerant reading
        }
        Lenient reader = new Lenient(body);
        Object value = reader.value();
        reader.skipSpace();
        if (!(value instanceof JSONObject) || reader.pos < body.length()) {
            throw new JSONException("requestData is not a JSON object");
        }
        return (JSONObject) value;
    }

    /**
     * Tolerant reader: bare tokens (up to the next , } or ]) become strings or numbers, single
     * quotes and trailing commas are accepted, and a missing value becomes "".
     */
    private static final class Lenient {
        final String s;
        int pos;

        Lenient(String s) {
            this.s = s;
        }

        void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        Object value() throws JSONException {
            skipSpace();
            if (pos >= s.length()) {
                return "";
            }
            char c = s.charAt(pos);
            if (c == '{') {
                return object();
            }
            if (c == '[') {
                return array();
            }
            if (c == '"' || c == '\'') {
                return quoted();
            }
            return bare();
        }

        JSONObject object() throws JSONException {
            JSONObject obj = new JSONObject();
            pos++;
            while (true) {
                skipSpace();
                if (pos >= s.length()) {
                    throw new JSONException("unterminated object");
                }
                char c = s.charAt(pos);
                if (c == '}') {
                    pos++;
                    return obj;
                }
                if (c == ',') {
                    pos++;
                    continue;
                }
                String key;
                if (c == '"' || c == '\'') {
                    key = quoted();
                } else {
                    int start = pos;
                    while (pos < s.length() && ":=".indexOf(s.charAt(pos)) < 0) {
                        pos++;
                    }
                    key = s.substring(start, pos).trim();
                }
                skipSpace();
                if (pos >= s.length() || (s.charAt(pos) != ':' && s.charAt(pos) != '=')) {
                    throw new JSONException("expected ':' after " + key);
                }
                pos++;
                if (pos < s.length() && s.charAt(pos) == '>') {
                    pos++;
                }
                obj.put(key, value());
                skipSpace();
                if (pos < s.length() && (s.charAt(pos) == ',' || s.charAt(pos) == ';')) {
                    pos++;
                }
            }
        }

        JSONArray array() throws JSONException {
            JSONArray arr = new JSONArray();
            pos++;
            while (true) {
                skipSpace();
                if (pos >= s.length()) {
                    throw new JSONException("unterminated array");
                }
                char c = s.charAt(pos);
                if (c == ']') {
                    pos++;
                    return arr;
                }
                if (c == ',') {
                    pos++;
                    continue;
                }
                arr.put(value());
                skipSpace();
                if (pos < s.length() && s.charAt(pos) == ',') {
                    pos++;
                }
            }
        }

        String quoted() throws JSONException {
            char quote = s.charAt(pos++);
            StringBuilder sb = new StringBuilder();
            while (pos < s.length()) {
                char c = s.charAt(pos++);
                if (c == quote) {
                    return sb.toString();
                }
                if (c != '\\' || pos >= s.length()) {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw new JSONException("bad escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            }
            throw new JSONException("unterminated string");
        }

        Object bare() {
            int start = pos;
            while (pos < s.length() && ",}]".indexOf(s.charAt(pos)) < 0) {
                pos++;
            }
            String token = s.substring(start, pos).trim();
            if (token.isEmpty() || token.equals("null") || token.equals("undefined")) {
                return "";
            }
            if (token.equals("true") || token.equals("false")) {
                return Boolean.valueOf(token);
            }
            if (NUMBER.matcher(token).matches()) {
                try {
                    return token.contains(".") || token.contains("e") || token.contains("E")
                            ? (Object) Double.valueOf(token) : (Object) Long.valueOf(token);
                } catch (NumberFormatException ignored) {
                    return token;
                }
            }
            return token;
        }
    }

    // ---------------------------------------------------------------- field access

    /** The value as text: "" for missing or null, numbers without a trailing ".0". */
    static String str(JSONObject o, String key) {
        Object v = o == null ? null : o.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v).trim();
    }

    /** The value as an int; numbers in string form are accepted. */
    static int num(JSONObject o, String key, int def) {
        String v = str(o, key);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(JSONObject o, String key) {
        String v = str(o, key);
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The first non-empty of several keys. */
    static String first(JSONObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            try {
                o.put(key, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o != null) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An object from alternating keys and values. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A row for the wire: exactly the listed fields, in order; "" for missing, null or nested values. */
    static JSONObject row(JSONObject src, String... fields) {
        JSONObject out = new JSONObject();
        for (String f : fields) {
            Object v = src.opt(f);
            put(out, f, v == null || v == JSONObject.NULL || v instanceof JSONArray || v instanceof JSONObject ? "" : v);
        }
        return out;
    }

    /** At most count items from start (count ≤ 0 means 20, as the client asks). */
    static <T> List<T> page(List<T> list, int start, int count) {
        int n = count <= 0 ? 20 : Math.min(count, 200);
        int from = Math.max(0, Math.min(start, list.size()));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    /** The offset of a list request: StartPos or StartCount. */
    static int start(JSONObject p) {
        return Math.max(0, num(p, p.has("StartPos") ? "StartPos" : "StartCount", 0));
    }

    static boolean contains(String text, String kw) {
        return text != null && text.toLowerCase().contains(kw.toLowerCase());
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    // ---------------------------------------------------------------- dates

    static long now() {
        return System.currentTimeMillis();
    }

    static String fmtTime(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).format(TIME);
    }

    static String fmtDate(LocalDate d) {
        return d.format(DATE);
    }

    /** Epoch ms from a number, "/Date(ms[±hhmm])/", or a date or date-time text; NONE if none. */
    static long parseTime(Object v) {
        if (v == null || v == JSONObject.NULL) {
            return NONE;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = String.valueOf(v).trim();
        if (s.isEmpty()) {
            return NONE;
        }
        Matcher m = MS_DATE.matcher(s);
        if (m.matches()) {
            return Long.parseLong(m.group(1));
        }
        if (s.matches("-?\\d{9,}")) {
            return Long.parseLong(s);
        }
        for (String p : TIME_PATTERNS) {
            try {
                return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(p)).atZone(ZONE).toInstant().toEpochMilli();
            } catch (RuntimeException ignored) {
                // try the next pattern
            }
        }
        LocalDate d = parseDate(s);
        return d == null ? NONE : d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** A calendar date from any form parseTime accepts; null if none. */
    static LocalDate parseDate(Object v) {
        if (v == null) {
            return null;
        }
        String s = String.valueOf(v).trim();
        for (String p : DATE_PATTERNS) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern(p));
            } catch (RuntimeException ignored) {
                // try the next pattern
            }
        }
        if (s.length() > 10 && s.charAt(4) == '-') {
            LocalDate d = parseDate(s.substring(0, 10));
            if (d != null) {
                return d;
            }
        }
        if (v instanceof Number || MS_DATE.matcher(s).matches() || s.matches("-?\\d{9,}")) {
            long ms = parseTime(v);
            return ms == NONE ? null : Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
        }
        return null;
    }

    /** Normalises a date-time value to "yyyy-MM-dd HH:mm:ss"; "" stays "". */
    static String normTime(Object v) {
        long ms = parseTime(v);
        return ms == NONE || ms <= MIN_VALID ? "" : fmtTime(ms);
    }
}
