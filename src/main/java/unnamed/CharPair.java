/*
 * Stores two chars and an int weight, chained through next.
 */
package unnamed;

final class CharPair {
	
	CharPair next;
	public char first;
	public char second;
	public int weight;

	CharPair(BitmapFont font) {
	}
}
