package jp.co.quarenia.android.baasatrakuza.model;

/**
 * アップロードファイル（multipart のファイルパートとして送信）
 */
public class RKZUploadFile {

    /** ファイルの内容 */
    private byte[] uploadFile;

    /** MIMEタイプ */
    private String mimeType;

    /** ファイル名 */
    private String fileName;

    /**
     * コンストラクタ
     *
     * @param uploadFile ファイルの内容
     * @param mimeType   MIMEタイプ
     * @param fileName   ファイル名
     */
    public RKZUploadFile(byte[] uploadFile, String mimeType, String fileName) {
        // The array is stored as passed, so later changes by the caller show up in what is
        // uploaded.
        this.uploadFile = uploadFile;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    public byte[] getUploadFile() {
        return uploadFile;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }
}
