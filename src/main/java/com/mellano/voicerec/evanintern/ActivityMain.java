package com.mellano.voicerec.evanintern;

import android.os.Bundle;

/**
 * Variant of the shared activity that differs only in the flag and name fields it sets before
 * delegating.
 */
public class ActivityMain extends com.mellano.voicerec.ActivityMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Configure the shared activity for this assistant variant before it starts
		customVariant = true;
		liteVariant = false;
		demoVariant = false;
		brandedVariant = true;
		// The four name fields are set separately, one per letter case, and are not derived from
		// one another. Renaming the assistant means keeping all four consistent by hand.
		assistantName = "Evan";
		assistantNameUpper = "EVAN";
		assistantTitle = "Evan";
		assistantNameLower = "evan";
		
		super.onCreate(savedInstanceState);
	}
}
