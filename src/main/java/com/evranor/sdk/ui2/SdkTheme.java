/*
 * Provides the SDK's palette and size table on top of AlignmentHelper. Colors are parsed once when
 * the class initializes, so a malformed string in any of them would make initialization fail with
 * IllegalArgumentException. Text sizes and the first group of DIM values are mutable statics.
 * rescale() resets them to their base numbers through restore(), calls AlignmentHelper.rescale(),
 * and then multiplies each by the inherited scale; restore() returns them to the base numbers.
 * Readers see whatever values the last of these calls left.
 */
package com.evranor.sdk.ui2;

import android.graphics.Color;

import com.evranor.core.layout.AlignmentHelper;

/**
 * 主题
 */
public class SdkTheme extends AlignmentHelper {

	/*-------------------- Class fields --------------------*/

	public final static int COLOR_TEXT_HINT = Color.parseColor("#90909B");
	/**
	 * Each value is an ARGB int; six-digit strings give fully opaque colors.
	 */
	public final static int COLOR_BG_LIGHT = Color.parseColor("#f8f9fb");
	public final static int COLOR_DIVIDER = Color.parseColor("#e8e8f2");
	public final static int COLOR_BG_PURPLE_LIGHT = Color.parseColor("#e4dfee");
	public final static int COLOR_BORDER = Color.parseColor("#c0c0cf");
	public final static int COLOR_TEXT_DARK = Color.parseColor("#35353F");
	public final static int COLOR_BORDER_LIGHT = Color.parseColor("#CCCCDB");
	public final static int COLOR_PRIMARY_BLUE = Color.parseColor("#306EFB");
	public final static int COLOR_SKY_BLUE = Color.parseColor("#87CEFF");
	public final static int COLOR_ERROR_RED = Color.parseColor("#FB3D18");
	public final static int COLOR_WARNING_ORANGE = Color.parseColor("#FF9600");
	public final static int COLOR_SUCCESS_GREEN = Color.parseColor("#67A911");
	public final static int COLOR_ORANGE_DEEP = Color.parseColor("#f27800");
	public final static int COLOR_RED_DEEP = Color.parseColor("#d82300"); // 红色
	public final static int COLOR_BG_CREAM = Color.parseColor("#fff7eb"); // 淡奶油背景色
	public final static int COLOR_BLUE_DEEP = Color.parseColor("#1E4DB8");
	public final static int COLOR_BROWN_ORANGE = Color.parseColor("#D15D00");
	public final static int COLOR_TEXT_GRAY = Color.parseColor("#6A6A81");
	public final static int COLOR_DIVIDER_GRAY = Color.parseColor("#eaecf0");
	public final static int COLOR_TEXT_BLACK = Color.parseColor("#3a3a3a");
	public final static int COLOR_TEXT_MEDIUM_GRAY = Color.parseColor("#969696");

	public final static int COLOR_GRAY = Color.parseColor("#979797");
	public final static int COLOR_GRAY_LIGHT = Color.parseColor("#b3b3b3");
	public final static int COLOR_LINK_BLUE = Color.parseColor("#1ea7fe");
	public final static int COLOR_WHITE = Color.parseColor("#ffffff");
	public final static int COLOR_BG_GRAY = Color.parseColor("#f6f6f6");
	/**
	 * Same value as COLOR_GRAY_LIGHT, but the two fields are independent, so changing one leaves
	 * the other as is.
	 */
	public final static int COLOR_HINT_GRAY = Color.parseColor("#b3b3b3");
	public final static int COLOR_RED = Color.parseColor("#d11414"); // 红色
	public final static int COLOR_BLUE = Color.parseColor("#027fe5"); // 蓝色
	public final static int COLOR_BLUE_BRIGHT = Color.parseColor("#018dff");
	
	/**
	 * Base values in unscaled units; restore() repeats these literals, so a change here must be
	 * made there too.
	 */
	public static int TEXT_SIZE_TINY = 7;
	public static int TEXT_SIZE_SMALL = 8;
	public static int TEXT_SIZE_NORMAL_SMALL = 10;
	public static int TEXT_SIZE_NORMAL = 11;
	public static int TEXT_SIZE_MEDIUM = 13;
	public static int TEXT_SIZE_LARGE = 14;
	/**
	 * MARGIN_TINY and MARGIN_SMALL are neither scaled by rescale() nor reset by restore(), so they
	 * keep these numbers unless assigned elsewhere.
	 */
	public static int MARGIN_TINY = 15;
	public static int MARGIN_SMALL = 16;
	public static int TEXT_SIZE_17 = 17;
	public static int TEXT_SIZE_18 = 18;
	public static int TEXT_SIZE_19 = 19;
	public static int TEXT_SIZE_20 = 20;
	public static int TEXT_SIZE_23 = 23;
	public static int TEXT_SIZE_24 = 24;
	public static int TEXT_SIZE_27 = 27;
	public static int TEXT_SIZE_47 = 47;
	public static int DIM_100 = 100;
	public static int DIM_40 = 40;
	public static int DIM_56 = 56;
	public static int DIM_97 = 97;
	/**
	 * A separate field with the same base value as DIM_40, scaled alongside it.
	 */
	public static int DIM_40_ALT = 40;
	public static int DIM_76 = 76;

