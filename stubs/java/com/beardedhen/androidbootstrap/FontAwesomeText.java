/*
 * Stand-in for Android-Bootstrap 1.x's com.beardedhen.androidbootstrap.FontAwesomeText (Maven
 * Central serves only 2.x, which has no such class): a text view showing an icon by its Font
 * Awesome name. Without fetching the font it shows a Unicode symbol for each name the app uses,
 * and the name itself (without "fa-") for any other. A layout may give the name as android:text.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontAwesomeText extends TextView {

    private static final Map<String, String> SYMBOLS = new HashMap<>();

    static {
        SYMBOLS.put("fa-play", "\u25B6");          // ▶
        SYMBOLS.put("fa-pause", "\u275A\u275A");   // ❚❚
        SYMBOLS.put("fa-university", "\u2302");    // ⌂
        SYMBOLS.put("fa-newspaper-o", "\u2261");   // ≡
        SYMBOLS.put("fa-map-marker", "\u25C9");    // ◉
        SYMBOLS.put("fa-list-ul", "\u2630");       // ☰
        SYMBOLS.put("fa-info-circle", "\u24D8");   // ⓘ
        SYMBOLS.put("fa-ticket", "\u2750");        // ❐
        SYMBOLS.put("fa-enquete", "\u270E");       // ✎
        SYMBOLS.put("fa-pencil", "\u270F");        // ✏
        SYMBOLS.put("fa-globe", "\u2295");         // ⊕
        SYMBOLS.put("fa-download", "\u2193");      // ↓
        SYMBOLS.put("fa-users", "\u263A\uFE0E");   // ☺ (text style)
        SYMBOLS.put("fa-road", "\u219D");          // ↝
        SYMBOLS.put("fa-camera", "\u25CE");        // ◎
        SYMBOLS.put("fa-refresh", "\u21BB");       // ↻
        SYMBOLS.put("fa-qrcode", "\u25A6");        // ▦
        SYMBOLS.put("fa-file-text", "\u25A4");     // ▤
        SYMBOLS.put("fa-info", "\u2139");          // ℹ
    }

    public FontAwesomeText(Context context) {
        this(context, null);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontAwesomeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        CharSequence text = getText();
        if (text != null && text.toString().startsWith("fa-")) {
            setIcon(text.toString());
        }
    }

    public void setIcon(String faIcon) {
        String symbol = SYMBOLS.get(faIcon);
        if (symbol == null) {
            symbol = faIcon == null ? "" : faIcon.startsWith("fa-") ? faIcon.substring(3) : faIcon;
        }
        setText(symbol);
    }
}
