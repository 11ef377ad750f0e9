/*
 * Wraps text to its width even with proportional fonts by installing a ParagraphFilter, which
 * inserts line breaks as text is set. The text as given is kept in mOrgText, and getText and
 * length report that text rather than the displayed copy with added breaks. Every layout pass sets
 * the original text again so the breaks are worked out for the current width.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * プロポーショナルフォントでも幅に合わせて折り返しを行うTextView
 * 
 */
public class WrapTextView extends TextView {
	private CharSequence mOrgText;
	private BufferType mOrgBufferType;

	{
		// Set in an initializer so the fields are non-null, keeping any values the superclass
		// constructor already stored through the overridden setText.
		if (mOrgText == null) {
			mOrgText = "";
		}
		if (mOrgBufferType == null) {
			mOrgBufferType = BufferType.NORMAL;
		}
	}

	@SuppressWarnings("deprecation")
	public WrapTextView(Context context) {
		super(context);
		setFilters(new InputFilter[] { new ParagraphFilter(this) });
	}

	@SuppressWarnings("deprecation")
	public WrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new ParagraphFilter(this) });
	}

	@SuppressWarnings("deprecation")
	public WrapTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFilters(new InputFilter[] { new ParagraphFilter(this) });
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Runs the filter again after each layout, because the filter measures the view's width,
		// which is not yet known before layout.
		setText(mOrgText, mOrgBufferType);
	}

	/**
	 * テキスト設定
	 * @param text
	 * @param type
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// A null text is stored as "" so length() and getText() always have a value.
		mOrgText = text == null ? "" : text;
		mOrgBufferType = type;
		super.setText(text, type);
	}

	/**
	 * テキスト取得
	 * @return
	 */
	@Override
	public CharSequence getText() {
		// Returns the text without the line breaks that the filter adds to the displayed copy.
		return mOrgText;
	}

	@Override
	public int length() {
		return mOrgText.length();
	}
}
