/*
 * Keeps a fixed set of three media player slots and frees them in releaseAll. For each filled slot
 * it stops a started player, deallocates it, closes it if it is not already closed, and empties
 * the slot.
 */
package game.Core;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPool implements PlayerListener
{
  private static final SoundPool instance = new SoundPool();

  private Player[] players = null;
  private int activeSlot = -1;  

  private SoundPool()
  {
    players = new Player[3];
  }  
  
  public static SoundPool getInstance()
  {
    return instance;
  }

  public final void playerUpdate(Player player, String event, Object eventData)
  {
  }

  public final void setSlot(int slot)
  {
  }

  public final void releaseAll()
  {
    for (int slot = 0; slot < players.length; ++slot)
    {
      if (players[slot] != null)
      {
        if (players[slot].getState() == Player.STARTED)
        {
          try
          {
            players[slot].stop();
          }
          catch (MediaException e)
          {
            e.printStackTrace();
          }
        }
        players[slot].deallocate();

        // Deallocating leaves the player open, so close is still needed; the check skips players
        // that are already closed.
        if (players[slot].getState() != Player.CLOSED)
        {
          players[slot].close();
        }

        players[slot] = null;
      }
    }
  }


}
