/*
 * Holds three consecutive int constants, 2131492864 through 2131492866.
 */
package com.mellano.voicerec;

public final class MenuIds
{
  public static final int ID_7F0C0000 = 2131492864;
  public static final int ID_7F0C0002 = 2131492866;
  public static final int ID_7F0C0001 = 2131492865;
}
