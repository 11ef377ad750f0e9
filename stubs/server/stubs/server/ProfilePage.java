package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the BaaS@rakuza member profile page ({@code members/profile} beside the tenant API),
 * which can't be had here: the page that the SDK's EditUserRKZWebView opens, in its plainest form.
 * <ul>
 * <li>Opening it: a form post {@code pixim_member_init_action=0001&user_access_token=..&
 *     tenant_security_key=..&web_view_redirect=0|1} answers an HTML form with the user's profile
 *     fields (those the SDK's User model reads from get_user), filled with the stored values.</li>
 * <li>Sending the form (the same fields without {@code pixim_member_init_action}) saves the fields
 *     on the user, as edit_user does; then {@code web_view_redirect=1} redirects to
 *     {@code apicall://loto}, {@code 0} answers a "saved" page.</li>
 * <li>An unknown user access token or a wrong tenant security key answers the authentication
 *     error page.</li>
 * </ul>
 */
final class ProfilePage {

    /** The profile fields of the form: name, label. */
    private static final String[][] FIELDS = {
            {"user_name", "表示用氏名"}, {"user_last_name", "姓"}, {"user_first_name", "名"},
            {"user_last_furigana", "姓(カナ)"}, {"user_first_furigana", "名(カナ)"}, {"nick_name", "ニックネーム"},
            {"sex_cd", "性別コード"}, {"birth_day", "生年月日"}, {"zip_cd", "郵便番号"}, {"state_cd", "都道府県コード"},
            {"address_1", "住所1"}, {"address_2", "住所2"}, {"address_3", "住所3"}, {"tel_no_1", "電話番号1"},
            {"tel_no_2", "電話番号2"}, {"mail_address_1", "メールアドレス(PC)"}, {"mail_address_2", "メールアドレス(携帯)"}};

    private final Store store;

    ProfilePage(LocalServer server) {
        this.store = server.store;
    }

    void handle(HttpExchange ex) throws Exception {
        if (!ex.getRequestURI().getPath().equals("/tenant/members/profile")) {
            LocalServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> f = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody()).fields;
        String body;
        synchronized (store) {
            Map<String, String> user = store.userByToken(f.get("user_access_token"));
            if (user == null || !store.tenant.get("tenant_security_key").equals(f.get("tenant_security_key"))) {
                body = page("エラー", "<p>認証に失敗しました。</p>");
            } else if ("0001".equals(f.get("pixim_member_init_action"))) {
                body = page("プロフィール", form(user, f));
            } else {
                for (String[] field : FIELDS) {
                    if (f.containsKey(field[0])) {
                        user.put(field[0], f.get(field[0]));
                    }
                }
                user.put("update_date", Store.now());
                if ("1".equals(f.get("web_view_redirect"))) {
                    ex.getResponseHeaders().set("Location", "apicall://loto");
                    LocalServer.send(ex, 302, "text/html; charset=UTF-8",
                            page("保存しました", "<p><a href=\"apicall://loto\">戻る</a></p>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                body = page("保存しました", "<p>プロフィールを保存しました。</p>");
            }
        }
        LocalServer.send(ex, 200, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String form(Map<String, String> user, Map<String, String> f) {
        StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"profile\">\n");
        for (String hidden : new String[]{"user_access_token", "tenant_security_key", "web_view_redirect"}) {
            sb.append("<input type=\"hidden\" name=\"").append(hidden).append("\" value=\"").append(escape(f.get(hidden))).append("\">\n");
        }
        for (String[] field : FIELDS) {
            sb.append("<p><label>").append(field[1]).append(" <input type=\"")
                    .append(field[0].equals("birth_day") ? "date" : "text").append("\" name=\"").append(field[0])
                    .append("\" value=\"").append(escape(user.get(field[0]))).append("\"></label></p>\n");
        }
        return sb.append("<p><input type=\"submit\" value=\"保存する\"></p>\n</form>").toString();
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head>\n<body>\n<h1>"
                + title + "</h1>\n" + content + "\n</body></html>\n";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
