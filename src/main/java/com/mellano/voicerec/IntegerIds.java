/*
 * Holds two consecutive int constants, 2131558400 and 2131558401.
 */
package com.mellano.voicerec;

public final class IntegerIds
{
  public static final int ID_7F0D0001 = 2131558401;
  public static final int ID_7F0D0000 = 2131558400;
}
