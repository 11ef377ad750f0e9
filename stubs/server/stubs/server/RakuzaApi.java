package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BaaS@rakuza backend, which can't be had here: its authorization endpoint and
 * its tenant API ({@code api_control/}), as RKZClient and InitializeConnection call them. Every
 * request is a multipart post with {@code action} and {@code contents[...]} fields; every answer
 * is HTTP 200 with {@code {"status":..,"message":..,"contents":..}}, status "1001" on success.
 * Answers are computed from the request and the {@link Store}.
 *
 * Answer shapes ({@code contents}):
 * <ul>
 * <li>get_application_info: tenant_id, tenant_base_url, basic_auth_id, basic_auth_password,
 *     use_basic_auth, sdk_license_key, beaconets_auth_password (no tenant_info); empty for a
 *     tenant key it doesn't hold. get_system_info: tenant_id, tenant_security_key, regist_event_no.</li>
 * <li>get_master: data[] (rows of table contents[object_name], filtered by search conditions,
 *     sorted, limited; contents[code] picks one row). add_master/edit_master: code.
 *     delete_master: mst_delete_cnt.</li>
 * <li>regist_user, get_user, edit_user: user_info {...}. user_auth: user_info {tenant_id,
 *     user_id, user_no, user_access_token}.</li>
 * <li>add_contact: contact_no, user_id, point (the user's total after it), add_point; the same as
 *     data[0]; user_info {user_id, point}. get_contact_list: data.contact_list[].</li>
 * <li>exchange_coupon, use_coupon: status only. get_my_coupon: data[] (contact_no, coupon_cd,
 *     quantity, exchange_date, used_date, not_use_flg).</li>
 * <li>get_news_list: contents is the array of news rows.</li>
 * <li>get_stamp_rally_spot_list: stamp_rally_spots[] (each with stamp_rally_cd_name and its spot
 *     object).</li>
 * <li>search_events_entry: item_list[] (each with entry_list[] of the user's entries and
 *     entry_count).</li>
 * <li>set_used_language: user_id, language_cd; the same as data[0] and user_info.</li>
 * <li>get_system_date: system_date "yyyy-MM-dd HH:mm:ss".</li>
 * </ul>
 */
final class RakuzaApi {

    static final String OK = "1001";
    static final String E_TENANT = "2001";
    static final String E_TOKEN = "2002";
    static final String E_PARAM = "2003";
    static final String E_NOT_FOUND = "2004";
    static final String E_CONFLICT = "2005";
    static final String E_POINT = "2006";
    static final String E_COUPON = "2007";

    /** Fields a user can't set through regist_user/edit_user. */
    private static final List<String> USER_FIXED = java.util.Arrays.asList(
            "user_id", "user_no", "user_access_token", "user_refresh_token", "update_date", "point", "password", "login_id");

    private final LocalServer server;
    private final Store store;
    /** The language of the request being answered (Accept-Language), e.g. "ja", "en", "zh-TW". */
    private String language = "ja";

    RakuzaApi(LocalServer server) {
        this.server = server;
        this.store = server.store;
    }

    // ---- authorization endpoint

    void authorize(HttpExchange ex) throws Exception {
        Forms form = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
        Map<String, String> f = form.fields;
        String action = f.get("action");
        if (server.failing(action)) {
            LocalServer.send(ex, 500, "text/plain", new byte[0]);
            return;
        }
        if (!"get_application_info".equals(action)) {
            server.sendJson(ex, answer(E_PARAM, "不正なアクションです。", new LinkedHashMap<>()));
            return;
        }
        Map<String, String> t = store.tenant;
        Map<String, Object> c = new LinkedHashMap<>();
        String key = f.get("contents[sdk_license_key]");
        if (key != null && key.equals(t.get("tenant_key"))) {
            c.put("tenant_id", t.get("tenant_id"));
            c.put("tenant_base_url", server.baseUrl() + "tenant/");
            c.put("basic_auth_id", t.get("basic_auth_id"));
            c.put("basic_auth_password", t.get("basic_auth_password"));
            c.put("use_basic_auth", t.get("use_basic_auth"));
            c.put("sdk_license_key", t.get("sdk_license_key"));
            c.put("beaconets_auth_password", t.get("beaconets_auth_password"));
        }
        server.sendJson(ex, answer(OK, "正常終了", c));
    }

    // ---- tenant API

    void tenant(HttpExchange ex) throws Exception {
        Forms form = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
        Map<String, String> f = form.fields;
        String action = f.get("action");
        if (server.failing(action)) {
            LocalServer.send(ex, 500, "text/plain", new byte[0]);
            return;
        }
        Map<String, Object> answer;
        if (!basicAuthOk(ex.getRequestHeaders().getFirst("Authorization"))) {
            answer = answer(E_TENANT, "認証に失敗しました。", new LinkedHashMap<>());
        } else if ("get_system_info".equals(action)) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("tenant_id", store.tenant.get("tenant_id"));
            c.put("tenant_security_key", store.tenant.get("tenant_security_key"));
            c.put("regist_event_no", store.tenant.get("regist_event_no"));
            answer = answer(OK, "正常終了", c);
        } else if (!store.tenant.get("tenant_id").equals(f.get("tenant_id"))) {
            answer = answer(E_TENANT, "テナントIDが正しくありません。", new LinkedHashMap<>());
        } else {
            String lang = ex.getRequestHeaders().getFirst("Accept-Language");
            synchronized (store) {
                language = lang == null || lang.isEmpty() ? "ja" : lang.split(",")[0].trim();
                answer = dispatch(action == null ? "" : action, f);
            }
        }
        server.sendJson(ex, answer);
    }

    private boolean basicAuthOk(String header) {
        if (!"1".equals(store.tenant.get("use_basic_auth"))) {
            return true;
        }
        String expected = store.tenant.get("basic_auth_id") + ":" + store.tenant.get("basic_auth_password");
        return header != null && header.equals("Basic " + Base64.getEncoder().encodeToString(expected.getBytes()));
    }

    private Map<String, Object> dispatch(String action, Map<String, String> f) {
        switch (action) {
            case "get_master": return getMaster(f);
            case "add_master": return addMaster(f);
            case "edit_master": return editMaster(f);
            case "delete_master": return deleteMaster(f);
            case "regist_user": return registUser(f);
            case "get_user": return getUser(f);
            case "edit_user": return editUser(f);
            case "user_auth": return userAuth(f);
            case "add_contact": return addContact(f);
            case "get_contact_list": return getContactList(f);
            case "exchange_coupon": return exchangeCoupon(f);
            case "get_my_coupon": return getMyCoupon(f);
            case "use_coupon": return useCoupon(f);
            case "get_news_list": return getNewsList(f);
            case "get_stamp_rally_spot_list": return getStampRallySpotList(f);
            case "search_events_entry": return searchEventsEntry(f);
            case "set_used_language": return setUsedLanguage(f);
            case "get_system_date": {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("system_date", Store.now());
                return answer(OK, "正常終了", c);
            }
            default:
                return answer(E_PARAM, "不正なアクションです。", new LinkedHashMap<>());
        }
    }

    static Map<String, Object> answer(String status, String message, Object contents) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", status);
        a.put("message", message);
        a.put("contents", contents);
        return a;
    }

    private static Map<String, Object> error(String status, String message) {
        return answer(status, message, new LinkedHashMap<>());
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("data", data);
        return c;
    }

    private static List<Map<String, String>> copies(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    /**
     * The rows as the request's language sees them: a value "KEY@LANG" of that language takes the
     * place of KEY; the other "@" keys are left out.
     */
    private List<Map<String, String>> localized(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add(localized(r));
        }
        return out;
    }

    private Map<String, String> localized(Map<String, String> row) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (e.getKey().indexOf('@') < 0) {
                out.put(e.getKey(), e.getValue());
            }
        }
        String suffix = "@" + language;
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (e.getKey().endsWith(suffix)) {
                out.put(e.getKey().substring(0, e.getKey().length() - suffix.length()), e.getValue());
            }
        }
        return out;
    }

    /** contents[free_columns][x] fields of a request. */
    private static Map<String, String> freeColumns(Map<String, String> f) {
        Map<String, String> cols = new LinkedHashMap<>();
        String prefix = "contents[free_columns][";
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getKey().endsWith("]")) {
                cols.put(e.getKey().substring(prefix.length(), e.getKey().length() - 1), e.getValue());
            }
        }
        return cols;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- generic tables

    private Map<String, Object> getMaster(Map<String, String> f) {
        String table = f.get("contents[object_name]");
        if (empty(table)) {
            return error(E_PARAM, "object_nameがありません。");
        }
        Map<String, String> conds = Store.conditions(f);
        if (!empty(f.get("contents[code]"))) {
            conds.put("code", f.get("contents[code]"));
        }
        List<Map<String, String>> rows = Store.query(localized(store.table(table)), conds, Store.sorts(f), f.get("contents[limit]"));
        return answer(OK, "正常終了", data(rows));
    }

    private Map<String, Object> addMaster(Map<String, String> f) {
        String table = f.get("contents[object_name]");
        if (empty(table)) {
            return error(E_PARAM, "object_nameがありません。");
        }
        String code = f.get("contents[code]");
        if (empty(code)) {
            code = store.nextCode(table);
        } else if (store.row(table, code) != null) {
            return error(E_PARAM, "コードが重複しています。");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("code", code);
        if (f.get("contents[name]") != null) {
            row.put("name", f.get("contents[name]"));
        }
        row.putAll(freeColumns(f));
        row.putIfAbsent("not_use_flg", "0");
        if ("news_read_history".equals(table)) {
            // a read history row records that the news was read
            row.putIfAbsent("read_flg", "1");
        }
        store.table(table).add(row);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("code", code);
        return answer(OK, "正常終了", c);
    }

    private Map<String, Object> editMaster(Map<String, String> f) {
        String table = f.get("contents[object_name]");
        Map<String, String> row = empty(table) ? null : store.row(table, f.get("contents[code]"));
        if (row == null) {
            return error(E_NOT_FOUND, "対象データがありません。");
        }
        row.putAll(freeColumns(f));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("code", row.get("code"));
        return answer(OK, "正常終了", c);
    }

    private Map<String, Object> deleteMaster(Map<String, String> f) {
        String table = f.get("contents[object_name]");
        if (empty(table)) {
            return error(E_PARAM, "object_nameがありません。");
        }
        Map<String, String> conds = Store.conditions(f);
        Map<String, String> cols = freeColumns(f);
        int count = 0;
        for (Map<String, String> row : store.table(table)) {
            if ("1".equals(row.get("not_use_flg")) || !Store.matches(row, conds)) {
                continue;
            }
            row.putAll(cols);
            row.put("not_use_flg", "1");
            count++;
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("mst_delete_cnt", count);
        return answer(OK, "正常終了", c);
    }

    // ---- users

    private static Map<String, Object> userInfo(Map<String, String> user) {
        Map<String, String> u = new LinkedHashMap<>(user);
        u.remove("password");
        u.remove("login_id");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("user_info", u);
        return c;
    }

    private Map<String, Object> registUser(Map<String, String> f) {
        if (!"execute".equals(f.get("contents[mode]"))
                || !store.tenant.get("regist_event_no").equals(f.get("contents[event_no]"))) {
            return error(E_PARAM, "登録イベントが正しくありません。");
        }
        long maxId = 0;
        int maxNo = 0;
        for (Map<String, String> u : store.users) {
            String id = u.get("user_id");
            if (id != null && id.matches("\\d+")) {
                maxId = Math.max(maxId, Long.parseLong(id));
            }
            String no = u.get("user_no");
            if (no != null && no.matches("APP\\d+")) {
                maxNo = Math.max(maxNo, Integer.parseInt(no.substring(3)));
            }
        }
        Map<String, String> user = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : freeColumns(f).entrySet()) {
            if (!USER_FIXED.contains(e.getKey())) {
                user.put(e.getKey(), e.getValue());
            }
        }
        user.put("user_id", String.valueOf(maxId == 0 ? Long.parseLong(store.tenant.get("tenant_id") + "0000000001") : maxId + 1));
        user.put("user_no", String.format("APP%05d", maxNo + 1));
        user.put("point", "0");
        user.put("user_access_token", Store.newToken());
        user.put("user_refresh_token", Store.newToken());
        user.put("update_date", Store.now());
        store.users.add(user);
        return answer(OK, "正常終了", userInfo(user));
    }

    private Map<String, Object> getUser(Map<String, String> f) {
        Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
        if (user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        return answer(OK, "正常終了", userInfo(user));
    }

    private Map<String, Object> editUser(Map<String, String> f) {
        Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
        if (user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        String updateDate = f.get("contents[update_date]");
        if (!empty(updateDate) && !updateDate.equals(user.get("update_date"))) {
            return error(E_CONFLICT, "他で更新されています。");
        }
        for (Map.Entry<String, String> e : freeColumns(f).entrySet()) {
            if (!USER_FIXED.contains(e.getKey())) {
                user.put(e.getKey(), e.getValue());
            }
        }
        user.put("update_date", Store.now());
        return answer(OK, "正常終了", userInfo(user));
    }

    private Map<String, Object> userAuth(Map<String, String> f) {
        String loginId = f.get("contents[login_id]");
        String password = f.get("contents[password]");
        for (Map<String, String> u : store.users) {
            boolean idOk = loginId != null && (loginId.equals(u.get("login_id")) || loginId.equals(u.get("user_no")));
            if (idOk && password != null && password.equals(u.get("password"))) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("tenant_id", store.tenant.get("tenant_id"));
                info.put("user_id", u.get("user_id"));
                info.put("user_no", u.get("user_no"));
                info.put("user_access_token", u.get("user_access_token"));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("user_info", info);
                return answer(OK, "正常終了", c);
            }
        }
        return error(E_TOKEN, "ログインIDまたはパスワードが正しくありません。");
    }

    // ---- contacts, points, stamps

    private Map<String, Object> addContact(Map<String, String> f) {
        Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
        if (user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        String classCd = f.get("contents[contact_class_cd]");
        if (empty(classCd)) {
            return error(E_PARAM, "コンタクト種別がありません。");
        }
        int total = Store.parseInt(user.get("point"), 0);
        String point = f.get("contents[point]");
        int add = 0;
        if (!empty(point)) {
            if (!point.matches("-?\\d+")) {
                return error(E_PARAM, "ポイントが正しくありません。");
            }
            add = Integer.parseInt(point);
            if (total + add < 0) {
                return error(E_POINT, "ポイントが不足しています。");
            }
        }
        Map<String, String> contact = new LinkedHashMap<>();
        contact.put("contact_no", store.nextNumber());
        contact.put("user_id", user.get("user_id"));
        contact.put("contact_date", empty(f.get("contents[contact_date]")) ? Store.now() : f.get("contents[contact_date]"));
        contact.put("contact_class_cd", classCd);
        contact.put("contact_method_class_cd", f.get("contents[contact_method_class_cd]"));
        if (!empty(point)) {
            contact.put("point", point);
        }
        contact.putAll(freeColumns(f));
        Map<String, String> rally = store.row("stamp_rally", contact.get("stamp_rally_cd"));
        if (rally != null) {
            contact.put("stamp_rally_cd_name", rally.get("name"));
        }
        Map<String, String> rallySpot = store.row("stamp_rally_spot", contact.get("stamp_rally_spot_cd"));
        if (rallySpot != null) {
            contact.put("stamp_rally_spot_cd_name", rallySpot.get("name"));
        }
        contact.values().removeIf(v -> v == null);
        store.contacts.add(contact);
        if (add != 0) {
            user.put("point", String.valueOf(total + add));
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("contact_no", contact.get("contact_no"));
        result.put("user_id", user.get("user_id"));
        result.put("point", String.valueOf(total + add));
        result.put("add_point", String.valueOf(add));
        Map<String, String> info = new LinkedHashMap<>();
        info.put("user_id", user.get("user_id"));
        info.put("point", String.valueOf(total + add));
        Map<String, Object> c = new LinkedHashMap<>(result);
        c.put("data", Collections.singletonList(result));
        c.put("user_info", info);
        return answer(OK, "正常終了", c);
    }

    private Map<String, Object> getContactList(Map<String, String> f) {
        Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
        if (user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> c : store.contacts) {
            if (user.get("user_id").equals(c.get("user_id"))) {
                mine.add(c);
            }
        }
        List<Map<String, String>> rows = Store.query(mine, Store.conditions(f), Store.sorts(f), f.get("contents[limit]"));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("contact_list", copies(rows));
        return answer(OK, "正常終了", data(list));
    }

    private Map<String, Object> getStampRallySpotList(Map<String, String> f) {
        String rallyId = f.get("contents[stamp_rally_id]");
        String spotId = f.get("contents[spot_id]");
        String beaconId = f.get("contents[beacon_id]");
        boolean validNow = "1".equals(f.get("contents[systemdate_validity_flg]"));
        String now = Store.now();
        List<String> beaconCodes = new ArrayList<>();
        if (beaconId != null) {
            for (Map<String, String> b : store.table("beacon")) {
                if (beaconId.equals(b.get("beacon_id")) || beaconId.equals(b.get("code"))) {
                    beaconCodes.add(b.get("code"));
                }
            }
        }
        List<Map<String, String>> candidates = new ArrayList<>();
        for (Map<String, String> rs : store.table("stamp_rally_spot")) {
            Map<String, String> rally = store.row("stamp_rally", rs.get("stamp_rally_cd"));
            Map<String, String> spot = store.row("spot", rs.get("spot_cd"));
            if (rallyId != null && !rallyId.equals(rs.get("stamp_rally_cd"))) {
                continue;
            }
            if (spotId != null && !spotId.equals(rs.get("spot_cd"))) {
                continue;
            }
            if (beaconId != null) {
                List<String> spotBeacons = spot == null || empty(spot.get("beacon"))
                        ? new ArrayList<>() : java.util.Arrays.asList(spot.get("beacon").split(","));
                if (Collections.disjoint(spotBeacons, beaconCodes)) {
                    continue;
                }
            }
            if (validNow && (rally == null
                    || !Store.matches(rally.getOrDefault("stamp_rally_start_date", ""), now + "\u2200less_than_include")
                    || !Store.matches(rally.getOrDefault("stamp_rally_end_date", ""), now + "\u2200greater_than_include"))) {
                continue;
            }
            candidates.add(rs);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> rs : Store.query(localized(candidates), Store.conditions(f), Store.sorts(f), f.get("contents[limit]"))) {
            Map<String, Object> o = new LinkedHashMap<>(rs);
            Map<String, String> rally = store.row("stamp_rally", rs.get("stamp_rally_cd"));
            if (rally != null) {
                o.put("stamp_rally_cd_name", localized(rally).get("name"));
            }
            Map<String, String> spot = store.row("spot", rs.get("spot_cd"));
            if (spot != null) {
                o.put("spot", localized(spot));
            }
            out.add(o);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("stamp_rally_spots", out);
        return answer(OK, "正常終了", c);
    }

    // ---- coupons

    private Map<String, Object> exchangeCoupon(Map<String, String> f) {
        Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
        if (user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        Map<String, String> coupon = store.row("coupon", f.get("contents[coupon_cd]"));
        int quantity = Store.parseInt(f.get("contents[quantity]"), 0);
        if (coupon == null || "1".equals(coupon.get("not_use_flg")) || quantity < 1) {
            return error(E_COUPON, "クーポンが交換できません。");
        }
        String now = Store.now();
        if (!Store.matches(coupon.getOrDefault("possible_from_dte", ""), now + "\u2200less_than_include")
                || !Store.matches(coupon.getOrDefault("possible_to_dte", ""), now + "\u2200greater_than_include")) {
            return error(E_COUPON, "クーポンの交換期間外です。");
        }
        int cost = Store.parseInt(coupon.get("point"), 0) * quantity;
        int total = Store.parseInt(user.get("point"), 0);
        if (cost > total) {
            return error(E_POINT, "ポイントが不足しています。");
        }
        user.put("point", String.valueOf(total - cost));
        Map<String, String> mine = new LinkedHashMap<>();
        mine.put("contact_no", store.nextNumber());
        mine.put("user_id", user.get("user_id"));
        mine.put("coupon_cd", coupon.get("code"));
        mine.put("quantity", String.valueOf(quantity));
        mine.put("exchange_date", now);
        mine.put("not_use_flg", "0");
        store.table("my_coupon").add(mine);
        return answer(OK, "正常終了", new LinkedHashMap<>());
    }

    private Map<String, Object> getMyCoupon(Map<String, String> f) {
        Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
        if (user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> m : store.table("my_coupon")) {
            if (user.get("user_id").equals(m.get("user_id"))) {
                mine.add(m);
            }
        }
        List<Map<String, String>> rows = Store.query(mine, Store.conditions(f), Store.sorts(f), f.get("contents[limit]"));
        return answer(OK, "正常終了", data(copies(rows)));
    }

    private Map<String, Object> useCoupon(Map<String, String> f) {
        Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
        if (user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        for (Map<String, String> m : store.table("my_coupon")) {
            if (user.get("user_id").equals(m.get("user_id")) && m.get("contact_no").equals(f.get("contents[contact_no]"))
                    && m.get("coupon_cd").equals(f.get("contents[coupon_cd]"))) {
                int left = Store.parseInt(m.get("quantity"), 0);
                int use = Store.parseInt(f.get("contents[quantity]"), 1);
                if ("1".equals(m.get("not_use_flg")) || use < 1 || use > left) {
                    return error(E_COUPON, "クーポンは使用済みです。");
                }
                m.put("quantity", String.valueOf(left - use));
                m.put("used_date", Store.now());
                if (left - use == 0) {
                    m.put("not_use_flg", "1");
                }
                return answer(OK, "正常終了", new LinkedHashMap<>());
            }
        }
        return error(E_NOT_FOUND, "マイクーポンがありません。");
    }

    // ---- news, surveys, language

    private Map<String, Object> getNewsList(Map<String, String> f) {
        Map<String, String> conds = Store.conditions(f);
        String tenantId = f.get("contents[search_tenant_id]");
        if (!empty(tenantId)) {
            conds.put("tenant_id", tenantId);
        }
        List<Map<String, String>> rows = Store.query(localized(store.table("news")), conds, Store.sorts(f), f.get("contents[limit]"));
        return answer(OK, "正常終了", rows);
    }

    private Map<String, Object> searchEventsEntry(Map<String, String> f) {
        String token = f.get("contents[user_access_token]");
        Map<String, String> user = store.userByToken(token);
        if (!empty(token) && user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        Map<String, String> conds = Store.conditions(f);
        if (!empty(f.get("contents[item_no]"))) {
            conds.put("item_no", f.get("contents[item_no]"));
        }
        if (!empty(f.get("contents[high_category_cd]"))) {
            conds.put("high_category_cd", f.get("contents[high_category_cd]"));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, String> item : Store.query(localized(store.table("event_item")), conds, Store.sorts(f), f.get("contents[limit]"))) {
            Map<String, Object> o = new LinkedHashMap<>(item);
            List<Map<String, String>> entries = new ArrayList<>();
            int count = 0;
            for (Map<String, String> e : store.table("event_entry")) {
                if (!item.get("item_no").equals(e.get("item_no"))) {
                    continue;
                }
                count++;
                if (user != null && user.get("user_id").equals(e.get("user_id"))) {
                    Map<String, String> entry = new LinkedHashMap<>();
                    entry.put("entry_no", e.get("entry_no"));
                    entry.put("entry_dte", e.get("entry_dte"));
                    entry.put("status_cd", e.get("status_cd"));
                    entries.add(entry);
                }
            }
            o.put("entry_count", String.valueOf(count));
            o.put("entry_list", entries);
            items.add(o);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("item_list", items);
        return answer(OK, "正常終了", c);
    }

    private Map<String, Object> setUsedLanguage(Map<String, String> f) {
        Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
        if (user == null) {
            return error(E_TOKEN, "ユーザーアクセストークンが正しくありません。");
        }
        String lang = f.get("contents[language_cd]");
        boolean known = false;
        for (Map<String, String> l : store.table("tenant_language")) {
            known |= lang != null && lang.equals(l.get("language_cd")) && !"1".equals(l.get("not_use_flg"));
        }
        if (!known) {
            return error(E_PARAM, "利用できない言語です。");
        }
        user.put("language_cd", lang);
        user.put("update_date", Store.now());
        Map<String, String> result = new LinkedHashMap<>();
        result.put("user_id", user.get("user_id"));
        result.put("language_cd", lang);
        Map<String, Object> c = new LinkedHashMap<>(result);
        c.put("data", Collections.singletonList(result));
        c.put("user_info", new LinkedHashMap<>(result));
        return answer(OK, "正常終了", c);
    }
}