	/**
	 * DIM_10 through DIM_30 are also left untouched by rescale() and restore().
	 */
	public static int DIM_10 = 10;
	public static int DIM_11 = 11;
	public static int DIM_12 = 12;
	public static int DIM_13 = 13;
	public static int DIM_14 = 14;
	public static int DIM_15 = 15;
	public static int DIM_16 = 16;
	public static int DIM_18 = 18;
	public static int DIM_19 = 19;
	public static int DIM_20 = 20;
	public static int DIM_22 = 22;
	public static int DIM_24 = 24;
	public static int DIM_30 = 30;

	/*--------------------- Public methods ---------------------*/
	
	public static void rescale(){

		// Resetting first keeps repeated calls from compounding: at scale 1.5, TEXT_SIZE_NORMAL
		// goes from 11 to 16 on every call, rather than 11, then 16, then 24.
		restore();

		// Qualified with the class name because an unqualified rescale() here would call this
		// method and recurse. The multiplications below read scale after this call, so they use
		// the recomputed factor.
		AlignmentHelper.rescale();

		// The cast truncates: at scale 0.75, TEXT_SIZE_TINY 7 becomes 5 (5.25) and
		// TEXT_SIZE_NORMAL 11 becomes 8 (8.25).
		TEXT_SIZE_TINY = (int) (TEXT_SIZE_TINY * scale);
		TEXT_SIZE_SMALL = (int) (TEXT_SIZE_SMALL * scale);
		TEXT_SIZE_NORMAL_SMALL = (int) (TEXT_SIZE_NORMAL_SMALL * scale);
		TEXT_SIZE_NORMAL = (int) (TEXT_SIZE_NORMAL * scale);
		TEXT_SIZE_MEDIUM = (int) (TEXT_SIZE_MEDIUM * scale);
		TEXT_SIZE_LARGE = (int) (TEXT_SIZE_LARGE * scale);
		TEXT_SIZE_17 = (int) (TEXT_SIZE_17 * scale);
		TEXT_SIZE_18 = (int) (TEXT_SIZE_18 * scale);
		TEXT_SIZE_19 = (int) (TEXT_SIZE_19 * scale);
		TEXT_SIZE_20 = (int) (TEXT_SIZE_20 * scale);
		TEXT_SIZE_23 = (int) (TEXT_SIZE_23 * scale);
		TEXT_SIZE_24 = (int) (TEXT_SIZE_24 * scale);
		TEXT_SIZE_27 = (int) (TEXT_SIZE_27 * scale);
		TEXT_SIZE_47 = (int) (TEXT_SIZE_47 * scale);
		DIM_100 = (int) (DIM_100 * scale);
		DIM_40 = (int) (DIM_40 * scale);
		DIM_56 = (int) (DIM_56 * scale);
		DIM_97 = (int) (DIM_97 * scale);
		DIM_40_ALT = (int) (DIM_40_ALT * scale);
		DIM_76 = (int) (DIM_76 * scale);
	}
	
	public static void restore(){

		// Qualified for the same reason as in rescale(): an unqualified restore() would call this
		// method again.
		AlignmentHelper.restore();

		// These literals must match the field initializers above, or a restore() would change the
		// base sizes.
		TEXT_SIZE_TINY = 7;
		TEXT_SIZE_SMALL = 8;
		TEXT_SIZE_NORMAL_SMALL = 10;
		TEXT_SIZE_NORMAL = 11;
		TEXT_SIZE_MEDIUM = 13;
		TEXT_SIZE_LARGE = 14;
		TEXT_SIZE_17 = 17;
		TEXT_SIZE_18 = 18;
		TEXT_SIZE_19 = 19;
		TEXT_SIZE_20 = 20;
		TEXT_SIZE_23 = 23;
		TEXT_SIZE_24 = 24;
		TEXT_SIZE_27 = 27;
		TEXT_SIZE_47 = 47;
		DIM_100 = 100;
		DIM_40 = 40;
		DIM_56 = 56;
		DIM_97 = 97;
		DIM_40_ALT = 40;
		DIM_76 = 76;
	}

}
