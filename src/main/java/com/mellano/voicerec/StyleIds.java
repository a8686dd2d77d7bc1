/*
 * Declares 29 int constants, from 2131361792 to 2131361820, without gaps or repeats and listed
 * unsorted. It has no methods or state, so nothing depends on the order of use.
 */
package com.mellano.voicerec;

public final class StyleIds
{
  /**
   * Static final int fields with literal values, so Java inlines them where they are used, and a
   * changed value needs those users recompiled.
   */
  public static final int ID_7F0A0011 = 2131361809;
  public static final int ID_7F0A0007 = 2131361799;
  public static final int ID_7F0A000E = 2131361806;
  public static final int ID_7F0A0019 = 2131361817;
  public static final int ID_7F0A001B = 2131361819;
  public static final int ID_7F0A0006 = 2131361798;
  public static final int ID_7F0A000D = 2131361805;
  public static final int ID_7F0A0014 = 2131361812;
  public static final int ID_7F0A000A = 2131361802;
  public static final int ID_7F0A0012 = 2131361810;
  public static final int ID_7F0A0005 = 2131361797;
  /**
   * Lowest value, 0x7F0A0000 = 2130706432 + 655360 = 2131361792, the base from which all the
   * others are offset.
   */
  public static final int ID_7F0A0000 = 2131361792;
  public static final int ID_7F0A001A = 2131361818;
  /**
   * Highest value: base + 28 = 2131361820, matching the hexadecimal suffix 1C = 28.
   */
  public static final int ID_7F0A001C = 2131361820;
  public static final int ID_7F0A0017 = 2131361815;
  public static final int ID_7F0A0013 = 2131361811;
  public static final int ID_7F0A0001 = 2131361793;
  public static final int ID_7F0A000C = 2131361804;
  public static final int ID_7F0A000F = 2131361807;
  public static final int ID_7F0A0015 = 2131361813;
  public static final int ID_7F0A0016 = 2131361814;
  public static final int ID_7F0A0002 = 2131361794;
  public static final int ID_7F0A0018 = 2131361816;
  public static final int ID_7F0A0003 = 2131361795;
  public static final int ID_7F0A0008 = 2131361800;
  public static final int ID_7F0A000B = 2131361803;
  public static final int ID_7F0A0004 = 2131361796;
  public static final int ID_7F0A0009 = 2131361801;
  public static final int ID_7F0A0010 = 2131361808;
}
