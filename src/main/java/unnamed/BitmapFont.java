/*
 * Loads a bitmap font from an XML resource by acting as its own SAX handler, then measures and
 * draws strings by copying glyph rectangles out of one atlas image. Parsing fills two 255-bucket
 * chained hash tables, one of glyphs and one of kerning pairs, and raises lineHeight to the
 * tallest glyph seen. stringWidth and drawString walk a string with the same advance rule: glyph
 * width minus the kerning toward the next character. Parse and image errors are logged, not
 * thrown, so a font can come out partly filled.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class BitmapFont
	extends DefaultHandler
	implements Font {

	private Image fontImage;
	private FontGlyph[] glyphs;
	private CharPair[] kerningPairs;
	private int lineHeight;

	public BitmapFont(String fileName) {
		InputStream in = null;
		try {
			SAXParserFactory fac = SAXParserFactory.newInstance();
			// A non-validating, non-namespace-aware parser reports element names as written in
			// qName, which is what startElement matches on.
			fac.setValidating(false);
			fac.setNamespaceAware(false);
			SAXParser parser = fac.newSAXParser();
			in = getClass().getResourceAsStream(fileName);
			parser.parse(new InputSource(in), this);
		} catch (IOException e) {
			Logger.error(e, "io exception while parsing " + fileName);
		} catch (ParserConfigurationException e) {
			Logger.error(e, "Failed to create parser for " + fileName);
		} catch (SAXException e) {
			Logger.error(e, "Failed to parse " + fileName);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.error(e, "Failed to close " + fileName);
				}
			}
		}
	}

	public int stringWidth(String str) {
		int len = str.length();
		int totalWidth = 0;
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			FontGlyph glyph = findGlyph(c);

			// Kerning looks ahead to the next character, so the last character gets none. For "AV"
			// with widths 10 and 9 and a stored distance of 2, the total is (10 - 2) + 9 = 17.
			int kerning = 0;
			if (i < len - 1) {
				char c2 = str.charAt(i + 1);
				kerning = getKerning(c, c2);
			}

			if (glyph == null) {
				totalWidth += 12;
			} else {
				totalWidth += (glyph.width - kerning);
			}
		}
		return totalWidth;

	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void drawString(Graphics g, String str, int left, int top, int anchor) {
		// Horizontal anchors shift left by the full or half string width, and vertical ones shift
		// up by the full or half lineHeight. BASELINE only logs a warning and draws as if anchored
		// at the top.
		if ((anchor & Graphics.RIGHT) != 0) {
			int width = stringWidth(str);
			left -= width;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			int width = stringWidth(str);
			left -= width / 2;
		}

		if ((anchor & Graphics.BOTTOM) != 0) {
			top -= lineHeight;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			top -= lineHeight / 2;
		} else if ((anchor & Graphics.BASELINE) != 0) {
			Logger.warn("Baseline not supported in bitmap fonts");
		}

		int len = str.length();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			FontGlyph glyph = findGlyph(c);
			int kerning = 0;
			// A missing glyph draws an outline box half a line wide and advances by that width,
			// with no kerning.
			if (glyph == null) {
				g.drawRect(left, top, lineHeight / 2, lineHeight);
				left += lineHeight / 2;
			} else {
				g.drawRegion(fontImage, glyph.x, glyph.y, glyph.width,
						glyph.height, 0, left, top, Graphics.TOP | Graphics.LEFT);
				if (i < len - 1) {
					char c2 = str.charAt(i + 1);
					kerning = getKerning(c, c2);
				}
				left += (glyph.width - kerning);
			}
		}
	}

	public void startElement(String uri, String name, String qName, Attributes attributes) {
		// The characters and kerning elements allocate the tables, so each must open before its
		// char or pair children.
		if (qName.equals("characters")) {
			glyphs = new FontGlyph[255];
		} else if (qName.equals("kerning")) {
			kerningPairs = new CharPair[255];
		} else if (qName.equals("char")) {
			// The width is also the advance, and the height counts for lineHeight.
			int codePoint = getIntAttribute(attributes, "code");
			int x = getIntAttribute(attributes, "x");
			int y = getIntAttribute(attributes, "y");
			int width = getIntAttribute(attributes, "width");
			int height = getIntAttribute(attributes, "height");
			FontGlyph glyph = new FontGlyph(this);
			glyph.character = (char) codePoint;
			glyph.x = x;
			glyph.y = y;
			glyph.width = width;
			glyph.height = height;
			if (glyph.height > lineHeight) {
				lineHeight = glyph.height;
			}
			// New entries go to the head of their bucket, so a later duplicate code shadows an
			// earlier one in findGlyph. Codes 45 and 300 both land in bucket 45.
			int index = codePoint % 255;
			if (glyphs[index] != null) {
				glyph.next = glyphs[index];
			}
			glyphs[index] = glyph;
		} else if (qName.equals("pair")) {
			int left = getIntAttribute(attributes, "left");
			int right = getIntAttribute(attributes, "right");
			int weight = getIntAttribute(attributes, "distance");
			CharPair pair = new CharPair(this);
			pair.first = (char) left;
			pair.second = (char) right;
			pair.weight = weight;
			// Since 65536 leaves remainder 1 modulo 255, for first below 32768 the bucket is
			// (first + second) mod 255. For left 65 and right 86 that is 151, so a pair and its
			// reverse share a bucket.
			int hash = (pair.first << 16 | pair.second) % 255;
			if (kerningPairs[hash] != null) {
				pair.next = kerningPairs[hash];
			}
			kerningPairs[hash] = pair;
		} else if (qName.equals("GLFont")) {
			// The image path is the linkedFile attribute under /fonts/. If loading fails,
			// fontImage stays null.
			String imageUrl = "/fonts/" + attributes.getValue("linkedFile");
			try {
				Logger.trace("Loading glyphs images " + imageUrl);
				fontImage = Image.createImage(imageUrl);
			} catch (IOException e) {
				Logger.error(e, "failed to load glyph image " + imageUrl);
			}
		}
	}

	private FontGlyph findGlyph(char c) {
		int index = c % 255;
		for (FontGlyph glyph = glyphs[index]; glyph != null; glyph = glyph.next) {
			if (glyph.character == c) {
				return glyph;
			}
		}
		// The warning is logged on every miss, so each measure or draw of an unmapped character
		// logs again.
		Logger.warn("glyph  \\u" + Integer.toHexString(c) + " not found");
		return null;
	}

	private int getKerning(char c1, char c2) {
		// If no kerning element was parsed, every pair kerns by 0.
		if (kerningPairs == null) {
			return 0;
		}
		int index = (c1 << 16 | c2) % 255;
		for (CharPair pair = kerningPairs[index]; pair != null; pair = pair.next) {
			if (pair.first == c1 && pair.second == c2) {
				return pair.weight;
			}
		}
		return 0;
	}

	private static int getIntAttribute(Attributes attributes, String name) {
		// A missing or non-numeric attribute makes parseInt throw NumberFormatException, which
		// none of the constructor's catch clauses handle.
		return Integer.parseInt(attributes.getValue(name));
	}
}
