/*
 * Holds one boolean compile-time constant, false, inlined where it is read.
 */
package com.mellano.voicerec.evanintern;

public final class FeatureFlags {
	public static final boolean enabled = false;
}
