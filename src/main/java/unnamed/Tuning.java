/*
 * Holds tunable numbers as public static, non-final fields, so any code can change them at run
 * time and readers see the new value on their next read. The shown actors read enemyHitWidth and
 * enemyBossHitWidth when loading. The shooter reads its values and the point tiers when it loads
 * and whenever it picks a track.
 */
package unnamed;

public final class Tuning
{
  public static short startFrame = 33;
  
  /**
   * The Start, End, Target and Width values follow one naming pattern per type number; the shown
   * actor classes take their hit widths from enemyHitWidth, enemyBossHitWidth and shooterHitWidth
   * instead.
   */
  public static int type1043Start = 12;
  public static int type1043End = 15;
  public static int type1043Target = 0;
  public static int type1043Width = 30;
  public static int type1044Start = 10;
  public static int type1044End = 15;
  public static int type1044Target = 0;
  public static int fallSpeed = 30;
  public static int type1046Start = 15;
  public static int type1046End = 20;
  public static int type1046Target = 0;
  public static int type1046Width = 30;
  public static int type1045Start = 20;
  public static int type1045End = 30;
  public static int type1045Target = -5;
  public static int type1045Width = 30;
  public static int type1048Start = 5;
  public static int type1048End = 15;
  public static int type1048Target = 0;
  public static int type1048Width = 74;
  public static int type1056Start = 200;
  public static int type1056End = 200;
  public static int type1056Width = 35;
  public static int type1051Start = 50;
  public static int type1051End = 75;
  public static int type1051Target = 0;
  public static int type1051Width = 30;
  public static int type1052Start = 100;
  public static int type1052End = 175;
  public static int type1052Target = -6;
  public static int type1052Width = 30;
  public static int type1053Start = 100;
  public static int type1053End = 175;
  public static int type1053Target = -6;
  public static int type1053Width = 30;
  public static int type1050Start = 150;
  public static int type1050End = 200;
  public static int type1050Target = 0;
  public static int type1050Width = 40;
  public static int type1064Start = 200;
  public static int type1064End = 350;
  public static int type1064Width = 40;
  public static int type1065Start = 200;
  public static int type1065End = 350;
  public static int type1065Width = 40;
  public static int type1066Start = 150;
  public static int type1066End = 800;
  public static int type1066Target = -7;
  public static int type1066Width = 40;
  public static int type1071Width = 28;
  public static int type1072Width = 25;
  public static int type1070Width = 25;
  /**
   * Full hit span for EnemyActor type 1041; an unsigned shift halves it for the left offset, so 20
   * gives x-10 to x+10.
   */
  public static int enemyHitWidth = 20;
  public static int type1042Width = 20;
  /**
   * Same use for EnemyActor type 1054: 16 gives a span of x-8 to x+8.
   */
  public static int enemyBossHitWidth = 16;
  public static int type1067Start = 250;
  public static int type1067End = 450;
  public static int type1067Target = 0;
  public static int type1067Width = 40;
  public static int type1068Start = 300;
  public static int type1068End = 800;
  public static int type1068Target = -4;
  public static int type1068Width = 40;
  public static int type1069Start = 250;
  public static int type1069End = 1000;
  public static int type1069Target = -5;
  public static int type1069Width = 40;
  public static int type1049Target = -4;
  public static int type1049Width = 35;
  public static int type1073Target = -7;
  public static int type1073Width = 35;
  public static int type1059Start = 300;
  public static int type1059End = 300;
  public static int type1059Target = -5;
  public static int type1059Width = 30;
  
  /**
   * Passed to setStartValue and setEndValue when the shooter loads.
   */
  public static int shooterStartValue = 9;
  public static int shooterEndValue = 20;
  /**
   * Per-update forward step the shooter takes in states 1, 2 and 11; when flipped, the shooter's
   * speed of 50 scales it down to 3.
   */
  public static int shooterTargetX = 7;
  public static int rightTargetX = 2;
  public static int leftTargetX = 15;
  public static int farRange = 200;
  /**
   * Initial pointsLeft for the shooter; since 100 is at least tier4Points, it starts in the group
   * based at track 1.
   */
  public static int startPoints = 100;
  /**
   * The thresholds are tested from tier1 upward with <, so they must stay ascending. With these
   * values, 80 and above uses base track 1, 60-79 base 6, 40-59 base 11, 20-39 base 16 and below
   * 20 base 21.
   */
  public static int tier4Points = 80;
  public static int tier3Points = 60;
  public static int tier2Points = 40;
  public static int tier1Points = 20;
  /**
   * Shooter hit span, centred with -width/2, so 40 gives x-20 to x+20.
   */
  public static int shooterHitWidth = 40;
  public static int nearRange = 40;
  
  public static int panelWidth = 74;
  public static int dialogBoxX = 37;
  public static int dialogBoxY = 53;
  public static int dialogBoxHeight = 96;
  
  /**
   * Both level tables hold 21 entries, and in each one the last value repeats the one before it.
   */
  public static int[] levelScores = { 40, 200, 550, 1000, 1600, 2200, 3600, 6500, 11000, 16000, 18000, 24000, 32000, 42000, 60000, 75000, 90000, 120000, 160000, 220000, 220000 };
  public static int[] levelCosts = { 195, 430, 800, 1140, 1410, 1870, 2985, 5245, 8750, 10775, 5100, 11850, 18400, 26550, 33250, 23500, 26400, 33400, 37400, 49400, 49400 };
  
  public static short[] offsets = { -1, -4 };
  public static short tileWidth = 16;
  public static short tileHeight = 16;
  public static short tileDepth = 10;
  public static short tileOffset = 581;
  public static short hudMarginX = 35;
  public static short hudBarY = 18;
  public static short digitY = 2;
  public static short digitSpacing = 14;
  public static short roomTop = 0;
  public static short textX = 55;
  public static short textY = 65;
  public static short stepOffsetX = 50;
  public static short stepOffsetY = 20;
  public static short hitBoxX = 20;
  public static short hitBoxWidth = 100;
  public static short jumpOffset = 80;
  public static short raisedOffset = 50;
  public static short blinkLength = 75;
  public static int maskHigh = -469762048;
  public static int maskLow = -1073740897;
  
  public Tuning() {}
}
