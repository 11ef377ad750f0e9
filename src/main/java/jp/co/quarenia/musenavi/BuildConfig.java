package jp.co.quarenia.musenavi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.quarenia.musenavi.otafuku";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "otafuku";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.2";
  // Settings that point the app at a server of this machine (empty: the code's own default).
  public static final String AuthorizationURL = System.getProperty("musenavi.authorization_url", "");
  public static final String PhotoSearchURL = System.getProperty("musenavi.photo_search_url", "");
}
