/*
 * Start screen that shows two logo animations and an optional prompt image until a key arrives or
 * four seconds pass, then replaces the owner's scene with the main menu. mapKey only records the
 * press, and the switch happens on the next update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import source.GameController;

public final class SplashScreen
  extends LayoutNode
{
  private boolean keyPressed;
  private Animation logoTop;
  private Animation logoBottom;
  private Image pressKeyImage;
  private long startTime;
  private GameScreen owner;
  
  public SplashScreen(GameScreen owner)
  {
    this.owner = owner;
    
    logoTop = new Animation(GameController.getResources(), 177);
    logoBottom = new Animation(GameController.getResources(), 175);
    
    try
    {
      pressKeyImage = Image.createImage("/pressanykey.png");
    }
    catch (Exception localException)
    {
      System.out.println("No pressanykey.png in /res/");
    }
    
    startTime = System.currentTimeMillis();
  }
  
  public final int mapKey(int aKeyCode)
  {
    keyPressed = true;
    return aKeyCode;
  }
  
  public final void update()
  {
    // Leave the splash after a key press or after four seconds
    if ((!keyPressed) && 
      (System.currentTimeMillis() - startTime <= 4000L)) {
      return;
    }
    owner.currentScene = new MainMenuScreen(0, 0, GameController.getCanvasWidth(), GameController.getCanvasHeight(), owner);
    
    // The new menu gets its first update within this same call.
    owner.currentScene.update();
  }
  
  public final void paint(Graphics aGraphics)
  {
    owner.hud.paintCorners(aGraphics);
    
    logoBottom.drawAt(aGraphics, GameController.getCanvasWidth() / 2 - 70, 20);
    logoTop.drawAt(aGraphics, GameController.getCanvasWidth() / 2 - 100, 162);
    
    if (pressKeyImage != null)
    {
      // Centred horizontally, with the image's bottom one image height above the canvas bottom;
      // e.g. a 240x320 canvas and a 100x20 image give x 70 and y 280.
      aGraphics.setClip((GameController.getCanvasWidth() - pressKeyImage.getWidth()) / 2, GameController.getCanvasHeight() - (pressKeyImage.getHeight() << 1), pressKeyImage.getWidth(), pressKeyImage.getHeight());
      aGraphics.drawImage(pressKeyImage, (GameController.getCanvasWidth() - pressKeyImage.getWidth()) / 2, GameController.getCanvasHeight() - (pressKeyImage.getHeight() << 1), 0);
    }
  }
}
