/*
 * Builds a form-encoded POST to the local server's tenant control endpoint with basic
 * authentication, sends it and returns the whole reply body as text. The edit method wraps post to
 * set free columns of one master row, and it fails unless the reply carries the expected status.
 */
package jp.co.quarenia.musenavi.flow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import stubs.server.LocalServer;

/** The tenant's admin: posts one action to the local server's BaaS@rakuza tenant API. */
final class Tenant {

    /**
     * Holds only static helpers, so no instance is made.
     */
    private Tenant() {
    }

    /** Posts the action with its fields (name, value, ...) and returns the JSON answer. */
    static String post(String action, String... fields) {
        try {
            // Each body starts with the fixed tenant id and the action, and the field pairs follow
            // with each name and value URL-encoded. The fields must therefore come in name/value
            // pairs, since an odd count makes fields[i + 1] throw.
            StringBuilder body = new StringBuilder("tenant_id=20002&action=").append(action);
            for (int i = 0; i < fields.length; i += 2) {
                body.append('&').append(URLEncoder.encode(fields[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(LocalServer.get().baseUrl() + "tenant/api_control/").openConnection();
            // Enabling output makes HttpURLConnection send the request as a POST.
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString("musenavi-tenant:b4s1c-p4ss".getBytes(StandardCharsets.UTF_8)));
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes next() return the whole stream as one token, and an empty
            // reply makes it throw NoSuchElementException. An error status makes getInputStream
            // throw IOException, which is rethrown as IllegalStateException.
            try (InputStream in = con.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            } finally {
                con.disconnect();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets columns (name, value, ...) of one row of a table. */
    static void edit(String table, String code, String... columns) {
        // For edit("T", "X", "name", "A") the array has 6 slots: contents[object_name] T,
        // contents[code] X, then contents[free_columns][name] A. An odd column count makes
        // columns[i + 1] throw.
        String[] fields = new String[4 + columns.length];
        fields[0] = "contents[object_name]";
        fields[1] = table;
        fields[2] = "contents[code]";
        fields[3] = code;
        for (int i = 0; i < columns.length; i += 2) {
            fields[4 + i] = "contents[free_columns][" + columns[i] + "]";
            fields[5 + i] = columns[i + 1];
        }
        // A reply counts as success only if it contains the exact text "status":"1001" with no
        // spaces.
        if (!post("edit_master", fields).contains("\"status\":\"1001\"")) {
            throw new IllegalStateException("edit_master " + table + " " + code);
        }
    }
}
