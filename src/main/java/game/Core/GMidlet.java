/*
 * Entry point that builds the single game view on the first startApp, gives it an exit command
 * handled by the view's AppController, shows it and runs its loop on a new thread; quit later ends
 * the application.
 */
package game.Core;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GMidlet extends MIDlet
{

  private Thread gameThread = null;
  private GameView gameView = null;
  private Display display = null;
  /**
   * Set by startApp; openUrl reads it, so openUrl must not be called before the first start.
   */
  private static GMidlet instance = null;

  public void startApp() 
  {
	
		instance = this; 
		
    // Guarded so a resume after pauseApp keeps the running view and thread instead of building new
    // ones.
    if (gameView == null ) 
    {
      gameView  = GameView.getInstance();
      gameView.setMidlet(this);
      gameThread = new Thread(gameView);
      display = Display.getDisplay(this);
      Displayable view = gameView;
      view.addCommand( new Command("", Command.EXIT, 0));
      view.setCommandListener(GameView.peekInstance().getGame());
      display.setCurrent(view);

      gameThread.start();
     
    }
   
  }
  public static void openUrl(String url)
	{
        try
		  { 
          instance.platformRequest(url);
        }
        catch (ConnectionNotFoundException ex)
        {           
        }
  }
  public void pauseApp() {}
  public void destroyApp(boolean unconditional) {}

  public final void quit() 
  {
    gameThread = null;
    notifyDestroyed(); 
  }
}
