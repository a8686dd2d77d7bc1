package com.mellano.voicerec;

/**
 * How the screen's next speech is delivered: urgent speech interrupts what is being said.
 */
class SpeechSettings
{
	boolean urgent;
}
