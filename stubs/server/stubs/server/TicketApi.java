package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ticket API (the SaaS behind TicketAPIClient, at application_config's
 * saas_api_url), which can't be had here. Form posts to {@code ticket/} with {@code action},
 * {@code tenant_id} (the tenant's saas_api_tenant_id) and {@code contents[user_access_token]}
 * (a token the BaaS@rakuza stand-in issued); HTTP Basic auth as the client's authenticator
 * answers a 401 challenge. Answers {@code {"status":..,"message":..,"contents":{..}}}:
 * <ul>
 * <li>ticket_get_ticketlists: contents.ticketlist[] of the user's rows of table "ticket"
 *     (showname, url, facility_code, authflg as a number, tickets[] of seattypename and
 *     tickettypename);</li>
 * <li>ticket_auth_login: loginurl (top level and in contents), a one-time URL of ticket/login;</li>
 * <li>ticket_set_used_language: stores the language, answers a new saastoken.</li>
 * <li>no action, {@code rakuzaid} (a user id), {@code showgroupcode}, {@code locale_id}: a new
 *     saastoken for that user.</li>
 * </ul>
 * Status 200 for a missing parameter, 300 for another tenant, 301 for a token it doesn't know.
 */
final class TicketApi {

    private final LocalServer server;
    private final Store store;
    private final Map<String, String> logins = new LinkedHashMap<>();

    TicketApi(LocalServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.equals("/ticket/login")) {
            login(ex);
            return;
        }
        if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ticket\"");
            LocalServer.send(ex, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> f = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody()).fields;
        String action = f.get("action");
        if (server.failing(action)) {
            LocalServer.send(ex, 500, "text/plain", new byte[0]);
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> contents = new LinkedHashMap<>();
        synchronized (store) {
            Map<String, String> user = store.userByToken(f.get("contents[user_access_token]"));
            if (action == null && f.get("rakuzaid") != null) {
                // A ticket token request: rakuzaid (the visitor's user id), showgroupcode, locale_id.
                answer.put("status", "301");
                answer.put("message", "user unknown");
                for (Map<String, String> u : store.users) {
                    if (f.get("rakuzaid").equals(u.get("user_id"))) {
                        String token = Store.newToken();
                        u.put("saastoken", token);
                        answer.put("saastoken", token);
                        answer.put("status", "1001");
                        answer.put("message", "OK");
                    }
                }
            } else if (action == null || f.get("tenant_id") == null || f.get("contents[user_access_token]") == null) {
                answer.put("status", "200");
                answer.put("message", "parameter missing");
            } else if (!f.get("tenant_id").equals(store.tenant.get("saas_api_tenant_id"))) {
                answer.put("status", "300");
                answer.put("message", "unknown tenant");
            } else if (user == null) {
                answer.put("status", "301");
                answer.put("message", "token invalid");
            } else if (action.equals("ticket_get_ticketlists")) {
                contents.put("ticketlist", tickets(user));
                answer.put("status", "1001");
                answer.put("message", "OK");
            } else if (action.equals("ticket_auth_login")) {
                String session = Store.newToken();
                logins.put(session, user.get("user_id"));
                String url = server.baseUrl() + "ticket/login?session=" + session;
                contents.put("loginurl", url);
                answer.put("loginurl", url);
                answer.put("status", "1001");
                answer.put("message", "OK");
            } else if (action.equals("ticket_set_used_language") && f.get("contents[language_cd]") != null) {
                user.put("ticket_language_cd", f.get("contents[language_cd]"));
                String token = Store.newToken();
                user.put("saastoken", token);
                contents.put("saastoken", token);
                answer.put("saastoken", token);
                answer.put("status", "1001");
                answer.put("message", "OK");
            } else {
                answer.put("status", "200");
                answer.put("message", "unknown action or parameter missing");
            }
        }
        answer.put("contents", contents);
        server.sendJson(ex, answer);
    }

    private boolean authorized(String header) {
        String expected = store.tenant.get("ticket_basic_auth_id") + ":" + store.tenant.get("ticket_basic_auth_password");
        return header != null && header.equals("Basic " + Base64.getEncoder().encodeToString(expected.getBytes(StandardCharsets.ISO_8859_1)));
    }

    private List<Map<String, Object>> tickets(Map<String, String> user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> row : store.table("ticket")) {
            if (!user.get("user_id").equals(row.get("user_id")) || "1".equals(row.get("not_use_flg"))) {
                continue;
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("showname", row.get("showname"));
            t.put("url", row.get("url"));
            t.put("facility_code", row.get("facility_code"));
            t.put("authflg", Store.parseInt(row.get("authflg"), 0));
            List<Map<String, String>> seats = new ArrayList<>();
            Map<String, String> seat = new LinkedHashMap<>();
            seat.put("seattypename", row.get("seattypename"));
            seat.put("tickettypename", row.get("tickettypename"));
            seats.add(seat);
            t.put("tickets", seats);
            list.add(t);
        }
        return list;
    }

    private void login(HttpExchange ex) throws Exception {
        String query = ex.getRequestURI().getQuery();
        String session = query != null && query.startsWith("session=") ? query.substring("session=".length()) : null;
        String userId;
        synchronized (store) {
            userId = session == null ? null : logins.remove(session);
        }
        if (userId == null) {
            LocalServer.send(ex, 403, "text/html; charset=UTF-8", "<html><body>expired</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Tickets</h1><ul>");
        for (Map<String, String> row : store.table("ticket")) {
            if (userId.equals(row.get("user_id"))) {
                html.append("<li>").append(row.get("showname")).append("</li>");
            }
        }
        html.append("</ul></body></html>");
        LocalServer.send(ex, 200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
