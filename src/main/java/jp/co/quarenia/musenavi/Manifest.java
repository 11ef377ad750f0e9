package jp.co.quarenia.musenavi;

public final class Manifest {
  /**
   * Permission name includes the application ID so it is unique per build flavor.
   */
  public static final class permission {
    /**
     * Permission required to receive GCM messages
     */
    public static final String C2D_MESSAGE = "jp.co.quarenia.musenavi.otafuku.permission.C2D_MESSAGE";
  }
}
