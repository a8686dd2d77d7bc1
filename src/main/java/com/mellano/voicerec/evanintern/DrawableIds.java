/*
 * Declares 238 int compile-time constants that cover 2130837504 through 2130837741, each value
 * used once. The names fall into groups: single letters, Cap letters, and two-letter names from Aa
 * to Dz and from AA to DD. Most groups take consecutive values in letter order, so a constant's
 * value can usually be worked out from its group's start plus its letter position. A few
 * two-letter C and D names break that pattern and sit at the top of the range. Because javac
 * inlines these values into the classes that use them, renumbering means rebuilding those classes.
 */
package com.mellano.voicerec.evanintern;

/**
 * Every value here is distinct, so two of these names are equal as ints only when they are the
 * same constant; a new entry placed inside 2130837504..2130837741 would take a value already in
 * use.
 */
public final class DrawableIds {

  /**
   * drawableCapA through drawableCapZ run from 2130837530 to 2130837555 in steps of one, directly
   * after drawableZ at 2130837529; for example, drawableCapE = 2130837530 + 4 = 2130837534.
   */
  public static final int drawableCapA = 2130837530;
  public static final int drawableCapB = 2130837531;
  public static final int drawableCapC = 2130837532;
  public static final int drawableCapD = 2130837533;
  public static final int drawableCapE = 2130837534;
  public static final int drawableCapF = 2130837535;
  public static final int drawableCapG = 2130837536;
  public static final int drawableCapH = 2130837537;
  public static final int drawableCapI = 2130837538;
  public static final int drawableCapJ = 2130837539;
  public static final int drawableCapK = 2130837540;
  public static final int drawableCapL = 2130837541;
  public static final int drawableCapM = 2130837542;
  public static final int drawableCapN = 2130837543;
  public static final int drawableCapO = 2130837544;
  public static final int drawableCapP = 2130837545;
  public static final int drawableCapQ = 2130837546;
  public static final int drawableCapR = 2130837547;
  public static final int drawableCapS = 2130837548;
  public static final int drawableCapT = 2130837549;
  public static final int drawableCapU = 2130837550;
  public static final int drawableCapV = 2130837551;
  public static final int drawableCapW = 2130837552;
  public static final int drawableCapX = 2130837553;
  public static final int drawableCapY = 2130837554;
  public static final int drawableCapZ = 2130837555;
  /**
   * drawableA is the lowest value in the class, 2130837504. The single-letter names are scattered
   * through the listing, with B heading the Ba group and C heading the Ca group, but their values
   * stay consecutive: drawableD = 2130837504 + 3 = 2130837507.
   */
  public static final int drawableA = 2130837504;
  /**
   * drawableAa through drawableAz continue the run at 2130837556..2130837581, immediately after
   * drawableCapZ; drawableAm, the 13th letter, is 2130837556 + 12 = 2130837568.
   */
  public static final int drawableAa = 2130837556;
  public static final int drawableAb = 2130837557;
  public static final int drawableAc = 2130837558;
  public static final int drawableAd = 2130837559;
  public static final int drawableAe = 2130837560;
  public static final int drawableAf = 2130837561;
  public static final int drawableAg = 2130837562;
  public static final int drawableAh = 2130837563;
  public static final int drawableAi = 2130837564;
  public static final int drawableAj = 2130837565;
  public static final int drawableAk = 2130837566;
  public static final int drawableAl = 2130837567;
  public static final int drawableAm = 2130837568;
  public static final int drawableAn = 2130837569;
  public static final int drawableAo = 2130837570;
  public static final int drawableAp = 2130837571;
  public static final int drawableAq = 2130837572;
  public static final int drawableAr = 2130837573;
  public static final int drawableAs = 2130837574;
  public static final int drawableAt = 2130837575;
  public static final int drawableAu = 2130837576;
  public static final int drawableAv = 2130837577;
  public static final int drawableAw = 2130837578;
  public static final int drawableAx = 2130837579;
  public static final int drawableAy = 2130837580;
  public static final int drawableAz = 2130837581;
  /**
   * drawableAA through drawableAZ follow at 2130837582..2130837607, so within the A prefix every
   * lowercase second letter has a lower value than every uppercase one.
   */
  public static final int drawableAA = 2130837582;
  public static final int drawableAB = 2130837583;
  public static final int drawableAC = 2130837584;
  public static final int drawableAD = 2130837585;
  public static final int drawableAE = 2130837586;
  public static final int drawableAF = 2130837587;
  public static final int drawableAG = 2130837588;
  public static final int drawableAH = 2130837589;
  public static final int drawableAI = 2130837590;
  public static final int drawableAJ = 2130837591;
  public static final int drawableAK = 2130837592;
  public static final int drawableAL = 2130837593;
  public static final int drawableAM = 2130837594;
  public static final int drawableAN = 2130837595;
  public static final int drawableAO = 2130837596;
  public static final int drawableAP = 2130837597;
  public static final int drawableAQ = 2130837598;
  public static final int drawableAR = 2130837599;
  public static final int drawableAS = 2130837600;
  public static final int drawableAT = 2130837601;
  public static final int drawableAU = 2130837602;
  public static final int drawableAV = 2130837603;
  public static final int drawableAW = 2130837604;
  public static final int drawableAX = 2130837605;
  public static final int drawableAY = 2130837606;
  public static final int drawableAZ = 2130837607;
  public static final int drawableB = 2130837505;
  /**
   * drawableBa through drawableBz take 2130837608..2130837633, and drawableBA through drawableBZ
   * then take 2130837634..2130837659, which is the A-prefix layout shifted up by 52.
   */
  public static final int drawableBa = 2130837608;
  public static final int drawableBb = 2130837609;
  public static final int drawableBc = 2130837610;
  public static final int drawableBd = 2130837611;
  public static final int drawableBe = 2130837612;
  public static final int drawableBf = 2130837613;
  public static final int drawableBg = 2130837614;
  public static final int drawableBh = 2130837615;
  public static final int drawableBi = 2130837616;
  public static final int drawableBj = 2130837617;
  public static final int drawableBk = 2130837618;
  public static final int drawableBl = 2130837619;
  public static final int drawableBm = 2130837620;
  public static final int drawableBn = 2130837621;
  public static final int drawableBo = 2130837622;
  public static final int drawableBp = 2130837623;
  public static final int drawableBq = 2130837624;
  public static final int drawableBr = 2130837625;
  public static final int drawableBs = 2130837626;
  public static final int drawableBt = 2130837627;
  public static final int drawableBu = 2130837628;
  public static final int drawableBv = 2130837629;
  public static final int drawableBw = 2130837630;
  public static final int drawableBx = 2130837631;
  public static final int drawableBy = 2130837632;
  public static final int drawableBz = 2130837633;
  public static final int drawableBA = 2130837634;
  public static final int drawableBB = 2130837635;
  public static final int drawableBC = 2130837636;
  public static final int drawableBD = 2130837637;
  public static final int drawableBE = 2130837638;
  public static final int drawableBF = 2130837639;
  public static final int drawableBG = 2130837640;
  public static final int drawableBH = 2130837641;
  public static final int drawableBI = 2130837642;
  public static final int drawableBJ = 2130837643;
  public static final int drawableBK = 2130837644;
  public static final int drawableBL = 2130837645;
  public static final int drawableBM = 2130837646;
  public static final int drawableBN = 2130837647;
  public static final int drawableBO = 2130837648;
  public static final int drawableBP = 2130837649;
  public static final int drawableBQ = 2130837650;
  public static final int drawableBR = 2130837651;
  public static final int drawableBS = 2130837652;
  public static final int drawableBT = 2130837653;
  public static final int drawableBU = 2130837654;
  public static final int drawableBV = 2130837655;
  public static final int drawableBW = 2130837656;
  public static final int drawableBX = 2130837657;
  public static final int drawableBY = 2130837658;
  public static final int drawableBZ = 2130837659;
  public static final int drawableC = 2130837506;
  /**
   * drawableCa through drawableCi keep the pattern at 2130837660..2130837668, but j is skipped in
   * this run, so drawableCk takes 2130837669, the value j would otherwise have had.
   */
  public static final int drawableCa = 2130837660;
  public static final int drawableCb = 2130837661;
  public static final int drawableCc = 2130837662;
  public static final int drawableCd = 2130837663;
  public static final int drawableCe = 2130837664;
  public static final int drawableCf = 2130837665;
  public static final int drawableCg = 2130837666;
  public static final int drawableCh = 2130837667;
  public static final int drawableCi = 2130837668;
  /**
   * drawableCj is the largest value in the class, 2130837741, outside the Ca..Cz run, so that run
   * ends with drawableCz at 2130837684.
   */
  public static final int drawableCj = 2130837741;
  public static final int drawableCk = 2130837669;
  public static final int drawableCl = 2130837670;
  public static final int drawableCm = 2130837671;
  public static final int drawableCn = 2130837672;
  public static final int drawableCo = 2130837673;
  public static final int drawableCp = 2130837674;
  public static final int drawableCq = 2130837675;
  public static final int drawableCr = 2130837676;
  public static final int drawableCs = 2130837677;
  public static final int drawableCt = 2130837678;
  public static final int drawableCu = 2130837679;
  public static final int drawableCv = 2130837680;
  public static final int drawableCw = 2130837681;
  public static final int drawableCx = 2130837682;
  public static final int drawableCy = 2130837683;
  public static final int drawableCz = 2130837684;
  /**
   * drawableCA, drawableCB and drawableCC sit near the top at 2130837739, 2130837738 and
   * 2130837740, with CB below CA; drawableCD restarts the ordered run at 2130837685, directly
   * after drawableCz.
   */
  public static final int drawableCA = 2130837739;
  public static final int drawableCB = 2130837738;
  public static final int drawableCC = 2130837740;
  public static final int drawableCD = 2130837685;
  public static final int drawableCE = 2130837686;
  public static final int drawableCF = 2130837687;
  public static final int drawableCG = 2130837688;
  public static final int drawableCH = 2130837689;
  public static final int drawableCI = 2130837690;
  public static final int drawableCJ = 2130837691;
  public static final int drawableCK = 2130837692;
  public static final int drawableCL = 2130837693;
  public static final int drawableCM = 2130837694;
  public static final int drawableCN = 2130837695;
  public static final int drawableCO = 2130837696;
  public static final int drawableCP = 2130837697;
  public static final int drawableCQ = 2130837698;
  public static final int drawableCR = 2130837699;
  public static final int drawableCS = 2130837700;
  public static final int drawableCT = 2130837701;
  public static final int drawableCU = 2130837702;
  public static final int drawableCV = 2130837703;
  public static final int drawableCW = 2130837704;
  public static final int drawableCX = 2130837705;
  public static final int drawableCY = 2130837706;
  /**
   * drawableCZ ends the CD..CZ run at 2130837707, and drawableDa continues from 2130837708.
   */
  public static final int drawableCZ = 2130837707;
  public static final int drawableD = 2130837507;
  /**
   * drawableDA through drawableDD take 2130837734..2130837737, right after drawableDz and just
   * below drawableCB's 2130837738; they are listed above the lowercase D names even though their
   * values are higher.
   */
  public static final int drawableDA = 2130837734;
  public static final int drawableDB = 2130837735;
  public static final int drawableDC = 2130837736;
  public static final int drawableDD = 2130837737;
  /**
   * drawableDa through drawableDz occupy 2130837708..2130837733 in letter order, 26 values with no
   * gaps.
   */
  public static final int drawableDa = 2130837708;
  public static final int drawableDb = 2130837709;
  public static final int drawableDc = 2130837710;
  public static final int drawableDd = 2130837711;
  public static final int drawableDe = 2130837712;
  public static final int drawableDf = 2130837713;
  public static final int drawableDg = 2130837714;
  public static final int drawableDh = 2130837715;
  public static final int drawableDi = 2130837716;
  public static final int drawableDj = 2130837717;
  public static final int drawableDk = 2130837718;
  public static final int drawableDl = 2130837719;
  public static final int drawableDm = 2130837720;
  public static final int drawableDn = 2130837721;
  /**
   * drawableDo2 has the value at the o position of the Da..Dz run, 2130837708 + 14 = 2130837722,
   * between drawableDn and drawableDp.
   */
  public static final int drawableDo2 = 2130837722;
  public static final int drawableDp = 2130837723;
  public static final int drawableDq = 2130837724;
  public static final int drawableDr = 2130837725;
  public static final int drawableDs = 2130837726;
  public static final int drawableDt = 2130837727;
  public static final int drawableDu = 2130837728;
  public static final int drawableDv = 2130837729;
  public static final int drawableDw = 2130837730;
  public static final int drawableDx = 2130837731;
  public static final int drawableDy = 2130837732;
  public static final int drawableDz = 2130837733;
  /**
   * drawableE through drawableZ resume the single-letter block at 2130837508..2130837529, so
   * drawableZ = 2130837504 + 25 and the next value up belongs to drawableCapA.
   */
  public static final int drawableE = 2130837508;
  public static final int drawableF = 2130837509;
  public static final int drawableG = 2130837510;
  public static final int drawableH = 2130837511;
  public static final int drawableI = 2130837512;
  public static final int drawableJ = 2130837513;
  public static final int drawableK = 2130837514;
  public static final int drawableL = 2130837515;
  public static final int drawableM = 2130837516;
  public static final int drawableN = 2130837517;
  public static final int drawableO = 2130837518;
  public static final int drawableP = 2130837519;
  public static final int drawableQ = 2130837520;
  public static final int drawableR = 2130837521;
  public static final int drawableS = 2130837522;
  public static final int drawableT = 2130837523;
  public static final int drawableU = 2130837524;
  public static final int drawableV = 2130837525;
  public static final int drawableW = 2130837526;
  public static final int drawableX = 2130837527;
  public static final int drawableY = 2130837528;
  public static final int drawableZ = 2130837529;
}
