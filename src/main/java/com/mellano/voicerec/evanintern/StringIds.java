/*
 * Declares 65 int compile-time constants that fill 2131623936 through 2131624000 with no repeats
 * and no gaps. The listing order is by name, not by value, so neighbours in the file are rarely
 * neighbours in value. javac inlines each value into the code that reads it.
 */
package com.mellano.voicerec.evanintern;

public final class StringIds {
	public static final int stringCapA = 2131623970;
	public static final int stringCapB = 2131623967;
	public static final int stringCapC = 2131623966;
	public static final int stringCapD = 2131623992;
	/**
	 * stringCapE, stringCapF and stringCapG are one of the few runs that are consecutive in both
	 * name and value, at 2131623994..2131623996.
	 */
	public static final int stringCapE = 2131623994;
	public static final int stringCapF = 2131623995;
	public static final int stringCapG = 2131623996;
	public static final int stringCapH = 2131623957;
	public static final int stringCapI = 2131623947;
	public static final int stringCapJ = 2131623937;
	/**
	 * stringCapK holds the lowest value, 2131623936, with stringCapJ one above it; the other Cap
	 * names are scattered across the whole range.
	 */
	public static final int stringCapK = 2131623936;
	public static final int stringCapL = 2131623973;
	public static final int stringCapM = 2131623956;
	public static final int stringCapN = 2131623984;
	public static final int stringCapO = 2131623983;
	public static final int stringCapP = 2131623945;
	public static final int stringCapQ = 2131623949;
	public static final int stringCapR = 2131623979;
	public static final int stringCapS = 2131623950;
	public static final int stringCapT = 2131623988;
	public static final int stringCapU = 2131623989;
	public static final int stringCapV = 2131623980;
	public static final int stringCapW = 2131623981;
	public static final int stringCapX = 2131623961;
	public static final int stringCapY = 2131623959;
	public static final int stringCapZ = 2131623960;
	public static final int stringA = 2131623958;
	public static final int stringAa = 2131623954;
	public static final int stringAb = 2131623944;
	public static final int stringAc = 2131623942;
	public static final int stringAd = 2131623976;
	public static final int stringAe = 2131623991;
	public static final int stringAf = 2131623990;
	public static final int stringAg = 2131623974;
	public static final int stringAh = 2131623975;
	public static final int stringAi = 2131623971;
	public static final int stringAj = 2131623972;
	public static final int stringAk = 2131623955;
	public static final int stringAl = 2131623939;
	/**
	 * stringAm and stringAl take 2131623938 and 2131623939, so in ascending value the low end runs
	 * CapK, CapJ, Am, Al, G, F.
	 */
	public static final int stringAm = 2131623938;
	public static final int stringB = 2131623977;
	public static final int stringC = 2131623951;
	public static final int stringD = 2131623952;
	public static final int stringE = 2131623946;
	public static final int stringF = 2131623941;
	public static final int stringG = 2131623940;
	public static final int stringH = 2131623986;
	public static final int stringI = 2131623987;
	public static final int stringJ = 2131623982;
	public static final int stringK = 2131623948;
	public static final int stringL = 2131623968;
	public static final int stringM = 2131623985;
	public static final int stringN = 2131623953;
	/**
	 * stringO and stringP are adjacent in value at 2131623997 and 2131623998, just under stringW
	 * and stringY.
	 */
	public static final int stringO = 2131623997;
	public static final int stringP = 2131623998;
	public static final int stringQ = 2131623993;
	public static final int stringR = 2131623965;
	public static final int stringS = 2131623962;
	public static final int stringT = 2131623963;
	public static final int stringU = 2131623943;
	public static final int stringV = 2131623978;
	public static final int stringW = 2131623999;
	public static final int stringX = 2131623964;
	/**
	 * stringY is the highest value, 2131624000, which is 64 above stringCapK, with stringW just
	 * below it at 2131623999.
	 */
	public static final int stringY = 2131624000;
	public static final int stringZ = 2131623969;
}
