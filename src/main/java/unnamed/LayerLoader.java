/*
 * Reads a binary layer resource into a map: type 1 layers become a [column][row] grid of sprite
 * frames stored on a TileMap, and type 2 layers become a grid of integer ids stored on a LevelMap.
 * load reads a five-byte header and dispatches on its first byte. loadTiles turns each type 1
 * record into an atlas image name, loads that atlas through the shared AssetCache and looks up the
 * frame. Type 1 needs the TileMap constructor and type 2 the LevelMap one, since each branch
 * writes only to its own target.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class LayerLoader {

	private int layerType;
	private int columns;
	private int rows;
	/**
	 * Fourth header byte; it becomes the cellSize of a sprite layer or the tileSize of an id
	 * layer.
	 */
	private int defaultTile;

	private SpriteFrame[][] tiles = null;
	private int[][] tileIds = null;

	private AssetCache loader = null;
	/**
	 * Holds the number after "back" in the latest back-atlas record, so the last such record
	 * decides which /bg/ image is loaded.
	 */
	private int backgroundIndex = 0; 

	private TileMap layer = null;
	private LevelMap mapHolder = null;

	public LayerLoader(TileMap layer) {
		this.loader = AssetCache.getInstance();
		this.layer = layer;
	}

	public LayerLoader(LevelMap mapHolder) {
		this.loader = AssetCache.getInstance();
		this.mapHolder = mapHolder;
	}

	/**
	 * Any IOException is printed and swallowed, leaving the target unfilled, and the finally block
	 * closes the stream whenever it was opened.
	 */
	public final void load(String layerResource) {
		DataInputStream resourceStream = null;
		
		try {
			resourceStream = Resources.openResource(layerResource);

			this.layerType = resourceStream.readUnsignedByte();
			this.columns = resourceStream.readUnsignedByte();
			this.rows = resourceStream.readUnsignedByte();	
			this.defaultTile = resourceStream.readUnsignedByte();

			// The fifth header byte is read and discarded so that records begin at the sixth byte.
			resourceStream.readUnsignedByte();

			if (this.layerType == 1) { // sprites
				this.tiles = new SpriteFrame[this.columns][this.rows];
				loadTiles(resourceStream);			
			} else if (this.layerType == 2) { // ids
				this.tileIds = new int[this.columns][this.rows];

				// Each id record is three unsigned bytes, read until available() reports nothing
				// left.
				while (resourceStream.available() > 0) {
					// These records give column before row, as the type 1 records do.
					final int col = resourceStream.readUnsignedByte();
					final int row = resourceStream.readUnsignedByte();
					final int id = resourceStream.readUnsignedByte();

					this.tileIds[col][row] = id;
				}
				
				// The header's fourth byte becomes tileSize, and the new grid replaces any earlier
				// one.
				this.mapHolder.tileSize = this.defaultTile;
				this.mapHolder.tileIds = this.tileIds;
			} else { // error
				// Any other type goes to Resources.assertTrue(false), and no grid is handed to
				// either target.
				Resources.assertTrue(false);
			}
		} catch (IOException resourceIoError) {
			resourceIoError.printStackTrace();
		} finally {
			if (resourceStream != null) {
				try {
					resourceStream.close();
				} catch (IOException resourceCloseError) {
					resourceCloseError.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each record is five bytes: column, row and atlas number as unsigned bytes, then the tile
	 * number as a signed short. Atlas 2, tile 7 on a plain TileMap becomes "tiles2/007.png"; its
	 * prefix picks the atlas and "007.png" is the sprite key.
	 */
	private void loadTiles(final DataInputStream stream) throws IOException {
		StringBuffer strBuilder = new StringBuffer();

		while (stream.available() > 0) {
			strBuilder.setLength(0);

			final int col = stream.readUnsignedByte();
			final int row = stream.readUnsignedByte();
			final int atlasId = stream.readUnsignedByte();
			final int tileId = stream.readShort();

			// TileLayer instances read "back" atlases and other TileMaps read "tiles" atlases, so
			// the same atlas byte names different images per layer class.
			if (this.layer instanceof TileLayer) {
				strBuilder.append("back");
			} else {
				strBuilder.append("tiles");
			}

			strBuilder.append(atlasId);

			// Pads the tile number to three digits: 7 gives /007, 45 gives /045, 123 gives /123.
			if (tileId < 10) {
				strBuilder.append("/00");
			} else if (tileId < 100) {
				strBuilder.append("/0");
			} else {
				strBuilder.append("/");
			}

			strBuilder.append(tileId);
			strBuilder.append(".png");

			final String fileName = strBuilder.toString();

			// Prefixes tiles1 to tiles6 map to atlases 1 to 6 and back1 to back5 to atlases 7 to
			// 11, matching getAtlasPath; each atlas is loaded before getSprite looks up the key.
			if (fileName.startsWith("tiles1/")) {
				String key = fileName.substring("tiles1/".length());

				this.loader.loadAtlas(1);
				this.tiles[col][row] = this.loader.getSprite(1, key);
			} else if (fileName.startsWith("tiles2/")) {
				String key = fileName.substring("tiles2/".length());

				this.loader.loadAtlas(2);
				this.tiles[col][row] = this.loader.getSprite(2, key);
			} else if (fileName.startsWith("tiles3/")) {
				String key = fileName.substring("tiles3/".length());

				this.loader.loadAtlas(3);
				this.tiles[col][row] = this.loader.getSprite(3, key);
			} else if (fileName.startsWith("tiles4/")) {
				String key = fileName.substring("tiles4/".length());

				this.loader.loadAtlas(4);
				this.tiles[col][row] = this.loader.getSprite(4, key);
			} else if (fileName.startsWith("tiles5/")) {
				String key = fileName.substring("tiles5/".length());

				this.loader.loadAtlas(5);
				this.tiles[col][row] = this.loader.getSprite(5, key);
			} else if (fileName.startsWith("tiles6/")) {
				String key = fileName.substring("tiles6/".length());

				this.loader.loadAtlas(6);
				this.tiles[col][row] = this.loader.getSprite(6, key);
			} else if (fileName.startsWith("back1/")) {
				String key = fileName.substring("back1/".length());

				this.backgroundIndex = 1;
				this.loader.loadAtlas(7);
				this.tiles[col][row] = this.loader.getSprite(7, key);
			} else if (fileName.startsWith("back2/")) {
				String key = fileName.substring("back2/".length());

				this.backgroundIndex = 2;
				this.loader.loadAtlas(8);
				this.tiles[col][row] = this.loader.getSprite(8, key);
			} else if (fileName.startsWith("back3/")) {
				String key = fileName.substring("back3/".length());

				this.backgroundIndex = 3;
				this.loader.loadAtlas(9);
				this.tiles[col][row] = this.loader.getSprite(9, key);
			} else if (fileName.startsWith("back4/")) {
				String key = fileName.substring("back4/".length());

				this.backgroundIndex = 4;
				this.loader.loadAtlas(10);
				this.tiles[col][row] = this.loader.getSprite(10, key);
			} else if (fileName.startsWith("back5/")) {
				String key = fileName.substring("back5/".length());

				this.backgroundIndex = 5;
				this.loader.loadAtlas(11);
				this.tiles[col][row] = this.loader.getSprite(11, key);

			} else { // error
				// An atlas number with no branch, such as tiles7 or back6, reaches
				// Resources.assertTrue(false) and the cell is not assigned.
				Resources.assertTrue(false);
			}
		}

		// The grid is handed to the layer only after every record is read; an IOException
		// mid-stream skips this.
		this.layer.cellSize = this.defaultTile;
		this.layer.tiles = this.tiles;

		if (this.layer instanceof TileLayer) {
			final TileLayer backgroundLayer = (TileLayer) this.layer;

			try {
				// An existing background image is kept; otherwise /bg/N.png is loaded, with N from
				// backgroundIndex, for example /bg/3.png after a back3 record, or /bg/0.png when
				// no back record was read.
				if (backgroundLayer.backgroundImage == null) {
					backgroundLayer.backgroundImage = Image.createImage("/bg/" + this.backgroundIndex + ".png");
				}
			} catch (IOException ioError) {
				ioError.printStackTrace();
			}
		}
	}

	public LayerLoader() {
	}

	/**
	 * Returns the resource path of the atlas with the given id.
	 * 
	 * @param atlasId atlas id
	 * @return atlas path, or null for an unknown id
	 */
	public static String getAtlasPath(int atlasId) {
		// Ids 1 to 11 are the atlases loadTiles uses; 12 and 20 to 49 name further atlases, and 13
		// to 19 or any other id reach the default branch.
		switch (atlasId) {
			case 1:
				return "/tiles/images/tiles1/atlas";
			case 2:
				return "/tiles/images/tiles2/atlas";
			case 3:
				return "/tiles/images/tiles3/atlas";
			case 4:
				return "/tiles/images/tiles4/atlas";
			case 5:
				return "/tiles/images/tiles5/atlas";
			case 6:
				return "/tiles/images/tiles6/atlas";
			case 7:
				return "/tiles/images/back1/atlas";
			case 8:
				return "/tiles/images/back2/atlas";
			case 9:
				return "/tiles/images/back3/atlas";
			case 10:
				return "/tiles/images/back4/atlas";
			case 11:
				return "/tiles/images/back5/atlas";
			case 12:
				return "/hud/atlas";
			case 20:
				return "/anim/images/angel/atlas";
			case 21:
				return "/anim/images/burning/atlas";
			case 22:
				return "/anim/images/climbing/atlas";
			case 23:
				return "/anim/images/diverting/atlas";
			case 24:
				return "/anim/images/drowning/atlas";
			case 25:
				return "/anim/images/falling/atlas";
			case 26:
				return "/anim/images/fire/atlas";
			case 27:
				return "/anim/images/fire_extinguisher/atlas";
			case 28:
				return "/anim/images/hair_dryer/atlas";
			case 29:
				return "/anim/images/hitting/atlas";
			case 30:
				return "/anim/images/jumping/atlas";
			case 31:
				return "/anim/images/parachuting/atlas";
			case 32:
				return "/anim/images/pusher/atlas";
			case 33:
				return "/anim/images/rolling/atlas";
			case 34:
				return "/anim/images/running/atlas";
			case 35:
				return "/anim/images/running_up/atlas";
			case 36:
				return "/anim/images/sailing/atlas";
			case 37:
				return "/anim/images/skating/atlas";
			case 38:
				return "/anim/images/skiing/atlas";
			case 39:
				return "/anim/images/snare/atlas";
			case 40:
				return "/anim/images/trampoline/atlas";
			case 41:
				return "/anim/images/trap_door/atlas";
			case 42:
				return "/anim/images/waiting/atlas";
			case 43:
				return "/images/atlas";
			case 44:
				return "/levelSelector/atlas";
			case 45:
				return "/menuGameCommon/atlas";
			case 46:
				return "/anim/images/tutorial_arrow/atlas";
			case 47:
				return "/anim/images/running_down/atlas";
			case 48:
				return "/anim/images/skiing_straight/atlas";
			case 49:
				return "/anim/images/skiing_up/atlas";
			default:
				Resources.assertTrue(false);
				return null;
		}
	}
}
