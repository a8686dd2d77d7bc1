/*
 * Declares 56 int constants and no methods or mutable state, so no call order applies. Their
 * values run from 2130771968 to 2130772023 with no gaps and no duplicates, and each offset from 0
 * through 55 is used exactly once, though the declarations are not sorted. Every value here has
 * 0x01 as its third byte. Each sibling table in this package uses a different third byte, so none
 * of these values repeats in them.
 */
package com.mellano.voicerec;

/**
 * Final blocks subclassing, and since no constructor is declared, Java supplies a public default
 * one.
 */
public final class AttrIds
{
  /**
   * Each suffix is its value in hexadecimal: 0x7F010010 is 2130706432 + 65536 + 16 = 2130771984,
   * so a name and its number must change together.
   */
  public static final int ID_7F010010 = 2130771984;
  /**
   * Constant int initializers make these compile-time constants that Java copies into the classes
   * that read them, so a changed value needs those classes rebuilt.
   */
  public static final int ID_7F01002A = 2130772010;
  public static final int ID_7F01002E = 2130772014;
  public static final int ID_7F010032 = 2130772018;
  public static final int ID_7F010025 = 2130772005;
  public static final int ID_7F01001D = 2130771997;
  public static final int ID_7F010016 = 2130771990;
  public static final int ID_7F010030 = 2130772016;
  public static final int ID_7F010006 = 2130771974;
  public static final int ID_7F010026 = 2130772006;
  public static final int ID_7F01000D = 2130771981;
  public static final int ID_7F01001A = 2130771994;
  public static final int ID_7F010035 = 2130772021;
  public static final int ID_7F010037 = 2130772023;
  public static final int ID_7F010022 = 2130772002;
  public static final int ID_7F01002C = 2130772012;
  public static final int ID_7F010036 = 2130772022;
  /**
   * Smallest value, 2130771968; ID_7F010037 at 2130772023 is the largest, 55 higher.
   */
  public static final int ID_7F010000 = 2130771968;
  public static final int ID_7F010007 = 2130771975;
  public static final int ID_7F010003 = 2130771971;
  public static final int ID_7F010031 = 2130772017;
  public static final int ID_7F010002 = 2130771970;
  public static final int ID_7F010014 = 2130771988;
  public static final int ID_7F01002F = 2130772015;
  public static final int ID_7F010012 = 2130771986;
  public static final int ID_7F010011 = 2130771985;
  public static final int ID_7F01000E = 2130771982;
  public static final int ID_7F010020 = 2130772000;
  public static final int ID_7F01002D = 2130772013;
  public static final int ID_7F010017 = 2130771991;
  public static final int ID_7F010028 = 2130772008;
  public static final int ID_7F010024 = 2130772004;
  public static final int ID_7F010021 = 2130772001;
  public static final int ID_7F01002B = 2130772011;
  public static final int ID_7F010009 = 2130771977;
  public static final int ID_7F010005 = 2130771973;
  public static final int ID_7F010004 = 2130771972;
  public static final int ID_7F01001C = 2130771996;
  public static final int ID_7F010008 = 2130771976;
  public static final int ID_7F010023 = 2130772003;
  public static final int ID_7F01000C = 2130771980;
  public static final int ID_7F01000F = 2130771983;
  public static final int ID_7F010027 = 2130772007;
  public static final int ID_7F010029 = 2130772009;
  public static final int ID_7F01000A = 2130771978;
  public static final int ID_7F01000B = 2130771979;
  public static final int ID_7F010033 = 2130772019;
  public static final int ID_7F01001F = 2130771999;
  public static final int ID_7F010001 = 2130771969;
  public static final int ID_7F010034 = 2130772020;
  public static final int ID_7F010019 = 2130771993;
  public static final int ID_7F010013 = 2130771987;
  public static final int ID_7F010015 = 2130771989;
  public static final int ID_7F01001B = 2130771995;
  public static final int ID_7F010018 = 2130771992;
  public static final int ID_7F01001E = 2130771998;
}
