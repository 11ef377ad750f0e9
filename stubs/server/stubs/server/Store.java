package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in part of the local server (stands for the database behind the BaaS@rakuza, ticket and
 * photo-search backends, which can't be had here): the tenant, its tables, users, contact
 * history and tickets, held in memory and loaded from the JSON files under stubs/data/; and the
 * query rules of the tables (search conditions, sort, limit).
 *
 * Files: tenant.json (one object), users.json (array of users), tables/NAME.json (array of rows of
 * table NAME), contacts.json (array of contact records, optional). Every value is a JSON string;
 * the text "${server}" in a value becomes the server's base URL ("http://127.0.0.1:PORT/").
 */
final class Store {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final SecureRandom RANDOM = new SecureRandom();

    final File dataDir;
    private final String baseUrl;

    Map<String, String> tenant = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> tables = new TreeMap<>();
    final List<Map<String, String>> users = new ArrayList<>();
    final List<Map<String, String>> contacts = new ArrayList<>();
    private long sequence;

    Store(File dataDir, String baseUrl) {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
    }

    synchronized void load() throws IOException {
        tables.clear();
        users.clear();
        contacts.clear();
        sequence = 1000;
        tenant = readObject(new File(dataDir, "tenant.json"));
        users.addAll(readRows(new File(dataDir, "users.json")));
        contacts.addAll(readRows(new File(dataDir, "contacts.json")));
        File[] files = new File(dataDir, "tables").listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                String name = f.getName().substring(0, f.getName().length() - ".json".length());
                tables.put(name, readRows(f));
            }
        }
    }

    private Map<String, String> readObject(File f) throws IOException {
        if (!f.isFile()) {
            return new LinkedHashMap<>();
        }
        return toRow(JsonParser.parseString(read(f)).getAsJsonObject());
    }

    private List<Map<String, String>> readRows(File f) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        if (!f.isFile()) {
            return rows;
        }
        for (JsonElement e : JsonParser.parseString(read(f)).getAsJsonArray()) {
            rows.add(toRow(e.getAsJsonObject()));
        }
        return rows;
    }

    private Map<String, String> toRow(JsonObject o) {
        Map<String, String> row = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonNull()) {
                continue;
            }
            String value = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
            row.put(e.getKey(), value.replace("${server}", baseUrl));
        }
        return row;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    // ---- tables

    synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    synchronized Map<String, String> row(String table, String code) {
        for (Map<String, String> r : table(table)) {
            if (code != null && code.equals(r.get("code"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * The next free code of a table: the prefix and width of its last code ("DB000011" gives
     * "DB000012" when that is the highest of the prefix), "0001" for an empty table.
     */
    synchronized String nextCode(String table) {
        List<Map<String, String>> rows = table(table);
        String prefix = "";
        int width = 4;
        for (int i = rows.size() - 1; i >= 0; i--) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\D*)(\\d+)").matcher(String.valueOf(rows.get(i).get("code")));
            if (m.matches()) {
                prefix = m.group(1);
                width = m.group(2).length();
                break;
            }
        }
        long max = 0;
        for (Map<String, String> r : rows) {
            String c = r.get("code");
            if (c != null && c.startsWith(prefix) && c.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Long.parseLong(c.substring(prefix.length())));
            }
        }
        return prefix + String.format("%0" + width + "d", max + 1);
    }

    synchronized String nextNumber() {
        return String.valueOf(++sequence);
    }

    static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat(DATE_TIME).format(new Date());
    }

    // ---- users

    synchronized Map<String, String> userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Map<String, String> u : users) {
            if (token.equals(u.get("user_access_token"))) {
                return u;
            }
        }
        return null;
    }

    // ---- queries

    /** Search conditions of a request: column -> "value∀type" (or a bare value: equal). */
    static Map<String, String> conditions(Map<String, String> fields) {
        Map<String, String> conds = new LinkedHashMap<>();
        String prefix = "contents[search_condition][";
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String k = e.getKey();
            if (k.startsWith(prefix) && k.endsWith("]")) {
                conds.put(k.substring(prefix.length(), k.length() - 1), e.getValue());
            }
        }
        return conds;
    }

    /** Sort conditions of a request: [column, type] in sort_no order. */
    static List<String[]> sorts(Map<String, String> fields) {
        Map<String, String[]> byCol = new LinkedHashMap<>();
        String prefix = "contents[order_condition][";
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith(prefix)) {
                continue;
            }
            String rest = k.substring(prefix.length());
            int close = rest.indexOf(']');
            if (close < 0) {
                continue;
            }
            String col = rest.substring(0, close);
            String[] s = byCol.computeIfAbsent(col, c -> new String[]{c, "0001", "0"});
            if (rest.endsWith("[sort_type]")) {
                s[1] = e.getValue();
            } else if (rest.endsWith("[sort_no]")) {
                s[2] = e.getValue();
            }
        }
        List<String[]> list = new ArrayList<>(byCol.values());
        list.sort(Comparator.comparingInt(s -> parseInt(s[2], 0)));
        return list;
    }

    static List<Map<String, String>> query(List<Map<String, String>> rows, Map<String, String> conds,
                                           List<String[]> sorts, String limit) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (matches(r, conds)) {
                out.add(r);
            }
        }
        if (sorts != null && !sorts.isEmpty()) {
            out.sort((a, b) -> {
                for (String[] s : sorts) {
                    int c = compare(value(a, s[0]), value(b, s[0]));
                    if (c != 0) {
                        return "0002".equals(s[1]) ? -c : c;
                    }
                }
                return 0;
            });
        }
        int lim = parseInt(limit, -1);
        if (lim >= 0 && out.size() > lim) {
            out = new ArrayList<>(out.subList(0, lim));
        }
        return out;
    }

    static boolean matches(Map<String, String> row, Map<String, String> conds) {
        for (Map.Entry<String, String> c : conds.entrySet()) {
            if (!matches(value(row, c.getKey()), c.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static String value(Map<String, String> row, String col) {
        String v = row.get(col);
        if (v == null && "not_use_flg".equals(col)) {
            return "0";
        }
        return v == null ? "" : v;
    }

    static boolean matches(String actual, String condition) {
        int sep = condition.lastIndexOf('\u2200');
        String value = sep < 0 ? condition : condition.substring(0, sep);
        String type = sep < 0 ? "equal" : condition.substring(sep + 1);
        switch (type) {
            case "equal":
                return actual.equals(value);
            case "not_equal":
                return !actual.equals(value);
            case "like_after":      // value%
                return actual.startsWith(value);
            case "like_before":     // %value
                return actual.endsWith(value);
            case "like_both":
                return actual.contains(value);
            case "like_or":
                for (String v : value.split(",")) {
                    if (!v.isEmpty() && actual.contains(v)) {
                        return true;
                    }
                }
                return false;
            case "in":
                return list(value).contains(actual);
            case "not_in":
                return !list(value).contains(actual);
            case "less_than_include":
                return actual.isEmpty() || compare(actual, value) <= 0;
            case "greater_than_include":
                return actual.isEmpty() || compare(actual, value) >= 0;
            case "between_include":
            case "between_exclude": {
                int comma = value.indexOf(',');
                String low = comma < 0 ? value : value.substring(0, comma);
                String high = comma < 0 ? "" : value.substring(comma + 1);
                boolean inclusive = type.equals("between_include");
                if (!low.isEmpty()) {
                    int c = compare(actual, low);
                    if (inclusive ? c < 0 : c <= 0) {
                        return false;
                    }
                }
                if (!high.isEmpty()) {
                    int c = compare(actual, high);
                    if (inclusive ? c > 0 : c >= 0) {
                        return false;
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    private static List<String> list(String value) {
        List<String> l = new ArrayList<>();
        for (String v : value.split(",", -1)) {
            l.add(v);
        }
        return l;
    }

    /** Numbers by value, dates to the precision of the shorter one, else text. */
    static int compare(String a, String b) {
        if (a.matches("-?\\d+(\\.\\d+)?") && b.matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        }
        if (a.matches("\\d{4}-\\d{2}-\\d{2}.*") && b.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            int n = Math.min(a.length(), b.length());
            return a.substring(0, n).compareTo(b.substring(0, n));
        }
        return a.compareTo(b);
    }

    static int parseInt(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
