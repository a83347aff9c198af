package unnamed;

import java.util.Hashtable;

/**
 * Holds tile entries for one level, keyed by tileId, plus the tutorial hint texts.
 */
public final class TutorialHints {
	/**
	 * Each row is one hint, split into display lines. getHints picks the row by its argument, from
	 * 0 to 12.
	 */
	private String[][] hints = {
			{"Watch out for traps!", "You have to help Crazy", "Hamster and neutralize", "traps on his way.", "(Tap to continue)"}, 
			{"You can choose tools ", "by tapping icons on hud."}, 
			{"You are collecting fruits", "to gather supplies."}, 
			{"Tap on the bridge icon at", "the bottom of the screen.", "Next tap on the gap."},
			{"You will need a fire", "extinguisher to put out", "a fire."}, 
			{"To get through the", "river you have to", "use a boat."}, 
			{"To jump onto a higher", "platform or jump over", "snares and other", "obstacles you have to", "use the trampoline."}, 
			{"Some of them can be", "evaded by climbing","a ladder to another", "platform."}, 
			{"Parachute is used to", "soften the fall from", "a great height."}, 
			{"You can extend the flight", "of the hamster by using", "the hair drier before", "the trampoline."}, 
			{"To change direction of", "Crazy Hamster use the", "bumper."}, 
			{"You can slide down the", "slopes using skis. Put", "them on at the first flag."}, 
			{"Put on the skates to slide", "across the frozen waters."},
	};
	private Hashtable levels = new Hashtable();
	private boolean loaded = false;
	private TileTypes current = null;
	
	/**
	 * Only level numbers 1, 3, 4, 6 and 11 add entries. Any other number adds nothing and leaves
	 * loaded false. Entries accumulate across calls, and an entry with the same tileId replaces
	 * the earlier one.
	 */
	public final boolean loadLevel(int level) {
		loaded = true;
		TileTypes l = null;
		
		switch (level) {
			case 1:
				l = new TileTypes(this);
				l.tileId = 7;
				l.layer = 0;
				// The key is the tileId boxed as an Integer, matching the lookup in selectLevel.
				levels.put(new Integer(l.tileId), l);
				l = new TileTypes(this);
				l.tileId = 11;
				l.layer = 1;
				levels.put(new Integer(l.tileId), l);
				l = new TileTypes(this);
				l.tileId = 28;
				l.layer = 2;
				l.setCell(37, 5);
				levels.put(new Integer(l.tileId), l);
				l = new TileTypes(this);
				l.tileId = 13;
				l.layer = 3;
				l.setCell(22, 5);
				levels.put(new Integer(l.tileId), l);
				l = new TileTypes(this);
				l.tileId = 19;
				l.layer = 4;
				l.setCell(29, 5);
				levels.put(new Integer(l.tileId), l);
				return true;
			case 3:
				l = new TileTypes(this);
				l.tileId = 2;
				l.layer = 5;
				l.setCell(7, 12);
				levels.put(new Integer(l.tileId), l);
				l = new TileTypes(this);
				l.tileId = 48;
				l.layer = 6;
				l.setCell(55, 8);
				levels.put(new Integer(l.tileId), l);
				return true;
				
			case 4:
				l = new TileTypes(this);
				l.tileId = 16;
				l.layer = 7;
				l.setCell(24, 14);
				levels.put(new Integer(l.tileId), l);
				l = new TileTypes(this);
				l.tileId = 66;
				l.layer = 8;
				l.setCell(73, 4);
				levels.put(new Integer(l.tileId), l);
				l = new TileTypes(this);
				l.tileId = 74;
				l.layer = 9;
				l.setCell(77, 12);
				levels.put(new Integer(l.tileId), l);
				return true;
			case 6:
				l = new TileTypes(this);
				l.tileId = 49;
				l.layer = 10;
				l.setCell(56, 19);
				levels.put(new Integer(l.tileId), l);
				return true;
			case 11:
				l = new TileTypes(this);
				l.tileId = 8;
				l.layer = 11;
				l.setCell(14, 28);
				levels.put(new Integer(l.tileId), l);
				l = new TileTypes(this);
				l.tileId = 65;
				l.layer = 12;
				l.setCell(68, 44);
				levels.put(new Integer(l.tileId), l);
				return true;
		}
		loaded = false;
		return false;
	}
	
	/**
	 * Makes the entry with this tileId current and removes it from the table, so each entry can be
	 * selected only once. An empty table or an unknown id returns null and keeps the previous
	 * current entry.
	 */
	public final TileTypes select(int column) {
		if (levels.size() == 0) {
			return null;
		}
		TileTypes l = null;
		Integer i = new Integer(column);
		if (levels.containsKey(i)) {
			l = (TileTypes)levels.get(i);
			
			current = l;
			levels.remove(i);
			return l;
		}
		return null;
	}
	public final TileTypes getCurrent() {
		return current;
	}
	public final void clearCurrent() {
		levels.remove(this);
		current = null;
	}
	public final boolean isLoaded() {
		return loaded;
	}
	/**
	 * -1 yields null. Any other index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
	 */
	public final String[] getHints(int level) {
		if (level == -1) {
			return null;
		}
		return hints[level];
	}
}
