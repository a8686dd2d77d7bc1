/*
 * Holds three int constants with consecutive values, 2131492864 through 2131492866.
 */
package com.mellano.voicerec.evanintern;

public final class LayoutIds {
	public static final int layoutA = 2131492864;
	public static final int layoutB = 2131492865;
	public static final int layoutC = 2131492866;
}
