/*
 * Span helpers for TextView text. Most copy the view's current text, spans included, into a
 * SpannableStringBuilder, find each target string with indexOf, attach color, style, size or click
 * spans over the match, and set the result back on the view. The combined helpers call the
 * single-span ones in turn, and each call rereads the text the previous one set, so their spans
 * stack. setSpannedText instead builds new text from SpanBean pieces and tracks the offset of each
 * piece.
 */
package com.lordenor.wxrd.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpanBean;

public class TextFontUtils {

    /**
     * 特定文字高亮显示
     * @param text
     * @param keyword
     */
    public static void setHighlightText(TextView textView, String text, String keyword, boolean isNeedBg) {
        // Empty text leaves the view untouched, and an empty keyword sets the plain text. A
        // keyword that does not occur also leaves the view unchanged.
        if (!TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(keyword)) {
                // Only the first occurrence is highlighted: for text abcab and keyword ab, the
                // spans cover 0 to 2.
                int start = text.indexOf(keyword);
                if (-1 != start) {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (isNeedBg) {
	            		spannableString.setSpan(new BackgroundColorSpan(Color.RED), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
                    textView.setText(spannableString);
                }
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * 特定文字高亮显示
     * @param text
     * @param keyword
     */
    public static void setHighlightText(TextView textView, String text, String keyword) {
    	setHighlightText(textView, text, keyword, true);
    }

    /**
     * 让textWars中的文字以不同颜色显示
     *
     * @param tvCon
     * @param color
     * @param textWars
     */
    public static void applyForegroundColor(TextView tvCon, int color, Object... textWars) {
    	// The varargs form colors only the first occurrence of each string, because isAllMatch is
    	// false.
    	applyForegroundColor(tvCon, color, false, textWars);
    }
    public static void applyForegroundColor(TextView tvCon, int color, boolean isAllMatch, Object[] textWars) {
        // When the text is empty or textWars is null, buildForegroundColorSpans returns null, and
        // that null is what gets set.
        tvCon.setText(buildForegroundColorSpans(tvCon.getText(), color, isAllMatch, textWars));
    }

    /**
     * Each non-null entry of textWars is turned into a string with toString and searched for in
     * text, and its spans use that string's length.
     */
    public static SpannableStringBuilder buildForegroundColorSpans(CharSequence text, int color, boolean isAllMatch, Object[] textWars) {
        SpannableStringBuilder spannableStr = null;
        if (!TextUtils.isEmpty(text) && textWars != null) {
        	spannableStr = new SpannableStringBuilder(text);
            for (int i = 0; i < textWars.length; i++) {
                if (textWars[i] != null) {
                	int pos = 0;
                	int fromIndex = 0;
                	// Walks the matches left to right, and fromIndex = pos + 1 lets overlapping
                	// matches be found. For text a-b-a and entry a with isAllMatch true, spans
                	// land on 0 to 1 and 4 to 5, then indexOf returns -1 and the loop ends. With
                	// isAllMatch false, only 0 to 1 is colored.
                	while (-1 != pos && fromIndex <= text.length()) {
                		pos = text.toString().indexOf(textWars[i].toString(), fromIndex);
                		if (-1 != pos) {
                			// INCLUSIVE_INCLUSIVE makes the span grow over text inserted at either
                			// of its edges.
                			spannableStr.setSpan(new ForegroundColorSpan(color), pos, pos + textWars[i].toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        	fromIndex = pos + 1;
                			if (!isAllMatch) {
                				break;
                			}
                		}
                	}
                }
            }
        }
        return spannableStr;
    }

    /**
     * 设置字型
     *
     * @param tvCon
     * @param style
     *            Typeface.NORMAL，
     *            Typeface.BOLD,
     *            Typeface.ITALIC,
     *            Typeface.BOLD_ITALIC
     * @param textWars
     */
    public static void applyStyleSpans(TextView tvCon, int style, Object... textWars) {
    	// Reads the view's current text, so spans set by an earlier helper are kept in the copy.
    	CharSequence text = tvCon.getText();
        if (!TextUtils.isEmpty(text) && textWars != null) {
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(text);
            for (int i = 0; i < textWars.length; i++) {
                if (textWars[i] != null) {
                	int pos = 0;
                	int fromIndex = 0;
                	// Uses the same scan as buildForegroundColorSpans but has no break, so every
                	// occurrence gets the style.
                	while (-1 != pos && fromIndex <= text.length()) {
                		pos = text.toString().indexOf(textWars[i].toString(), fromIndex);
                		if (-1 != pos) {
                			spannableStr.setSpan(new StyleSpan(style), pos, pos + textWars[i].toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                			fromIndex = pos + 1;
                		}
                	}
                }
            }
            tvCon.setText(spannableStr);
        }
    }

    /**
     * 相对textSize调整textWars字体大小
     *
     * @param tvCon
     * @param proportion
     * @param textWars
     */
    public static void applyRelativeSizeSpans(TextView tvCon, float proportion, Object... textWars) {
    	CharSequence text = tvCon.getText();
        if (!TextUtils.isEmpty(text) && textWars != null) {
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(text);
            for (int i = 0; i < textWars.length; i++) {
                if (textWars[i] != null) {
                	// Only the first occurrence of each entry is resized.
                	int pos = text.toString().indexOf(textWars[i].toString());
                	if (-1 != pos) {
                		spannableStr.setSpan(new RelativeSizeSpan(proportion), pos, pos + textWars[i].toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                	}
                }
            }
            tvCon.setText(spannableStr);
        }
    }

    /**
     * 颜色+字型
     * @param tvCon
     * @param color
     * @param style
     * @param textWars
     */
    public static void applyColorAndStyle(TextView tvCon, int color, int style, Object... textWars) {
    	// Color goes on the first occurrence only, while style goes on every occurrence, because
    	// applyStyleSpans has no single-match mode. The second call reads the colored text that
    	// the first one set.
    	applyForegroundColor(tvCon, color, textWars);
    	applyStyleSpans(tvCon, style, textWars);
    }

    /**
     * 颜色+字型+相对字体大小
     * @param tvCon
     * @param color
     * @param style
     * @param proportion
     * @param textWars
     */
    public static void applyColorStyleAndSize(TextView tvCon, int color, int style, float proportion, Object... textWars) {
    	applyForegroundColor(tvCon, color, textWars);
    	applyStyleSpans(tvCon, style, textWars);
    	// Runs after color and style, so those spans stay in place and the size span covers only
    	// the first occurrence.
    	applyRelativeSizeSpans(tvCon, proportion, textWars);
    }

    /**
     * 设置点击事件
     * @param tvCon
     * @param listener
     * @param textWars
     */
    public static void applyClickSpans(TextView tvCon, final View.OnClickListener listener, Object... textWars){
    	CharSequence text = tvCon.getText();
    	if (!TextUtils.isEmpty(text) && textWars != null) {
    		SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
    		for (int i = 0; i < textWars.length; i++) {
                if (textWars[i] != null) {
                	// Only the first occurrence of each entry becomes clickable, and every
                	// clickable region calls the same listener with the tapped view.
                	int pos = text.toString().indexOf(textWars[i].toString());
                	if (-1 != pos) {
                		spanStr.setSpan(new ClickableSpan() {
    						@Override
    						public void onClick(View widget) {
    							if (listener != null) {
    								listener.onClick(widget);
    							}
    						}
    					}, pos, pos + textWars[i].toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    					// Laid over the same range, so the clickable text is drawn in the link
    					// color with no underline.
    					spanStr.setSpan(new NoUnderlineSpan(), pos, pos + textWars[i].toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                	}
                }
			}
    		tvCon.setText(spanStr);
    		// LinkMovementMethod routes touch events to ClickableSpans; without it, the spans
    		// receive no taps.
    		tvCon.setMovementMethod(LinkMovementMethod.getInstance());
    	}
    }

    /**
	 * 去掉ClickSpan的下划线
	 *
	 */
	public static class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public void updateDrawState(TextPaint textPaint) {
			// Besides removing the underline, this forces the paint color to the link color.
			textPaint.setColor(textPaint.linkColor);
			textPaint.setUnderlineText(false);
		}
	}

    /**
     * 拼接显示
     * @param textView
     * @param spans
     */
    public static void setSpannedText(TextView textView, SpanBean... spans) {
		// A null view or an empty spans array returns without touching the view. Null entries and
		// entries with empty text are skipped without moving the offset.
		if (textView == null || spans.length == 0) {
			return;
		}
		// curLength is the start of the piece being appended: pieces Hi and there get the ranges 0
		// to 2 and 2 to 7.
		int curLength = 0;
		SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
		for (SpanBean so : spans) {
			if (so == null || TextUtils.isEmpty(so.text)) {
				continue;
			}
			spanStringBuilder.append(so.text);
			// The true flag makes size a dip value.
			spanStringBuilder.setSpan(new AbsoluteSizeSpan(so.size, true), curLength, curLength
					+ so.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// color is passed to App.getResourcesColor as a resource id, and zero or less means no
			// color span.
			if (so.color > 0) {
				spanStringBuilder.setSpan(new ForegroundColorSpan(App.getResourcesColor(so.color)),
						curLength, curLength + so.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (so.isBold) {
				spanStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), curLength,
						curLength + so.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (so.isItalic) {
				spanStringBuilder.setSpan(new StyleSpan(Typeface.ITALIC), curLength, curLength
						+ so.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (so.isUnderlineSpan) {
				spanStringBuilder.setSpan(new UnderlineSpan(), curLength,
						curLength + so.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (so.isMiddleLineSpan) {
				spanStringBuilder.setSpan(new StrikethroughSpan(), curLength,
						curLength + so.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			curLength += so.text.length();
		}
		textView.setText(spanStringBuilder);
	}
}
