package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the photo-search API (the image recognition service behind
 * FeatureExtractionAPIClient), which can't be had here. {@code photo/search_image} takes the
 * multipart post of SearchImageRequest, checks tenant_id and the signature
 * Base64(SHA-256(app id + "_" + request_at)) against the app id it holds (tenant.json
 * photo_app_id, photo_tenant_id; request_at within 15 minutes), decodes image_data with
 * javax.imageio and compares it with the images of table "photo_search" (code = exhibit code,
 * name, image = a file under files/, url, max_distance) by the mean colour of a 4x4 thumbnail.
 * Answers code "0" with results [{name, actions:[{content: exhibit code, url}]}] of the images
 * close enough, nearest first (empty when none is); code "1" missing field, "2" tenant, "3"
 * signature, "4" image unreadable.
 */
final class PhotoSearchApi {

    private static final int GRID = 4;
    private final LocalServer server;
    private final Store store;

    PhotoSearchApi(LocalServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(HttpExchange ex) throws Exception {
        if (!ex.getRequestURI().getPath().equals("/photo/search_image")) {
            LocalServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Forms form = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
        Map<String, String> f = form.fields;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("request_id", f.get("request_id"));
        String requestAt = f.get("request_at");
        byte[] image = form.files.get("image_data");
        if (requestAt == null || f.get("signature") == null || f.get("tenant_id") == null || image == null) {
            reply(ex, answer, "1", "required field missing", null);
        } else if (!f.get("tenant_id").equals(store.tenant.get("photo_tenant_id"))) {
            reply(ex, answer, "2", "unknown tenant", null);
        } else if (!signatureOk(f.get("signature"), requestAt)) {
            reply(ex, answer, "3", "signature mismatch", null);
        } else {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            if (img == null) {
                reply(ex, answer, "4", "image unreadable", null);
            } else {
                reply(ex, answer, "0", "OK", search(img));
            }
        }
    }

    private void reply(HttpExchange ex, Map<String, Object> answer, String code, String message,
                       List<Map<String, Object>> results) throws Exception {
        answer.put("code", code);
        answer.put("message", message);
        answer.put("count", results == null ? 0 : results.size());
        answer.put("results", results == null ? new ArrayList<>() : results);
        server.sendJson(ex, answer);
    }

    private boolean signatureOk(String signature, String requestAt) throws Exception {
        String appId = store.tenant.get("photo_app_id");
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        String expected = Base64.getEncoder().encodeToString(md.digest((appId + "_" + requestAt).getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(signature)) {
            return false;
        }
        try {
            long at = new SimpleDateFormat("yyyyMMddHHmmss").parse(requestAt).getTime();
            return Math.abs(System.currentTimeMillis() - at) <= 15 * 60 * 1000L;
        } catch (ParseException e) {
            return false;
        }
    }

    private List<Map<String, Object>> search(BufferedImage img) throws Exception {
        double[] probe = features(img);
        List<Object[]> hits = new ArrayList<>();
        for (Map<String, String> row : store.table("photo_search")) {
            if ("1".equals(row.get("not_use_flg"))) {
                continue;
            }
            File file = new File(new File(store.dataDir, "files"), row.get("image"));
            BufferedImage ref = file.isFile() ? ImageIO.read(file) : null;
            if (ref == null) {
                continue;
            }
            double d = distance(probe, features(ref));
            double max = row.get("max_distance") == null ? 24 : Double.parseDouble(row.get("max_distance"));
            if (d <= max) {
                hits.add(new Object[]{d, row});
            }
        }
        hits.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Map<String, Object>> results = new ArrayList<>();
        for (Object[] h : hits) {
            @SuppressWarnings("unchecked")
            Map<String, String> row = (Map<String, String>) h[1];
            Map<String, Object> action = new LinkedHashMap<>();
            action.put("content", row.get("code"));
            action.put("url", row.get("url") == null ? "" : row.get("url"));
            List<Map<String, Object>> actions = new ArrayList<>();
            actions.add(action);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("name", row.get("name"));
            r.put("actions", actions);
            results.add(r);
        }
        return results;
    }

    /** Mean R, G, B of each cell of a GRID x GRID division of the image. */
    private static double[] features(BufferedImage img) {
        double[] f = new double[GRID * GRID * 3];
        int w = img.getWidth();
        int h = img.getHeight();
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                long r = 0, g = 0, b = 0, n = 0;
                for (int y = gy * h / GRID; y < Math.max(gy * h / GRID + 1, (gy + 1) * h / GRID) && y < h; y++) {
                    for (int x = gx * w / GRID; x < Math.max(gx * w / GRID + 1, (gx + 1) * w / GRID) && x < w; x++) {
                        int rgb = img.getRGB(x, y);
                        r += (rgb >> 16) & 0xff;
                        g += (rgb >> 8) & 0xff;
                        b += rgb & 0xff;
                        n++;
                    }
                }
                int i = (gy * GRID + gx) * 3;
                f[i] = n == 0 ? 0 : (double) r / n;
                f[i + 1] = n == 0 ? 0 : (double) g / n;
                f[i + 2] = n == 0 ? 0 : (double) b / n;
            }
        }
        return f;
    }

    /** Mean absolute difference per channel value (0..255). */
    private static double distance(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }
}
