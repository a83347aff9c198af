package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads each atlas and each animation once and hands out their frames and copies.
 * <p>
 * An atlas lives at LayerLoader.getAtlasPath(id): that resource is its table and the same path with
 * ".png" its image. The table is a DataOutputStream record: a short count, then per sprite its
 * name (UTF) and the region's x, y, width and height (shorts).
 */
public final class AssetCache {
	private static AssetCache instance = null;

	/**
	 * The sprite XML of each animation id, indexed by id. Several ids share a file and differ by
	 * the animation that SpriteXmlHandler picks for them.
	 */
	private static final String[] animationFiles = {
		null,
		"/anim/fire.xml", "/anim/fire.xml", "/anim/fire_extinguisher.xml", "/anim/hair_dryer.xml",
		"/anim/waiting.xml", "/anim/running.xml", "/anim/diverting.xml", "/anim/sailing.xml",
		"/anim/skating.xml", "/anim/jumping.xml", "/anim/climbing.xml", "/anim/parachuting.xml",
		"/anim/skiing.xml", "/anim/falling.xml", "/anim/rolling.xml", "/anim/burning.xml",
		"/anim/drowning.xml", "/anim/hitting.xml", "/anim/angel.xml", "/anim/pusher.xml",
		"/anim/snare.xml", "/anim/snare.xml", "/anim/trampoline.xml", "/anim/trampoline.xml",
		"/anim/trap_door.xml", "/anim/trap_door.xml", "/anim/tutorial_arrow.xml",
		"/anim/running_up.xml", "/anim/running_down.xml", "/anim/skiing_straight.xml",
		"/anim/skiing_up.xml"
	};

	/** Atlas id (Integer) to ImageSet. */
	private Hashtable atlases = new Hashtable();
	/** Animation id (Integer) to the prototype Animation. */
	private Hashtable animations = new Hashtable();

	private AssetCache() {
	}

	public static AssetCache getInstance() {
		if (instance == null) {
			instance = new AssetCache();
		}
		return instance;
	}

	/**
	 * Does nothing for an atlas already loaded. A failed load is printed and leaves the atlas
	 * empty.
	 */
	public final void loadAtlas(int id) {
		Integer key = new Integer(id);
		if (atlases.containsKey(key)) {
			return;
		}
		ImageSet set = new ImageSet();
		atlases.put(key, set);
		String path = LayerLoader.getAtlasPath(id);
		DataInputStream in = null;
		try {
			set.icon = Image.createImage(path + ".png");
			in = Resources.openResource(path);
			int count = in.readShort();
			for (int i = 0; i < count; i++) {
				String name = in.readUTF();
				short x = in.readShort();
				short y = in.readShort();
				short width = in.readShort();
				short height = in.readShort();
				set.images.put(name, new SpriteFrame(set, x, y, width, height));
			}
		} catch (IOException e) {
			Logger.error(e, "failed to load atlas " + path);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the atlas first if needed. An unknown name fails the assertion and returns null.
	 */
	public final SpriteFrame getSprite(int id, String name) {
		loadAtlas(id);
		SpriteFrame frame = (SpriteFrame) ((ImageSet) atlases.get(new Integer(id))).images.get(name);
		Resources.assertTrue(frame != null);
		return frame;
	}

	/**
	 * Parses the animation's sprite XML once into a prototype.
	 */
	public final void loadAnimation(int id) {
		Integer key = new Integer(id);
		if (animations.containsKey(key)) {
			return;
		}
		Animation animation = new Animation();
		SpriteXmlHandler handler = new SpriteXmlHandler(animation, id);
		handler.fileName = animationFiles[id];
		try {
			InputStream in = getClass().getResourceAsStream(handler.fileName);
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), handler);
		} catch (IOException e) {
			Logger.error(e, "io exception while parsing " + handler.fileName);
		} catch (ParserConfigurationException e) {
			Logger.error(e, "Failed to create parser for " + handler.fileName);
		} catch (SAXException e) {
			Logger.error(e, "Failed to parse " + handler.fileName);
		}
		animations.put(key, animation);
	}

	/**
	 * A new Animation sharing the prototype's frames, so each user plays its own. The animation
	 * must have been loaded.
	 */
	public final Animation getAnimation(int id) {
		return new Animation((Animation) animations.get(new Integer(id)));
	}

	/**
	 * Drops every atlas and animation; they load again on their next use.
	 */
	public final void clearCache() {
		atlases.clear();
		animations.clear();
	}
}
