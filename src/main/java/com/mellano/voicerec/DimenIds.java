/*
 * Declares 27 int constants and nothing else, covering 2130968576 through 2130968602, each value
 * used once and listed in no particular order.
 */
package com.mellano.voicerec;

public final class DimenIds
{
  /**
   * The suffix 7F040010 is the value in hexadecimal: 2130968576 + 16 = 2130968592. The first
   * unused value above the run is 2130968603.
   */
  public static final int ID_7F040010 = 2130968592;
  public static final int ID_7F040012 = 2130968594;
  public static final int ID_7F040017 = 2130968599;
  public static final int ID_7F04000B = 2130968587;
  public static final int ID_7F040002 = 2130968578;
  public static final int ID_7F04000F = 2130968591;
  public static final int ID_7F040014 = 2130968596;
  public static final int ID_7F040001 = 2130968577;
  public static final int ID_7F040018 = 2130968600;
  public static final int ID_7F040003 = 2130968579;
  public static final int ID_7F040019 = 2130968601;
  public static final int ID_7F040008 = 2130968584;
  public static final int ID_7F04000D = 2130968589;
  public static final int ID_7F040015 = 2130968597;
  public static final int ID_7F04000A = 2130968586;
  public static final int ID_7F040016 = 2130968598;
  public static final int ID_7F04000C = 2130968588;
  public static final int ID_7F040005 = 2130968581;
  public static final int ID_7F040011 = 2130968593;
  public static final int ID_7F040007 = 2130968583;
  public static final int ID_7F040009 = 2130968585;
  public static final int ID_7F040004 = 2130968580;
  public static final int ID_7F040006 = 2130968582;
  public static final int ID_7F04000E = 2130968590;
  /**
   * Base of the run is 0x7F040000 = 2130968576, and ID_7F04001A, the top, sits 26 above it at
   * 2130968602.
   */
  public static final int ID_7F040000 = 2130968576;
  public static final int ID_7F04001A = 2130968602;
  public static final int ID_7F040013 = 2130968595;
}
