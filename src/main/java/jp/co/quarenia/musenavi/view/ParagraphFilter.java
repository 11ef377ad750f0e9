package jp.co.quarenia.musenavi.view;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * プロポーショナルフォントの折り返し フォント幅が違うフォントの場合、1文字あたりの幅を正規化して数え、 TextViewの折り返しが実行されます。
 * 
 */
public class ParagraphFilter implements InputFilter {
	private final TextView view;

	/** コンストラクタ
	 * @param view TextView
	 */
	public ParagraphFilter(TextView view) {
		this.view = view;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// get paint
		final TextPaint paint = view.getPaint();
		// Use the contained width to ensure multi-lines are ok
		final int width = view.getWidth() - view.getCompoundPaddingLeft()
				- view.getCompoundPaddingRight();
		// Rebuilds the input, inserting a line break wherever the next character would overflow
		// the view width.
		final SpannableStringBuilder builder = new SpannableStringBuilder();
		int sourceReadBacklog = start;
		// Build up the paragraph/word/character breakdown
		for (int i = start; i < end; i++) {
			// Insert enter if max width would be met
			if (Layout.getDesiredWidth(source, sourceReadBacklog, i + 1, paint) > width) {
				builder.append(source.subSequence(sourceReadBacklog, i));
				builder.append("\n");
				// The overflowing character starts the next line.
				sourceReadBacklog = i;
			}
			// Force carriage return in effect
			else if (source.charAt(i) == '\n') {
				builder.append(source.subSequence(sourceReadBacklog, i));
				// An existing newline stays in the backlog and is copied with the next segment, so
				// it is not duplicated.
				sourceReadBacklog = i;
			}
		}
		// Adds the remaining tail; an empty source gives an empty result.
		if (sourceReadBacklog < end) {
			builder.append(source.subSequence(sourceReadBacklog, end));
		}
		return builder;
	}
}
