package unnamed;

/**
 * The constructor sets nothing. next links glyphs into a singly linked chain.
 */
final class FontGlyph 
{
	FontGlyph next;
    public char character;
    public int offsetX;
    public int offsetY;
    public int pixelWidth;
    public int advance;

	FontGlyph(BitmapFont font) {
    }
}
