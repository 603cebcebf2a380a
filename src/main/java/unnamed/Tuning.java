package unnamed;

/**
 * Gameplay constants. The fields are static and not final, so any code can change them at runtime.
 */
public final class Tuning
{
  public static short startFrame = 33;
  
  public static int spawnGap = 12;
  public static int spawnDelay = 15;
  public static int startDelay = 0;
  public static int wobbleRange = 30;
  public static int minSpeed = 10;
  public static int maxSpeed = 15;
  public static int initialOffset = 0;
  public static int fallSpeed = 30;
  public static int bounceSpeed = 15;
  public static int jumpHeight = 20;
  public static int landY = 0;
  public static int gravityPull = 30;
  public static int floatHeight = 20;
  public static int turnDelay = 30;
  public static int dropLimit = -5;
  public static int ceilingY = 30;
  public static int scrollStep = 5;
  public static int shotDelay = 15;
  public static int restTime = 0;
  public static int pivotX = 74;
  public static int maxX = 200;
  public static int maxY = 200;
  public static int leftBound = 35;
  public static int centerX = 50;
  public static int rightBound = 75;
  public static int originX = 0;
  public static int homeY = 30;
  public static int trackLength = 100;
  public static int trackEnd = 175;
  public static int trackSpeed = -6;
  public static int orbitDelay = 30;
  public static int orbitLength = 100;
  public static int orbitEnd = 175;
  public static int orbitSpeed = -6;
  public static int exitDelay = 30;
  public static int dashLength = 150;
  public static int dashEnd = 200;
  public static int dashStart = 0;
  public static int hopDelay = 40;
  public static int hopLength = 200;
  public static int hopEnd = 350;
  public static int hopInterval = 40;
  public static int glideLength = 200;
  public static int glideEnd = 350;
  public static int glideInterval = 40;
  public static int diveLength = 150;
  public static int diveFloor = 800;
  public static int diveSpeed = -7;
  public static int diveDelay = 40;
  public static int textHeight = 28;
  public static int iconSize = 25;
  public static int labelSize = 25;
  /**
   * Used as a box centred on x: width 20 spans -10 to +10.
   */
  public static int enemyHitWidth = 20;
  public static int enemyHitHeight = 20;
  /**
   * Boss hit width, centred the same way: 16 spans -8 to +8.
   */
  public static int enemyBossHitWidth = 16;
  public static int paddingX = 250;
  public static int paddingY = 450;
  public static int spinStart = 0;
  public static int spinDelay = 40;
  public static int spinLength = 300;
  public static int spinMax = 800;
  public static int spinStep = -4;
  public static int bounceDelay = 40;
  public static int bounceLength = 250;
  public static int bounceMax = 1000;
  public static int bounceStep = -5;
  public static int floatDelay = 40;
  public static int floatStep = -4;
  public static int swingRange = 35;
  public static int swingStep = -7;
  public static int swingDelay = 35;
  public static int fadeLength = 300;
  public static int fadeEnd = 300;
  public static int fadeStep = -5;
  public static int pulseDelay = 30;
  
  public static int shooterStartValue = 9;
  public static int shooterEndValue = 20;
  /**
   * Horizontal step for the shooter's action states. It is halved when flipped at speed 50.
   */
  public static int shooterTargetX = 7;
  public static int rightTargetX = 2;
  public static int leftTargetX = 15;
  public static int bossMaxX = 200;
  /**
   * A new shooter starts here, which is at or above tier4Points, so it begins in the top tier.
   */
  public static int startPoints = 100;
  /**
   * The tiers are checked from tier1 upward and must stay strictly descending from tier4 to tier1.
   */
  public static int tier4Points = 80;
  public static int tier3Points = 60;
  public static int tier2Points = 40;
  public static int tier1Points = 20;
  /**
   * The shooter's hit box starts at -20 and is 40 wide.
   */
  public static int shooterHitWidth = 40;
  public static int shooterHitHeight = 40;
  
  public static int panelWidth = 74;
  /**
   * Equals half of panelWidth (74 / 2).
   */
  public static int dialogBoxX = 37;
  public static int dialogBoxY = 53;
  public static int dialogBoxHeight = 96;
  
  /**
   * Both tables hold 21 entries, and their last two values are equal.
   */
  public static int[] levelScores = { 40, 200, 550, 1000, 1600, 2200, 3600, 6500, 11000, 16000, 18000, 24000, 32000, 42000, 60000, 75000, 90000, 120000, 160000, 220000, 220000 };
  public static int[] levelCosts = { 195, 430, 800, 1140, 1410, 1870, 2985, 5245, 8750, 10775, 5100, 11850, 18400, 26550, 33250, 23500, 26400, 33400, 37400, 49400, 49400 };
  
  public static short[] offsets = { -1, -4 };
  public static short tileWidth = 16;
  public static short tileHeight = 16;
  public static short tileDepth = 10;
  public static short tileOffset = 581;
  public static short hudMarginX = 35;
  public static short bonusB = 18;
  public static short bonusC = 2;
  public static short digitSpacing = 14;
  public static short roomTop = 0;
  public static short textX = 55;
  public static short textY = 65;
  public static short stepOffsetX = 50;
  public static short flashDelay = 20;
  public static short flashLength = 20;
  public static short flashMax = 100;
  public static short flashEnd = 80;
  public static short blinkDelay = 50;
  public static short blinkLength = 75;
  public static int maskHigh = -469762048;
  public static int maskLow = -1073740897;
  
  public Tuning() {}
}
