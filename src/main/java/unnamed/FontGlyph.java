/*
 * Holds one character's x, y, width and height, chained to another glyph through next.
 */
package unnamed;

final class FontGlyph 
{
	FontGlyph next;
    public char character;
    public int y;
    public int width;
    public int height;
    public int x;

	FontGlyph(BitmapFont font) {
    }
}
