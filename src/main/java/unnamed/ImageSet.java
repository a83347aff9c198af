package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Holds a table of images together with a single image.
 *
 */
public final class ImageSet {
    /**
     * Only the table is created here. icon stays null until assigned.
     */
    Hashtable images;
    Image icon;

	public ImageSet() {
        this.images = new Hashtable();
    }
}
