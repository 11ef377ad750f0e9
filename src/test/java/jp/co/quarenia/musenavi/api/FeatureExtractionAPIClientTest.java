/*
 * Calls the image search of FeatureExtractionAPIClient against the local server stub. The tests
 * check that an exhibit picture returns its code and that an unrelated picture returns an empty
 * result list and an empty code. They also check that a request signed with another app id raises
 * FeatureExtractionAPIException. request() reads a PNG from the stub data, decodes it to get its
 * width and height, and builds the request from the app and tenant ids in the resources.
 */
package jp.co.quarenia.musenavi.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.featureExtraction.FeatureExtractionAPIClient;
import jp.co.quarenia.musenavi.api.featureExtraction.FeatureExtractionAPIClient.FeatureExtractionAPIException;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FeatureExtractionAPIClientTest {

    /** A row of the server's photo_search table and the exhibit image it holds. */
    private static final String EXHIBIT_CODE = "E0001";
    /**
     * A path relative to the working directory, so the tests must run from the project root for
     * Files.readAllBytes to find it.
     */
    private static final String EXHIBIT_IMAGE = "stubs/data/files/img/exhibit_E0001.png";
    /** A floor map: no exhibit of the photo search. */
    private static final String UNRELATED_IMAGE = "stubs/data/files/img/localmap_1f.png";

    private Context context;

    @Before
    public void setUp() {
        AppHost.server().reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void exhibitImageGivesItsCode() throws Exception {
        SearchImageResponse response = FeatureExtractionAPIClient.get().searchImage(request(appId(), EXHIBIT_IMAGE));
        assertEquals(EXHIBIT_CODE, response.getExhibitCode());
    }

    @Test
    public void unrelatedImageGivesNoResult() throws Exception {
        SearchImageResponse response = FeatureExtractionAPIClient.get().searchImage(request(appId(), UNRELATED_IMAGE));
        assertTrue(response.getResults().isEmpty());
        // No match gives an empty string, not null, as the exhibit code.
        assertEquals("", response.getExhibitCode());
    }

    @Test
    public void badSignatureIsRefused() throws Exception {
        try {
            FeatureExtractionAPIClient.get().searchImage(request("another-app", EXHIBIT_IMAGE));
            fail("a signature of another app id must be refused");
        } catch (FeatureExtractionAPIException e) {
            // The refusal carries a parsed response body whose code must be anything but "0".
            assertNotEquals("0", e.getResponseBody().get().getCode());
        }
    }

    private String appId() {
        return context.getString(R.string.feature_recognition_app_id);
    }

    /** As MainActivity builds it, with the picture's bytes and size. */
    private SearchImageRequest request(String appId, String imageFile) throws IOException {
        byte[] image = Files.readAllBytes(Paths.get(imageFile));
        // The bitmap is decoded only for its dimensions; the request still carries the original
        // file bytes.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return new SearchImageRequest(appId, context.getString(R.string.feature_recognition_tenant_id),
                "device-1", bitmap.getWidth(), bitmap.getHeight(), image);
    }
}
