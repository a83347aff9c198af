package unnamed;

import java.util.Hashtable;

/**
 * Holds the hints of one level, keyed by the column that shows them, plus the hint texts.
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
	private Hashtable byColumn = new Hashtable();
	private boolean loaded = false;
	private TileTypes current = null;
	
	/**
	 * Only level numbers 1, 3, 4, 6 and 11 add entries. Any other number adds nothing and leaves
	 * loaded false. Entries accumulate across calls, and an entry with the same column replaces
	 * the earlier one.
	 */
	public final boolean loadLevel(int level) {
		loaded = true;
		TileTypes l = null;
		
		switch (level) {
			case 1:
				l = new TileTypes(this);
				l.column = 7;
				l.textIndex = 0;
				// The key is the column boxed as an Integer, matching the lookup in select.
				byColumn.put(new Integer(l.column), l);
				l = new TileTypes(this);
				l.column = 11;
				l.textIndex = 1;
				byColumn.put(new Integer(l.column), l);
				l = new TileTypes(this);
				l.column = 28;
				l.textIndex = 2;
				l.setCell(37, 5);
				byColumn.put(new Integer(l.column), l);
				l = new TileTypes(this);
				l.column = 13;
				l.textIndex = 3;
				l.setCell(22, 5);
				byColumn.put(new Integer(l.column), l);
				l = new TileTypes(this);
				l.column = 19;
				l.textIndex = 4;
				l.setCell(29, 5);
				byColumn.put(new Integer(l.column), l);
				return true;
			case 3:
				l = new TileTypes(this);
				l.column = 2;
				l.textIndex = 5;
				l.setCell(7, 12);
				byColumn.put(new Integer(l.column), l);
				l = new TileTypes(this);
				l.column = 48;
				l.textIndex = 6;
				l.setCell(55, 8);
				byColumn.put(new Integer(l.column), l);
				return true;
				
			case 4:
				l = new TileTypes(this);
				l.column = 16;
				l.textIndex = 7;
				l.setCell(24, 14);
				byColumn.put(new Integer(l.column), l);
				l = new TileTypes(this);
				l.column = 66;
				l.textIndex = 8;
				l.setCell(73, 4);
				byColumn.put(new Integer(l.column), l);
				l = new TileTypes(this);
				l.column = 74;
				l.textIndex = 9;
				l.setCell(77, 12);
				byColumn.put(new Integer(l.column), l);
				return true;
			case 6:
				l = new TileTypes(this);
				l.column = 49;
				l.textIndex = 10;
				l.setCell(56, 19);
				byColumn.put(new Integer(l.column), l);
				return true;
			case 11:
				l = new TileTypes(this);
				l.column = 8;
				l.textIndex = 11;
				l.setCell(14, 28);
				byColumn.put(new Integer(l.column), l);
				l = new TileTypes(this);
				l.column = 65;
				l.textIndex = 12;
				l.setCell(68, 44);
				byColumn.put(new Integer(l.column), l);
				return true;
		}
		loaded = false;
		return false;
	}
	
	/**
	 * Makes the entry of this column current and removes it from the table, so each entry can be
	 * selected only once. An empty table or an unknown id returns null and keeps the previous
	 * current entry.
	 */
	public final TileTypes select(int column) {
		if (byColumn.size() == 0) {
			return null;
		}
		TileTypes l = null;
		Integer i = new Integer(column);
		if (byColumn.containsKey(i)) {
			l = (TileTypes)byColumn.get(i);
			
			current = l;
			byColumn.remove(i);
			return l;
		}
		return null;
	}
	public final TileTypes getCurrent() {
		return current;
	}
	public final void clearCurrent() {
		byColumn.remove(this);
		current = null;
	}
	public final boolean isLoaded() {
		return loaded;
	}
	/**
	 * -1 yields null. Any other index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
	 */
	public final String[] getHints(int index) {
		if (index == -1) {
			return null;
		}
		return hints[index];
	}
}
