/*
 * Full-screen canvas that runs the game loop on its own thread: each frame it measures the elapsed
 * seconds, asks the AppController to update and paint, then flushes the off-screen buffer. Pointer
 * and key callbacks forward to the same controller. They share the view's monitor with the frame
 * step, so an event never lands in the middle of an update or paint.
 */
package game.Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.AppController;

public final class GameView extends GameCanvas implements Runnable 
{
  private static GameView instance = null;
  private GMidlet midlet;
  private boolean running = true;
  /**
   * Only the low 32 bits of the clock are kept; the difference of two such values stays right
   * across wraparound as long as frames are less than about 24 days apart.
   */
  private int lastTime = (int)System.currentTimeMillis();
  private AppController game;

  public static GameView getInstance() 
  {
    if ( instance == null ) 
    { 
      instance = new GameView();
    }
    return instance;
  }

  private GameView()
  {
    super(false);
    setFullScreenMode(true);
    game = new AppController();
  }
  public final AppController getGame() {
    return game;
  } 

  public static GameView peekInstance()
  {
    return instance;
  }


  public final void setMidlet(GMidlet midlet) 
  {
    this.midlet = midlet;
  }
  /**
   * The loop sees running false and stops after the frame in progress.
   */
  public final void exit()
  {
    midlet.quit();
    running = false;
  }

  public final synchronized void pointerPressed(int x, int y)
  {
    game.pointerPressed(x,y);
    
  }

  public final synchronized void pointerReleased(int x, int y)
  {
    game.pointerReleased(x,y);
  }
  public final synchronized void pointerDragged(int x, int y)
  {
    game.pointerDragged(x,y);
  }

  // Digit keys and the matching QWERTY letters map to key codes 1..10 (0 is 10)
  protected final synchronized void keyPressed(int c)
  {
    System.out.println("keyPressed " + c);
    switch(c)
    {
      case '1':
      case 'r':
        game.keyPressed(1);
        break;
      case '2':
      case 't':
        game.keyPressed(2);
        break;
      case '3':
      case 'z':
      case 'y':
        game.keyPressed(3);
        break;
      case '4':
      case 'f':
        game.keyPressed(4);
        break;
      case '5':
      case 'g':
        game.keyPressed(5);
        break;
      case '6':
      case 'h':
        game.keyPressed(6);
        break;
      case '7':
      case 'v':
        game.keyPressed(7);
        break;

      case '8':
      case 'b':
        game.keyPressed(8);
        break;
      case '9':
      case 'n':
        game.keyPressed(9);
        break;
       case '0':
      case 'm':
        game.keyPressed(10);
        break;
      // Any other key code, including uppercase letters, is ignored.
      default:

    };
  }
  protected final synchronized void keyReleased(int c)
  {
  }

  public final void hideNotify()
  {
    if (game != null)
    {
      game.onVisibilityChanged(1);
    }
  }
   public final void showNotify()
  {
     // Resetting the clock on return keeps the time spent hidden out of the next frame's delta.
     lastTime = (int)System.currentTimeMillis();
     if (game != null)
    {
      game.onVisibilityChanged(0);
    }
  }
  public final void run()
  {
    while (running)
    {
      synchronized (this)
      {
        int currentTime = (int)System.currentTimeMillis();
        // Example: frames 16 ms apart give 16 / 1000 = 0.016 seconds.
        float deltaTime = (currentTime - lastTime) / 1000.0f;
        game.update(deltaTime);
        lastTime = currentTime;

        Graphics g = getGraphics();
        game.paint(g);
      }
      // Outside the lock: flushGraphics waits for the display's event thread, which may be
      // waiting for this lock to deliver a pointer event.
      flushGraphics();
    }
  }
}
