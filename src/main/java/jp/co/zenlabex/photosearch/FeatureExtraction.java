/*
 * Wraps a native feature-extraction library behind one lazily created instance. Construction
 * passes a config file and then sensor and size settings to the native side, and throws if either
 * call returns a negative code. extractFeature hands JPEG bytes to native code and returns the
 * feature bytes it produces. finalizeJni terminates the native side and clears the instance, so
 * the next getInstance builds a fresh one.
 */
package jp.co.zenlabex.photosearch;

import android.util.Log;

public class FeatureExtraction {
	static {
		// The shared C++ runtime is loaded before the library that uses it.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("featureextraction");
	}
	
	private static final String LOG_TAG = "";
	private static FeatureExtraction instance = null;
	
	private FeatureExtraction(String configFile, int useSensor, int width, int height) {
		// On failure the constructor logs and throws, so no half-initialised instance is
		// stored or handed out.
		if (JNIsetExtractInifile(configFile) < 0) {
			Log.e(LOG_TAG, "JNI_setExtractInifile: error." );
			throw new IllegalStateException("JNI_setExtractInifile: error.");
		}
		
        if (JNIinitExtraction(useSensor, width, height) < 0) {
            Log.e(LOG_TAG, "JNI_initExtraction: error." );
            throw new IllegalStateException("JNI_initExtraction: error.");
        }
		
	}
	
	public void finalizeJni(){
		if (JNIterminateExtraction() < 0) {
			Log.e(LOG_TAG, "JNI_terminateExtraction: error." );
		}
		instance = null;
	}
	
	/**
	 * The arguments take effect only when no instance exists; later calls return the existing
	 * instance and ignore them.
	 */
	public static synchronized FeatureExtraction getInstance(String configFile, int useSensor, int width, int height) {
		if (instance == null) {
			instance = new FeatureExtraction(configFile, useSensor, width, height);
		}
		return instance;
	}
	
	public byte[] extractFeature(byte[] imgJpeg) {
		byte[] byteFeature = JNIextractFeature(imgJpeg);
		return byteFeature;
	}
	
	public int releaseFeature() {
		int rc = JNIreleaseFeature();
		if (rc < 0) {
			Log.e(LOG_TAG, "JNI_releaseFeature: error." );
		}
		return rc;
	}
	
	private native int JNIsetExtractInifile(String configFile);
	private native int JNIinitExtraction(int useSensor, int width, int height);
	private native byte[] JNIextractFeature(byte[] imgJpeg);
	private native int JNIreleaseFeature();
	private native int JNIterminateExtraction();
}
