/*
 * Declares 21 int compile-time constants, viewA through viewU, that fill 2131296256 through
 * 2131296276 once each, but not in letter order.
 */
package com.mellano.voicerec.evanintern;

public final class ViewIds {
	public static final int viewA = 2131296256;
	/**
	 * viewB sits at 2131296260, above viewC, viewD and viewE, so letter order and value order part
	 * ways from the second entry onward.
	 */
	public static final int viewB = 2131296260;
	public static final int viewC = 2131296258;
	public static final int viewD = 2131296257;
	public static final int viewE = 2131296259;
	public static final int viewF = 2131296269;
	public static final int viewG = 2131296270;
	public static final int viewH = 2131296271;
	public static final int viewI = 2131296272;
	public static final int viewJ = 2131296273;
	public static final int viewK = 2131296274;
	public static final int viewL = 2131296261;
	public static final int viewM = 2131296262;
	public static final int viewN = 2131296265;
	public static final int viewO = 2131296266;
	public static final int viewP = 2131296263;
	public static final int viewQ = 2131296264;
	public static final int viewR = 2131296267;
	public static final int viewS = 2131296268;
	public static final int viewT = 2131296275;
	public static final int viewU = 2131296276;
}
