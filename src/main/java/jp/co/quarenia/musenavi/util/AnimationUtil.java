/*
 * Static helper that fades a View in from fully transparent to opaque over 1.5 seconds and, once
 * the animation ends, can hand a Runnable to the current thread's Handler.
 */
package jp.co.quarenia.musenavi.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * アニメーション関連のスタティックメソッドのみを提供するクラス
 */
public class AnimationUtil {

    /**
     * The private constructor stops instances from being created; only the static method is used.
     */
    private AnimationUtil() {}

    /**
     * View を フェードイン表示するアニメーションを開始する<br>
     * 第2引数でアニメーション終了時に実行する処理を指定可能
     *
     * @param view 対象のView
     * @param animationEndRunnable アニメーション終了時に実行する処理
     */
    public static void fadeInAnimation(View view, Runnable animationEndRunnable) {
        AlphaAnimation anime = new AlphaAnimation(0f, 1f);
        anime.setDuration(1500);

        anime.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view was set INVISIBLE before the animation, so it is made visible here for
                // good once the fade ends.
                view.setVisibility(View.VISIBLE);
                if(animationEndRunnable != null) {
                    // Posting through a Handler runs the Runnable after this listener returns, on
                    // the thread whose Looper is current.
                    Handler handler = new Handler();
                    handler.post(animationEndRunnable);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

        });

        //アニメーション前にあらかじめ非表示にしておく
        view.setVisibility(View.INVISIBLE);
        view.setAnimation(anime);

    }

}
