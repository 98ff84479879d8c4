/*
 * Builds SpannableStrings whose whole text carries one style: a parsed color, a size relative to
 * the surrounding text, or an absolute size.
 */
package com.telvizo.client.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class SpannableStringUtils {
	public static SpannableString getColorString(String str, String colorString) {
		SpannableString span = new SpannableString(str);
		// INCLUSIVE_EXCLUSIVE gives the style to text inserted at the start, but not to text
		// appended at the end.
		span.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 0,
				span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString getStringSize(String str, Float proportion) {
		SpannableString span = new SpannableString(str);
		span.setSpan(new RelativeSizeSpan(proportion), 0, span.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString getStringAbsoluteSize(String str, int size, boolean px) {
		if (str == null)
			return null;
		SpannableString span = new SpannableString(str);
		// The span's second argument means dip, so px set to false gives density-independent
		// units.
		span.setSpan(new AbsoluteSizeSpan(size, !px), 0, span.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}
}
