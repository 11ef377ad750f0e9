/*
 * Wraps a Runnable so it runs only while its Fragment still has an Activity and is not detached,
 * and logs any Exception it throws instead of passing it on.
 */
package jp.co.quarenia.musenavi.util;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Fragment用基底Crass
 */

public class RunnableBaseForFragment implements Runnable {

    private Fragment fragment;
    private Runnable runnable;


    public RunnableBaseForFragment(Fragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }


    @Override
    public void run() {
        try {
            if (fragment == null || runnable == null){
                return;
            }
            // The check happens when run() is called, not at construction, so a Fragment that has
            // lost its Activity or been detached since then skips the task.
            if (fragment.isDetached() || fragment.getActivity() == null) {
                return;
            }

            runnable.run();
        } catch (Exception e) {
            Log.e("","",e);
        }
    }
}
