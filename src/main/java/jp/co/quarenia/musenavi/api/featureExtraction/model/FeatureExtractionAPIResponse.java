package jp.co.quarenia.musenavi.api.featureExtraction.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * <p>特徴量APIレスポンス基底</p>
 *
 */
@Data
public class FeatureExtractionAPIResponse implements Serializable {
    /** リクエストID */
    private String request_id;
    /** ステータスコード */
    private String code;
    /** メッセージ */
    private String message;
    /** 件数 */
    private Integer count;
    /** 検索結果 */
    private List<Map<String, Object>> results;
}
