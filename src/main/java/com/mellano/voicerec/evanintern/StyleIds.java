/*
 * Declares 27 int compile-time constants on one consecutive run, 2130968576 through 2130968602,
 * and javac inlines them into the classes that use them.
 */
package com.mellano.voicerec.evanintern;

public final class StyleIds {
	/**
	 * styleCapA is listed first but holds the top value, 2130968602, one past styleZ; styleA
	 * through styleZ take 2130968576..2130968601 in letter order, for example styleJ = 2130968576
	 * + 9 = 2130968585.
	 */
	public static final int styleCapA = 2130968602;
	public static final int styleA = 2130968576;
	public static final int styleB = 2130968577;
	public static final int styleC = 2130968578;
	public static final int styleD = 2130968579;
	public static final int styleE = 2130968580;
	public static final int styleF = 2130968581;
	public static final int styleG = 2130968582;
	public static final int styleH = 2130968583;
	public static final int styleI = 2130968584;
	public static final int styleJ = 2130968585;
	public static final int styleK = 2130968586;
	public static final int styleL = 2130968587;
	public static final int styleM = 2130968588;
	public static final int styleN = 2130968589;
	public static final int styleO = 2130968590;
	public static final int styleP = 2130968591;
	public static final int styleQ = 2130968592;
	public static final int styleR = 2130968593;
	public static final int styleS = 2130968594;
	public static final int styleT = 2130968595;
	public static final int styleU = 2130968596;
	public static final int styleV = 2130968597;
	public static final int styleW = 2130968598;
	public static final int styleX = 2130968599;
	public static final int styleY = 2130968600;
	public static final int styleZ = 2130968601;
}
