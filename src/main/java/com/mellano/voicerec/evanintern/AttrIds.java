/*
 * Declares 56 int constants whose values fill one unbroken run, 2130771968 through 2130772023,
 * with no value used twice, so each name maps to its own number. The fields are listed by name,
 * not by value, so the order in the file says nothing about numeric order. Being static final with
 * literal initializers, they are compile-time constants that javac copies into every class that
 * reads them. A changed value therefore reaches such a class only when that class is recompiled.
 */
package com.mellano.voicerec.evanintern;

public final class AttrIds {
	/**
	 * attrCapA is 39 above the run's start of 2130771968, while attrCapB through attrCapD take
	 * offsets 22 to 24, so letter order and value order do not match.
	 */
	public static final int attrCapA = 2130772007;
	public static final int attrCapB = 2130771990;
	public static final int attrCapC = 2130771991;
	public static final int attrCapD = 2130771992;
	public static final int attrCapE = 2130772019;
	public static final int attrCapF = 2130772018;
	public static final int attrCapG = 2130771982;
	public static final int attrCapH = 2130771993;
	public static final int attrCapI = 2130771984;
	public static final int attrCapJ = 2130772008;
	public static final int attrCapK = 2130772009;
	public static final int attrCapL = 2130772010;
	public static final int attrCapM = 2130772020;
	public static final int attrCapN = 2130772021;
	public static final int attrCapO = 2130772022;
	public static final int attrCapP = 2130771987;
	public static final int attrCapQ = 2130771985;
	/**
	 * attrCapR holds the highest value, 2130772023, which ends the run.
	 */
	public static final int attrCapR = 2130772023;
	public static final int attrCapS = 2130771974;
	public static final int attrCapT = 2130771975;
	public static final int attrCapU = 2130771976;
	public static final int attrCapV = 2130771977;
	public static final int attrCapW = 2130771978;
	public static final int attrCapX = 2130771979;
	public static final int attrCapY = 2130771980;
	public static final int attrCapZ = 2130772000;
	public static final int attrA = 2130771969;
	public static final int attrAa = 2130772002;
	public static final int attrAb = 2130772003;
	public static final int attrAc = 2130772001;
	public static final int attrAd = 2130771981;
	public static final int attrB = 2130771970;
	public static final int attrC = 2130771971;
	public static final int attrD = 2130771972;
	public static final int attrE = 2130771973;
	public static final int attrF = 2130772004;
	public static final int attrG = 2130772011;
	public static final int attrH = 2130771994;
	public static final int attrI = 2130771988;
	public static final int attrJ = 2130771986;
	public static final int attrK = 2130771983;
	public static final int attrL = 2130771995;
	public static final int attrM = 2130772005;
	public static final int attrN = 2130772012;
	public static final int attrO = 2130772015;
	public static final int attrP = 2130772014;
	public static final int attrQ = 2130772016;
	public static final int attrR = 2130772013;
	public static final int attrS = 2130772017;
	public static final int attrT = 2130771999;
	public static final int attrU = 2130771996;
	public static final int attrV = 2130771997;
	/**
	 * attrW holds the run's lowest value, 2130771968, and attrA through attrE follow it as
	 * 2130771969 through 2130771973.
	 */
	public static final int attrW = 2130771968;
	public static final int attrX = 2130771989;
	public static final int attrY = 2130772006;
	public static final int attrZ = 2130771998;
}
