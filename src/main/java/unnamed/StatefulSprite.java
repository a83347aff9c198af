/*
 * A TapButton that shows one of three images according to its state. setStateImages creates the
 * image widget, can resize the button to the first image, and aligns the widget inside it.
 * setState then swaps the image each time the inherited state changes.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A TapButton that swaps its displayed image according to its state.
 */
public class StatefulSprite extends TapButton {
    private ImageWidget sprite;
    private Image[] stateImages;
    private boolean fitToImage;

    public StatefulSprite(MenuScreen screen, boolean autoSize) {
        super(screen);
        this.sprite = null;
        this.stateImages = null;
        this.fitToImage = false;
        this.stateImages = new Image[3];
        this.fitToImage = autoSize;
    }

    public final void setStateImages(Image idleImage, Image activeImage, Image doneImage) {
        this.stateImages[0] = idleImage;
        this.stateImages[1] = activeImage;
        this.stateImages[2] = doneImage;
        // setState dereferences sprite, so this must run before any state change.
        this.sprite = new ImageWidget(this.host);
        this.sprite.setImage(this.stateImages[0]);
        if (this.fitToImage) {
            this.setBounds(0, 0, this.sprite.getWidth(), this.sprite.getHeight());
        }
        this.addAligned(this.sprite, 3);
    }

    protected final void setState(int state) {
        super.setState(state);
        switch (this.state) {
            case 0: {
                // Swapping without resizing keeps the bounds; a state outside 0 to 2 leaves the
                // current image.
                this.sprite.setImageNoResize(this.stateImages[0]);
                break;
            }
            case 1: {
                this.sprite.setImageNoResize(this.stateImages[1]);
                break;
            }
            case 2: {
                this.sprite.setImageNoResize(this.stateImages[2]);
                break;
            }
        }
    }
}
