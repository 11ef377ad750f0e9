/*
 * Recolors drawables with the app color seekbar_tint and applies that to a SeekBar's track and
 * thumb. overwriteDrawableTint wraps the drawable with DrawableCompat so tinting also works on
 * older platform versions, and overwiteSeekBarTint puts the wrapped results back onto the bar,
 * since the wrapper may be a different object from the original.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.SeekBar;

import jp.co.quarenia.musenavi.R;

/**
 * Drawable関連のUtilityクラス
 */
public class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * Drawableのtintを上書きする
     * @param d
     * @param context
     * @return
     */
    public static Drawable overwriteDrawableTint(Drawable d, Context context) {
        Drawable dn = DrawableCompat.wrap(d);
        // The tint color comes from resources, so it follows the current theme and configuration.
        DrawableCompat.setTint(dn, ContextCompat.getColor(context, R.color.seekbar_tint));
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
        DrawableCompat.setTintMode(dn, PorterDuff.Mode.SRC_IN);
        return dn;
    }

    /**
     * SeekBarのtintを上書きする
     * @param sb
     * @param context
     */
    public static void overwiteSeekBarTint(SeekBar sb, Context context) {
        sb.setProgressDrawable(overwriteDrawableTint(sb.getProgressDrawable(), context));
        sb.setThumb(overwriteDrawableTint(sb.getThumb(), context));
    }

}
