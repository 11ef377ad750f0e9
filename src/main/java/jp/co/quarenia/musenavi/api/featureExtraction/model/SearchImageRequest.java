/*
 * Builds the multipart form for the search_image call. It bundles the tenant, device and JPEG
 * image data with a timestamp and the signature computed from that timestamp.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import lombok.Data;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * <p>画像検索リクエスト</p>
 *
 */
@Data
public class SearchImageRequest extends FeatureExtractionAPIBaseRequest {

    public SearchImageRequest(String apiKey, String tenantId, String deviceId, int imageWidth, int imageHeight, byte [] imageData) {
        apiName = "search_image";
        String requestAt = getRequestAt();
        // The signature is derived from the same requestAt value that is sent as request_at. Both
        // must come from this single call to getRequestAt.
        String signature = getSignature(apiKey, requestAt);

        // The image bytes go in a binary part whose file name is image_data. Width and height are
        // sent as decimal text.
        requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("request_id", "1000")
                .addFormDataPart("tenant_id", tenantId)
                .addFormDataPart("request_at", requestAt)
                .addFormDataPart("signature", signature)
                .addFormDataPart("device_id", deviceId)
                .addFormDataPart("device_os", "2")
                .addFormDataPart("image_format", "JPEG")
                .addFormDataPart("image_width", String.valueOf(imageWidth))
                .addFormDataPart("image_height", String.valueOf(imageHeight))
                .addFormDataPart("image_data", "image_data", RequestBody.create(mediaTypeBinary, imageData))
                .addFormDataPart("language", "ja")
                .build();
    }
}
