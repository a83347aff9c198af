/*
 * Lists the resource paths of the game's audio: 34 sound effects and one music track. Entries are
 * reached by array index, so inserting or reordering paths shifts the index of every later entry.
 */
package game.Core;

public final class SoundPaths
{
  /**
   * Entries are sorted by file name; for example, flying.aac is index 7 and the last entry,
   * wrong_tool_2.aac, is index 33.
   */
  public static final String[] SFX_PATHS =
  {
    "/audio/sfx/bridge_1.aac",
    "/audio/sfx/bridge_2.aac",
    "/audio/sfx/failing_1.aac",
    "/audio/sfx/failing_2.aac",
    "/audio/sfx/failing_3.aac",
    "/audio/sfx/fire_extinguisher_1.aac",
    "/audio/sfx/fire_extinguisher_2.aac",
    "/audio/sfx/flying.aac",
    "/audio/sfx/fruit_1.aac",
    "/audio/sfx/fruit_2.aac",
    "/audio/sfx/hair_dryer_1.aac",
    "/audio/sfx/hair_dryer_2.aac",
    "/audio/sfx/hitting_1.aac",
    "/audio/sfx/hitting_2.aac",
    "/audio/sfx/jumping_1.aac",
    "/audio/sfx/jumping_2.aac",
    "/audio/sfx/jumping_long.aac",
    "/audio/sfx/ladder_1.aac",
    "/audio/sfx/ladder_2.aac",
    "/audio/sfx/lose_strong.aac",
    "/audio/sfx/lose_weak.aac",
    "/audio/sfx/menu_ok1.aac",
    "/audio/sfx/menu_ok2.aac",
    "/audio/sfx/parachuting.aac",
    "/audio/sfx/sailing.aac",
    "/audio/sfx/skating.aac",
    "/audio/sfx/skiing.aac",
    "/audio/sfx/start_strong.aac",
    "/audio/sfx/start_weak.aac",
    "/audio/sfx/tool_default.aac",
    "/audio/sfx/win_strong.aac",
    "/audio/sfx/win_weak.aac",
    "/audio/sfx/wrong_tool_1.aac",
    "/audio/sfx/wrong_tool_2.aac",
  };

  public static final String[] MUSIC_PATHS =
  {
    "/audio/music.mid",
  };
}
