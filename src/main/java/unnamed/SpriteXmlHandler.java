/*
 * Fills one Animation from a sprite XML file during a SAX parse. The constructor's type picks one
 * animation name. The root element sets default timing, looping and canvas size, and only the
 * animation element with that name overrides them and collects frames. Each frame's text is an
 * image path whose directory picks an atlas and whose file name picks a sprite in it. Frames
 * gather in a Vector in document order and are copied into the Animation when that element closes;
 * if the root closes without a match, this is reported.
 */
package unnamed;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class SpriteXmlHandler extends DefaultHandler
{
    private Animation sprite;
    private AssetCache resources;
    /**
     * True only from the matching animation's start tag to its end tag; frames outside it are
     * skipped.
     */
    private boolean inAnimation = false;
    /**
     * Stays set after that animation ends, so the root end tag can tell whether a match was seen.
     */
    private boolean animationFound;
    /**
     * Holds Placement objects for the matched animation's frames until its end tag copies them
     * out.
     */
    private Vector frames = new Vector();
    /**
     * Character data since the last start tag; for a frame it holds the image path.
     */
    private String text;
    /**
     * defaultX and defaultY are the current animation's fallback frame offset; frameX and frameY
     * hold the offset of the frame being read until its end tag.
     */
    private short defaultX, defaultY, frameX, frameY;
    private String animationName;
    String fileName;

    /**
     * Several types share the name "idle" (1, 3, 4, 20, 21, 23, 25 and 27). Any other type reaches
     * the assertion and leaves animationName null, which no name attribute can equal.
     */
    public SpriteXmlHandler(Animation sprite, int type) {
        this.sprite = sprite;

        switch (type) {
            case 1:
                animationName = "idle";
                break;
            case 2:
                animationName = "extinguish";
                break;
            case 3:
                animationName = "idle";
                break;
            case 4:
            case 20:
            case 23:
            case 27:
                animationName = "idle";
                break;
            case 5:
                animationName = "waiting";
                break;
            case 6:
                animationName = "running";
                break;
            case 7:
                animationName = "diverting";
                break;
            case 8:
                animationName = "sailing";
                break;
            case 9:
                animationName = "skating";
                break;
            case 10:
                animationName = "jumping";
                break;
            case 11:
                animationName = "climbing";
                break;
            case 12:
                animationName = "parachuting";
                break;
            case 13:
                animationName = "skiing";
                break;
            case 14:
                animationName = "falling";
                break;
            case 15:
                animationName = "rolling";
                break;
            case 16:
                animationName = "burning";
                break;
            case 17:
                animationName = "drowning";
                break;
            case 18:
                animationName = "hitting";
                break;
            case 19:
                animationName = "angel";
                break;
            case 21:
                animationName = "idle";
                break;
            case 22:
                animationName = "trapping";
                break;
            case 24:
                animationName = "ejecting";
                break;
            case 25:
                animationName = "idle";
                break;
            case 26:
                animationName = "moving";
                break;
            case 28:
                animationName = "running_up";
                break;
            case 29:
                animationName = "running_down";
                break;
            case 30:
                animationName = "skiing_straight";
                break;
            case 31:
                animationName = "skiing_up";
                break;
            default:
                Resources.assertTrue(false);
        }

        resources = AssetCache.getInstance();
    }

    public final void startElement(String uri, String name, String qName, Attributes atts) {
        text = "";
        if (qName.equals("animated-sprite")) {
            short canvasWidth, canvasHeight, fps;
            boolean loop;

            // All four attributes are required: Short.parseShort throws NumberFormatException on a
            // missing value.
            canvasWidth = Short.parseShort(atts.getValue("default-canvas-width"));
            canvasHeight = Short.parseShort(atts.getValue("default-canvas-height"));
            fps = Short.parseShort(atts.getValue("default-fps"));
            loop = Resources.parseBool(atts.getValue("default-loop"));

            sprite.canvasWidth = canvasWidth;
            sprite.canvasHeight = canvasHeight;
            // The root's fps becomes seconds per frame, so 12 fps gives about 0.083 s; a true loop
            // flag gives loopLimit -1, otherwise 1.
            sprite.frameDuration = 1.0f / (float) fps;
            sprite.loopLimit = (short) (loop ? -1 : 1);
        } else if (qName.equals("animation")) {
            String value;

            // By default, the x and y (default frame position) is 0
            defaultX = 0;
            defaultY = 0;
            // The offsets are reset for every animation, matching or not, so one animation's defX
            // and defY never carry into the next.
            String defX = atts.getValue("defX");
            String defY = atts.getValue("defY");
            if (defX != null) {
                defaultX = Short.parseShort(defX);
            }
            if (defY != null) {
                defaultY = Short.parseShort(defY);
            }

            // Each animation has a name; only the one matching animationName is loaded.
            value = atts.getValue("name");
            // The name attribute must be present, since equals is called on it.
            if (value.equals(animationName)) {
                this.inAnimation = true;
                animationFound = true;
            }

            // Each attribute present here overrides the root's default, with the same fps and loop
            // conversions; absent ones keep the root values.
            if (inAnimation) {
                String fps, loop, canvasWidth, canvasHeight;
                fps = atts.getValue("fps");
                loop = atts.getValue("loop");
                canvasWidth = atts.getValue("canvas-width");
                canvasHeight = atts.getValue("canvas-height");

                if (fps != null) {
                    sprite.frameDuration = 1.0f / (float) Short.parseShort(fps);
                }
                if (loop != null) {
                    sprite.loopLimit = (short) (Resources.parseBool(loop) ? -1 : 1);
                }
                if (canvasWidth != null) {
                    sprite.canvasWidth = Short.parseShort(canvasWidth);
                }
                if (canvasHeight != null) {
                    sprite.canvasHeight = Short.parseShort(canvasHeight);
                }
            }
        } else if (inAnimation && qName.equals("frame")) {
            String x, y;
            x = atts.getValue("x");
            y = atts.getValue("y");

            // A frame without x or y takes the animation's default: with defX="4" and no x
            // attribute, frameX is 4.
            if (x != null) {
                frameX = Short.parseShort(x);
            } else {
                frameX = defaultX;
            }
            if (y != null) {
                frameY = Short.parseShort(y);
            } else {
                frameY = defaultY;
            }
        }
    }

    public final void characters(char[] ch, int start, int length) {
        // A parser may hand one text in several chunks; they are joined since the last start tag.
        // endElement for a frame reads the image path from it.
        text += new String(ch, start, length);
    }

    public final void endElement(String uri, String name, String qName) {
        if (inAnimation && qName.equals("frame")) {
            short x = frameX;
            short y = frameY;

            // Find out what atlas we're looking at by getting the directory from the xml frame filename
            String file = text.substring(0, text.lastIndexOf('/'));
            if (file.charAt(0) != '/') {
                file = "/" + file;
            }

            int id;
            // The atlas ids do not follow path order, e.g. running_down is 47 and skiing_straight
            // 48; a directory not listed fails the assertion and falls back to id 0.
            if (file.equals("/anim/images/angel")) {
                id = 20;
            } else if (file.equals("/anim/images/burning")) {
                id = 21;
            } else if (file.equals("/anim/images/climbing")) {
                id = 22;
            } else if (file.equals("/anim/images/diverting")) {
                id = 23;
            } else if (file.equals("/anim/images/drowning")) {
                id = 24;
            } else if (file.equals("/anim/images/falling")) {
                id = 25;
            } else if (file.equals("/anim/images/fire")) {
                id = 26;
            } else if (file.equals("/anim/images/fire_extinguisher")) {
                id = 27;
            } else if (file.equals("/anim/images/hair_dryer")) {
                id = 28;
            } else if (file.equals("/anim/images/hitting")) {
                id = 29;
            } else if (file.equals("/anim/images/jumping")) {
                id = 30;
            } else if (file.equals("/anim/images/parachuting")) {
                id = 31;
            } else if (file.equals("/anim/images/rolling")) {
                id = 33;
            } else if (file.equals("/anim/images/running")) {
                id = 34;
            } else if (file.equals("/anim/images/running_up")) {
                id = 35;
            } else if (file.equals("/anim/images/running_down")) {
                id = 47;
            } else if (file.equals("/anim/images/sailing")) {
                id = 36;
            } else if (file.equals("/anim/images/skating")) {
                id = 37;
            } else if (file.equals("/anim/images/skiing")) {
                id = 38;
            } else if (file.equals("/anim/images/skiing_straight")) {
                id = 48;
            } else if (file.equals("/anim/images/skiing_up")) {
                id = 49;
            } else if (file.equals("/anim/images/snare")) {
                id = 39;
            } else if (file.equals("/anim/images/trampoline")) {
                id = 40;
            } else if (file.equals("/anim/images/trap_door")) {
                id = 41;
            } else if (file.equals("/anim/images/waiting")) {
                id = 42;
            } else if (file.equals("/anim/images/pusher")) {
                id = 32;
            } else if (file.equals("/anim/images/tutorial_arrow")) {
                id = 46;
            } else {
                Resources.assertTrue(false);
                id = 0;
            }

            // Load it and create the required image
            resources.loadAtlas(id);
            // The sprite name is everything after the last slash, looked up in the atlas loaded
            // just above.
            String finalName = text.substring(text.lastIndexOf('/') + 1, text.length());
            // Placement pairs the frame's x, y offset with the sprite.
            Placement image = new Placement(x, y, resources.getSprite(id, finalName));
            // Add the element to the frame list
            frames.addElement(image);
        }

        // All frames are loaded, now we can load them into the animation's list of frames
        if (qName.equals("animation")) {
            // Clearing inAnimation here stops later frames from being added, and the gathered
            // frames replace sprite.frames in document order.
            if (inAnimation) {
                inAnimation = false;


                // Copy the frames into an array
                Placement frames[] = new Placement[this.frames.size()];
                for (int i = 0; i < frames.length; ++i) {
                    frames[i] = (Placement) this.frames.elementAt(i);
                }

                // Assign the frames we have
                Resources.assertTrue(frames != null);
                sprite.frames = frames;
            }
        }

        // If the requested animation was not found in the file, report it
        if (qName.equals("animated-sprite")) {
            // Checked only once, at the root's end tag, so a match anywhere in the file satisfies
            // it.
            if (!animationFound) {
                System.out.println("Animation: \"" + animationName +
                        "\" not found inf file: " + fileName);
            }
            Resources.assertTrue(animationFound);
        }
    }
}
