/*
 * Holds one media player for background music. load builds it from a bundled resource and
 * registers this object as its listener, and play and stop drive it. When the track ends,
 * playerUpdate rewinds and restarts it, so the music keeps repeating.
 */
package game.Core;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements PlayerListener
{

  private Player player = null;
  private static MusicPlayer instance = new MusicPlayer();


  public MusicPlayer() {};  

  public static MusicPlayer getInstance()
  {
    return instance;
  }  
 
  public final void stop() throws MediaException
  {
    // Without a loaded player, stop, play and loopForever do nothing.
    if (player != null)
    {
      player.stop();
    }
  }

  public final void play() throws MediaException
  {
    if (player != null)
    {      
      player.start();
    }
  }

  public final void loopForever(int count)
  {
    if (player != null)
    {
      // A loop count of -1 asks the player to repeat without end.
      player.setLoopCount(-1);
    }
  }

  /**
   * IO and media errors during loading are printed and swallowed, so callers see no exception from
   * here.
   */
  public final void load(String path, String mimeType) throws MediaException, IOException
  {
    try
    {
      InputStream is = getClass().getResourceAsStream(path);
      player = Manager.createPlayer(is, mimeType);

      if (player == null)
      {
        return;
      }
      player.addPlayerListener(this);

      player.prefetch();
      player.realize();
      is.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (MediaException e)
    {
      e.printStackTrace();
    }
  }

  public final void playerUpdate(Player player, String event, Object eventData)
  {
    if (player != null)
    {
      if (event == PlayerListener.END_OF_MEDIA)
      {
        try
        {
          player.setMediaTime(0);
          player.start();
        }
        catch (MediaException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
