/*
 * Turns face codes inside chat text into image spans. The one shared instance holds a fixed map
 * from code to drawable resource. getExpressionString scans the text with a bracket pattern, looks
 * each match up in that map and lays an ImageSpan of the drawable over the matched characters.
 */
package com.zalneno.smw.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gov.syderia.BeiJingServU.R;

/**
 * 表情转换：把文字中的表情代码（如“[微笑]”）换成对应的表情图片。
 * 不认识的代码保持原文；原有的span（如用户名的颜色）保留。
 */
public class FaceConversionUtil {

	/** 表情代码：方括号中不含方括号的一段文字 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** 表情图片的边长（dp） */
	private static final int FACE_SIZE_DP = 20;

	private static FaceConversionUtil instance;

	/** 表情代码 -> 图片资源 */
	private final Map<String, Integer> faceMap;

	/**
	 * The map is built once and wrapped unmodifiable, so every caller of the shared instance reads
	 * the same entries and none can change them.
	 */
	private FaceConversionUtil() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("[微笑]", R.drawable.emoji_smile);
		map.put("[大笑]", R.drawable.emoji_laugh);
		map.put("[流泪]", R.drawable.emoji_cry);
		map.put("[发怒]", R.drawable.emoji_angry);
		map.put("[爱心]", R.drawable.emoji_heart);
		map.put("[赞]", R.drawable.emoji_good);
		faceMap = Collections.unmodifiableMap(map);
	}

	/**
	 * Creates the instance on first call; synchronized so two first callers cannot each build one.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * 得到带表情图片的文字，text为null时按空串处理
	 */
	public SpannableString getExpressionString(Context context, CharSequence text) {
		SpannableString spannableString = new SpannableString(text == null ? "" : text);
		// No resources can be loaded without a context, so the text comes back with no images.
		if (context == null) {
			return spannableString;
		}
		// Turns 20 dp into pixels, rounded to the nearest: at density 2.0 it is 20*2.0+0.5=40.5,
		// giving 40 px; at 1.5 it is 30.5, giving 30 px.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		Matcher matcher = FACE_PATTERN.matcher(spannableString);
		while (matcher.find()) {
			// The pattern also matches runs such as "[abc]"; only an exact key of the map gets an
			// image. For "[微笑]hi[赞]" both matches are found and get images.
			Integer resId = faceMap.get(matcher.group());
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
			if (drawable == null) {
				continue;
			}
			// A drawable's bounds start empty, so without this the span would draw nothing.
			drawable.setBounds(0, 0, size, size);
			// With EXCLUSIVE_EXCLUSIVE, text typed right before or after the code is not taken
			// into the image span.
			spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
