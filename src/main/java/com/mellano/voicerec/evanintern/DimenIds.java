/*
 * Declares 29 int compile-time constants that cover 2131361792 through 2131361820, each value
 * exactly once. They are listed by name rather than by value, and javac inlines each value into
 * the classes that use it.
 */
package com.mellano.voicerec.evanintern;

public final class DimenIds {
	public static final int dimenCapA = 2131361817;
	public static final int dimenCapB = 2131361815;
	public static final int dimenCapC = 2131361818;
	public static final int dimenA = 2131361819;
	/**
	 * dimenB holds the top value, 2131361820, which is 28 above dimenN and one past dimenA's
	 * 2131361819.
	 */
	public static final int dimenB = 2131361820;
	public static final int dimenC = 2131361799;
	public static final int dimenD = 2131361797;
	public static final int dimenE = 2131361794;
	public static final int dimenF = 2131361795;
	public static final int dimenG = 2131361796;
	public static final int dimenH = 2131361800;
	public static final int dimenI = 2131361798;
	public static final int dimenJ = 2131361803;
	public static final int dimenK = 2131361802;
	public static final int dimenL = 2131361801;
	public static final int dimenM = 2131361793;
	/**
	 * dimenN is the lowest value, 2131361792, with dimenM next at 2131361793 and dimenE, dimenF
	 * and dimenG after them.
	 */
	public static final int dimenN = 2131361792;
	public static final int dimenO = 2131361804;
	public static final int dimenP = 2131361805;
	public static final int dimenQ = 2131361806;
	public static final int dimenR = 2131361808;
	public static final int dimenS = 2131361809;
	public static final int dimenT = 2131361807;
	public static final int dimenU = 2131361810;
	public static final int dimenV = 2131361811;
	public static final int dimenW = 2131361812;
	public static final int dimenX = 2131361813;
	public static final int dimenY = 2131361814;
	public static final int dimenZ = 2131361816;
}
