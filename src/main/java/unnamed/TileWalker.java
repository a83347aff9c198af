/*
 * Moves one character over the tile grid of a LevelScene as a state machine, where the integer
 * state picks the velocity rule, the animation and which tiles are tested. Each frame, update
 * flips the facing after a turn, scales the base speed, and asks updateMotion for a velocity to
 * see whether the step enters another tile. On a tile change it checks the tile being left,
 * recomputes the velocity, moves, and runs handleTile on the tile entered. changeState swaps
 * sprites, plays sounds and edits the tile map, while placeAt snaps the position to a tile edge.
 * Jump states 6 and 14 skip this path and set posX and posY along a parabola inside updateMotion.
 */
package unnamed;

import game.Core.SoundPool;
import javax.microedition.lcdui.Graphics;

public final class TileWalker
{
	/**
	 * Facing, 1 or -1. It scales horizontal velocity and picks which neighbour column is tested,
	 * and it flips only when the state 10 turn sprite reports state 3.
	 */
	private int direction;
	
	/**
	 * Current movement state, matched by the switches in changeState, updateMotion, update and
	 * handleTile. After a life is lost it is set to -1, which no branch matches, so the velocity
	 * stays zero.
	 */
	private int state;
	
	/**
	 * Phase of state 13. At 0 the walker moves diagonally down and right, and at 1 it moves
	 * horizontally. handleTile sets it to 1 on leaving tile 37.
	 */
	private int zone;
	
	/**
	 * Phase of state 12. At 0 the walker moves diagonally with skiSprite, and at 1 it moves
	 * horizontally with skiStraightSprite and a 4.5x speed factor.
	 */
	private int subState;
	
	/**
	 * Supplies tile lookups, pixel-to-tile conversion and the tile map, whose tileSize drives
	 * every placement.
	 */
	private LevelScene level;
	
	/**
	 * Pixel position in level coordinates. draw adds the camera offset.
	 */
	private float posX = 0.0F;
	private float posY = 0.0F;
	/**
	 * Per-frame step in pixels, already multiplied by dt. Both are zeroed before each updateMotion
	 * call, so a state that sets only one axis leaves the other at zero.
	 */
	private float velX = 0.0F;
	private float velY = 0.0F;
	/**
	 * Base speed in pixels per second before the parachute or state multipliers.
	 */
	private float speed = 20.0F;
	
	/**
	 * Tile last set by placeAt or at the end of update. A step whose target tile differs from it
	 * counts as a tile change.
	 */
	private int tileX = 0;
	private int tileY = 0;
	/**
	 * Pixels risen in state 8, reset on entering it. Once it reaches one tileSize, a life is lost.
	 */
	private float travelled = 0.0F;
	
	/**
	 * Tile id behind the latest state 7, or -1 before any.
	 */
	private int lastHazard;
	
	/**
	 * Set when a parachute is picked up and cleared on landing on tile 35, 36 or 37.
	 */
	private boolean parachuting;
	
	/**
	 * Set on each trampoline bounce when the tile one column left of it is 53. It stretches the
	 * jump from 4 to 5 tiles and picks sound slot 16 instead of 14.
	 */
	private boolean longJump;
	
	/**
	 * Animation that draw renders and update advances. Each state entry points it at one of the
	 * sprites below.
	 */
	private Animation currentSprite;
	private Animation runSprite;
	private Animation runUpSprite;
	private Animation runDownSprite;
	private Animation fallSprite;
	private Animation angelSprite;
	private Animation hurtSprite;
	private Animation burnSprite;
	private Animation sailSprite;
	private Animation drownSprite;
	private Animation parachuteSprite;
	private Animation climbSprite;
	private Animation turnSprite;
	private Animation jumpSprite;
	private Animation skateSprite;
	private Animation rollSprite;
	private Animation skiSprite;
	private Animation skiStraightSprite;
	private Animation skiUpSprite;
	
	private AssetCache spriteBank;
	
	/**
	 * Progress through a jump, from 0 to 1 as jumpTime goes from 0 to 2. changeState zeroes it,
	 * and handleTile lets state 6 land only after it passes 0.6.
	 */
	private float moveTime;
	
	/**
	 * Position where the jump began. The arc is recomputed from these each frame instead of being
	 * accumulated, so it does not drift.
	 */
	private float jumpStartX;
	private float jumpStartY;
	/**
	 * Seconds since the jump started.
	 */
	private float jumpTime;
	
	/**
	 * Loads every animation into the shared cache before fetching any, sets level before
	 * moveToTile because placeAt reads level.tileMap.tileSize, and ends in state 0 with the run
	 * sprite.
	 */
	public TileWalker(LevelScene level)
	{
		this.direction = 1;
		this.state = 0;
		this.zone = 0;
		this.subState = 0;
		this.level = null;
		this.posX = 0.0F;
		this.posY = 0.0F;
		this.velX = 0.0F;
		this.velY = 0.0F;
		this.speed = 20.0F;
		this.tileX = 0;
		this.tileY = 0;
		this.travelled = 0.0F;
		this.lastHazard = -1;
		this.parachuting = false;
		this.longJump = false;
		this.currentSprite = null;
		this.runSprite = null;
		this.runUpSprite = null;
		this.runDownSprite = null;
		this.fallSprite = null;
		this.angelSprite = null;
		this.hurtSprite = null;
		this.burnSprite = null;
		this.sailSprite = null;
		this.drownSprite = null;
		this.parachuteSprite = null;
		this.climbSprite = null;
		this.turnSprite = null;
		this.jumpSprite = null;
		this.skateSprite = null;
		this.rollSprite = null;
		this.skiSprite = null;
		this.skiStraightSprite = null;
		this.skiUpSprite = null;
		this.spriteBank = null;
		this.moveTime = 0.0F;
		
		this.jumpTime = 0.0F;
		
		this.spriteBank = AssetCache.getInstance();
		this.spriteBank.loadAnimation(6);
		this.spriteBank.loadAnimation(28);
		this.spriteBank.loadAnimation(29);
		this.spriteBank.loadAnimation(14);
		this.spriteBank.loadAnimation(19);
		this.spriteBank.loadAnimation(18);
		this.spriteBank.loadAnimation(16);
		this.spriteBank.loadAnimation(8);
		this.spriteBank.loadAnimation(17);
		this.spriteBank.loadAnimation(12);
		this.spriteBank.loadAnimation(11);
		this.spriteBank.loadAnimation(7);
		this.spriteBank.loadAnimation(10);
		this.spriteBank.loadAnimation(9);
		this.spriteBank.loadAnimation(13);
		this.spriteBank.loadAnimation(30);
		this.spriteBank.loadAnimation(31);
		this.spriteBank.loadAnimation(15);
		this.spriteBank.loadAnimation(26);
		this.spriteBank.loadAnimation(23);
		this.spriteBank.loadAnimation(24);
		this.spriteBank.loadAnimation(1);
		this.spriteBank.loadAnimation(3);
		this.spriteBank.loadAnimation(22);
		this.spriteBank.loadAnimation(4);
		this.spriteBank.loadAnimation(20);
		
		this.level = level;
		// Starts at the level's start tile, one pixel right of its left edge and on its bottom
		// edge.
		moveToTile(this.level.getStartColumn(), this.level.getStartRow(), 2);
		
		this.runSprite = this.spriteBank.getAnimation(6);
		this.runUpSprite = this.spriteBank.getAnimation(28);
		this.runDownSprite = this.spriteBank.getAnimation(29);
		this.fallSprite = this.spriteBank.getAnimation(14);
		this.angelSprite = this.spriteBank.getAnimation(19);
		this.hurtSprite = this.spriteBank.getAnimation(18);
		this.burnSprite = this.spriteBank.getAnimation(16);
		this.sailSprite = this.spriteBank.getAnimation(8);
		this.drownSprite = this.spriteBank.getAnimation(17);
		this.parachuteSprite = this.spriteBank.getAnimation(12);
		this.climbSprite = this.spriteBank.getAnimation(11);
		this.turnSprite = this.spriteBank.getAnimation(7);
		this.jumpSprite = this.spriteBank.getAnimation(10);
		this.skateSprite = this.spriteBank.getAnimation(9);
		this.rollSprite = this.spriteBank.getAnimation(15);
		this.skiSprite = this.spriteBank.getAnimation(13);
		this.skiStraightSprite = this.spriteBank.getAnimation(30);
		this.skiUpSprite = this.spriteBank.getAnimation(31);
		
		this.currentSprite = null;
		// Because state and prevState are both 0 here, changeState takes the restart branch and
		// never reads a frame index from the null sprite.
		enterStateAt(0, -1, -1);
	}
	
	public final void draw(Graphics g)
	{
		// Casts truncate toward zero, so a posX of 49.9 plus a camera offset of 0 draws at 49.
		int x = (int)(this.posX + Camera.instance.cameraX);
		int y = (int)(this.posY + Camera.instance.cameraY);
		this.currentSprite.draw(g, x, y);
	}
	
	/**
	 * Passes no row. Callers use it for states that need no coordinates and for 9 and 11, whose
	 * column and row travel in the first two arguments.
	 */
	private void enterStateAt(int state, int hazardTileId, int hazardCol)
	{
		changeState(state, hazardTileId, hazardCol, -1);
	}

	/**
	 * Switches to state and applies its entry effects. How the arguments are read depends on the
	 * state: 7 takes a tile id, column and row, 13 takes a zone in hazardTileId, and 9 and 11 take
	 * a column and row. moveTime is zeroed for every state.
	 */
	private void changeState(int state, int hazardTileId, int hazardCol, int hazardRow)
	{
		int prevState = this.state;
		this.state = state;
		
		this.moveTime = 0.0F;
		int currentFrameIndex;
		switch (this.state)
		{
		case 0:
			// Leaving a slope keeps the current frame index so the run animation continues from
			// the same frame. Every other entry into state 0 restarts it.
			if ((prevState == 4) || (prevState == 5))
			{
				currentFrameIndex = this.currentSprite.getFrameIndex();
				this.currentSprite = this.runSprite;
				this.currentSprite.playFrom(currentFrameIndex);
			}
			else
			{
				this.currentSprite = this.runSprite;
				this.currentSprite.restart();
			}
			break;
		case 4: 
			// The slope sprite continues at the run sprite's frame, so switching onto a slope does
			// not jump the animation.
			currentFrameIndex = this.currentSprite.getFrameIndex();
			this.currentSprite = this.runUpSprite;
			this.currentSprite.playFrom(currentFrameIndex);
			break;
		case 5: 
			currentFrameIndex = this.currentSprite.getFrameIndex();
			this.currentSprite = this.runDownSprite;
			this.currentSprite.playFrom(currentFrameIndex);
			break;
		case 3: 
			this.currentSprite = this.climbSprite;
			this.currentSprite.restart();
			break;
		case 1: 
			this.currentSprite = this.fallSprite;
			this.currentSprite.restart();
			break;
		case 2: 
			break;
		case 7: 
			// Kept so the hurt id is known while the state 7 animation plays out.
			this.lastHazard = hazardTileId;
			// An id not listed below keeps the previous sprite and only restarts it. Id 12, the exit,
			// also wins the level without changing the sprite.
			switch (this.lastHazard)
			{
			case 12: 
				GameController.getInstance().winLevel();
				break;
			case 15: 
				this.currentSprite = this.burnSprite;
				SoundPool.getInstance().setSlot(3);
				AppController.vibrate(400);
				break;
			case 19: 
			case 20: 
			case 21: 
			case 22: 
				this.currentSprite = this.hurtSprite;
				SoundPool.getInstance().setSlot(4);
				AppController.vibrate(400);
				break;
			case 18: 
				this.currentSprite = this.hurtSprite;
				// Receives the tile coordinates from checkTileCollision, shifted one column left
				// when facing -1 on a border check.
				this.level.tileMap.triggerSnare(hazardCol, hazardRow);
				SoundPool.getInstance().setSlot(4);
				AppController.vibrate(400);
				break;
			case 32: 
			case 38: 
				this.currentSprite = this.drownSprite;
				SoundPool.getInstance().setSlot(3);
				break;
			case 51: 
				this.currentSprite = this.parachuteSprite;
				break;
			}
			this.currentSprite.restart();
			break;
		case 14: 
			// Starts the state 14 jump from the current position. Unlike state 6, it ignores
			// direction and longJump.
			this.jumpTime = 0.0F;
			this.jumpStartX = this.posX;
			this.jumpStartY = this.posY;
			this.currentSprite = this.skiUpSprite;
			this.currentSprite.restart();
			SoundPool.getInstance().releaseAll();
			break;
		case 9: 
			// In states 9 and 11, hazardTileId and hazardCol carry a column and a row. The callers
			// use enterStateAt(9 or 11, checkX, checkY), so they reach removeBoat/removeSkates as
			// (col, row).
			this.level.tileMap.removeBoat(hazardTileId, hazardCol);
			this.currentSprite = this.sailSprite;
			this.currentSprite.restart();
			SoundPool.getInstance().setSlot(24);
			break;
		case 10: 
			// update flips direction and returns to state 0 when this sprite reports state 3.
			this.currentSprite = this.turnSprite;
			this.currentSprite.restart();
			break;
		case 11: 
			this.level.tileMap.removeSkates(hazardTileId, hazardCol);
			this.currentSprite = this.skateSprite;
			this.currentSprite.restart();
			SoundPool.getInstance().setSlot(25);
			break;
		case 6: 
			// longJump is already set by handleTileEvent before this state is entered, so the
			// sound choice below matches the jump length.
			this.jumpTime = 0.0F;
			this.jumpStartX = this.posX;
			this.jumpStartY = this.posY;
			this.currentSprite = this.jumpSprite;
			this.currentSprite.restart();
			if (this.longJump) {
				SoundPool.getInstance().setSlot(16);
			} else {
				SoundPool.getInstance().setSlot(14);
			}
			break;
		case 8: 
			SoundPool.getInstance().setSlot(3);
			// Zeroed so the rise is measured from this point.
			this.travelled = 0.0F;
			this.currentSprite = this.angelSprite;
			this.currentSprite.restart();
			break;
		case 13: 
			// The one caller passes 0, so rolling always starts on the diagonal.
			this.zone = hazardTileId;
			this.currentSprite = this.rollSprite;
			this.currentSprite.restart();
			AppController.vibrate(400);
			break;
		case 12: 
			// Removes the item at the current tile. setSubState(0) supplies the sprite, because
			// this case sets none itself.
			this.level.tileMap.removeSki(this.tileX, this.tileY);
			setSubState(0);
			SoundPool.getInstance().setSlot(26);
		}
	}
	
	/**
	 * Handles tiles 51, 50 and 52, reached from checkTileCollision or from a jump landing. For 51
	 * and 50 facing -1, the tile edited is one column left of col, matching checkTileCollision,
	 * which looks one column left in that direction.
	 */
	private void handleTileEvent(int tid, int col, int row)
	{
		switch (tid)
		{
		case 51: 
			if (this.direction == -1) {
				this.level.tileMap.removeParachute(col - 1, row);
			} else {
				this.level.tileMap.removeParachute(col, row);
			}
			this.currentSprite = this.parachuteSprite;
			this.currentSprite.restart();
			// The state is set directly rather than through changeState. moveTime is not reset,
			// and parachuteSprite stays current while in state 1.
			this.state = 1;
			// While parachuting, speed is scaled by 0.6. The parachute stays until state 1 reaches
			// ground tile 35, 36 or 37.
			this.parachuting = true;
			SoundPool.getInstance().setSlot(23);
			break;
		case 50: 
			// Reads the column left of col whatever the facing, so the long-jump marker must sit
			// on that side.
			this.longJump = (this.level.tileAt(col - 1, row) == 53);
			if (this.direction == 1)
			{
				this.level.tileMap.bounceTrampoline(col, row);
				// Snaps to the trampoline tile's right edge facing right, or its left edge facing
				// left, before the jump starts.
				moveToTile(col, row, 3);
			}
			else
			{
				this.level.tileMap.bounceTrampoline(col - 1, row);
				moveToTile(col, row, 2);
			}
			// Comes after moveToTile so the jump start is taken from the snapped position.
			changeState(6, -1, -1, -1);
			break;
		case 52: 
			// Like case 51, sets the state directly without resetting moveTime or snapping to the
			// tile.
			this.currentSprite = this.climbSprite;
			this.currentSprite.restart();
			this.state = 3;
			break;
		}
	}
	
	/**
	 * Writes velX and velY from vel, which is already speed times dt. It returns true only for
	 * jump states 6 and 14, which move the walker and call handleTile themselves, so update must
	 * stop. States 7 and 8 may lose a life and enter state -1.
	 */
	private boolean updateMotion(float dt, float vel)
	{
		int time;
		switch (this.state)
		{
		case 0: 
		case 9: 
		case 11: 
			this.velX = vel * this.direction;
			break;
		case 1: 
			// Falls at 3.2 times the base step, for example 3.2 pixels with speed 20 and dt 0.05.
			this.velY = vel * 3.2F;
			break;
		case 4: 
			// Slopes move at sqrt(vel)/2 on each axis, so vel 1 gives 0.5 and vel 4 gives 1. The
			// value is not multiplied by direction.
			this.velX = ((float)Math.sqrt(vel) / 2.0F);
			this.velY = (-this.velX);
			break;
		case 5: 
			this.velX = ((float)Math.sqrt(vel) / 2.0F);
			this.velY = this.velX;
			break;
		case 3: 
			// Negative y is upward, so climbing subtracts.
			this.velY = (-vel);
			break;
		case 2: 
			this.velY = vel;
			break;
		case 6: 
		case 14: 
			time = 4;
			if (this.state == 6)
			{
				this.jumpTime += dt;
				this.moveTime = (this.jumpTime / 2.0F);
				if (this.longJump) {
					time = 5;
				}
				// posX moves linearly with moveTime, and moveTime reaches 1 when jumpTime is 2.
				// Over that span the walker covers tileSize * time - 1 pixels. With tileSize 16 that
				// is 63 pixels for a normal jump and 79 when longJump.
				this.posX = (this.jumpStartX + this.direction * this.moveTime * (this.level.tileMap.tileSize * time - 1));
				// With square giving its argument squared, arc is 0 at moveTime 0 and 1 and peaks
				// at 1 at moveTime 0.5. For example, 0.25 gives 0.75. The peak is 3 tiles, or 48
				// pixels with tileSize 16.
				float arc = -Sprite.square(-1.0F + this.moveTime * 2.0F, 2) + 1.0F;
				this.posY = (this.jumpStartY - arc * (this.level.tileMap.tileSize * 3.0F));
			}
			else if (this.state == 14)
			{
				this.jumpTime += dt;
				this.moveTime = (this.jumpTime / 2.0F);
				// The end jump covers (tileSize << 3) - 1 pixels, which is 127 with tileSize 16. It
				// always goes rightward, whatever the direction.
				this.posX = (this.jumpStartX + this.moveTime * ((this.level.tileMap.tileSize << 3) - 1));
				float arc = -Sprite.square(-1.0F + this.moveTime * 2.0F, 2) + 1.0F;
				// Peaks 3.2 tiles high, or 51.2 pixels with tileSize 16.
				this.posY = (this.jumpStartY - arc * (this.level.tileMap.tileSize * 3.2F));
			}
			// A jump runs handleTile every frame instead of only on tile changes, which is how its
			// landing is found.
			handleTile(this.posX, this.posY);
			return true;
		case 7: 
			// The hurt animation plays in place, and a life is lost only once the sprite reports
			// state 3.
			if (this.currentSprite.getState() == 3)
			{
				GameController.getInstance().loseLife();
				enterStateAt(-1, -1, -1);
			}
			this.velX = 0.0F;
			this.velY = 0.0F;
			break;
		case 8: 
			// Rises at the base step until it has risen one tile height.
			if (this.travelled < this.level.tileMap.tileSize)
			{
				this.velX = 0.0F;
				this.velY = (-vel);
			}
			else
			{
				GameController.getInstance().loseLife();
				enterStateAt(-1, -1, -1);
			}
			break;
		case 10: 
			this.velX = 0.0F;
			this.velY = 0.0F;
			break;
		case 12: 
			if (this.subState == 0)
			{
				// Moves diagonally down and right. With vel 3 (speed 20, factor 3, dt 0.05), each
				// axis moves 4.23 pixels.
				this.velX = ((float)(vel * 1.41D));
				this.velY = this.velX;
			}
			else if (this.subState == 1)
			{
				// With vel 4.5, this is about 6.3 pixels per frame in the facing direction.
				this.velX = (vel * 1.41F * this.direction);
			}
			break;
		case 13: 
			if (this.zone == 0)
			{
				// Zone 0 moves along the same diagonal as state 12 subState 0.
				this.velX = ((float)(vel * 1.41D));
				this.velY = this.velX;
			}
			else
			{
				this.velX = (vel * this.direction);
			}
			break;
		}
		return false;
	}
	
	/**
	 * Advances one frame. The order matters: turn completion, sprite update, speed scaling, a
	 * trial velocity, tile-leaving checks, the real velocity, the move, then handleTile for the
	 * entered tile.
	 */
	public final void update(float dt)
	{
		if ((this.state == 10) && (this.currentSprite.getState() == 3))
		{
			this.direction = (this.direction == 1 ? -1 : 1);
			boolean mirrored = this.direction == -1;
			// Only these sprites follow the facing. The slope, angel, climb, roll and ski sprites
			// keep their orientation.
			this.runSprite.setMirrored(mirrored);
			this.hurtSprite.setMirrored(mirrored);
			this.burnSprite.setMirrored(mirrored);
			this.sailSprite.setMirrored(mirrored);
			this.skateSprite.setMirrored(mirrored);
			this.drownSprite.setMirrored(mirrored);
			this.fallSprite.setMirrored(mirrored);
			this.parachuteSprite.setMirrored(mirrored);
			this.jumpSprite.setMirrored(mirrored);
			this.turnSprite.setMirrored(mirrored);
			enterStateAt(0, -1, -1);
		}
		// Runs before the motion step, so a state 7 sprite that finishes now is seen by
		// updateMotion in the same frame.
		this.currentSprite.update(dt);
		
		float vel = this.speed;
		// The parachute takes priority over the state 12/13 multipliers. With speed 20 and dt 0.05 the
		// base step is 1 pixel. It is 3 pixels in states 13 and 12, and 4.5 pixels in state 12
		// subState 1.
		if (this.parachuting) {
			vel = (float)(vel * 0.6D);
		} else if ((this.state == 13) || (this.state == 12)) {
			if ((this.state == 12) && (this.subState == 1)) {
				vel *= 4.5F;
			} else {
				vel *= 3.0F;
			}
		}
		// From here on, vel is pixels per frame.
		vel *= dt;
		this.velX = 0.0F;
		this.velY = 0.0F;
		// This first call only predicts the step for the tile-change test. Jump states have
		// already moved and stop here.
		if (updateMotion(dt, vel)) {
			return;
		}
		// true when this step carries the walker into another tile
		boolean changedTile = this.tileX != this.level.columnAt(this.posX + this.velX) || this.tileY != this.level.rowAt(this.posY + this.velY);
		
		if (changedTile)
		{
			int nextTileX = this.level.columnAt(this.posX + this.velX);
			// These checks look at the tile being left, not the one being entered.
			int checkX = this.tileX;
			int checkY = this.tileY;
			stateSwitch:
			switch (this.state) {
			case 0:
			{
				int tid = this.level.tileAt(checkX, checkY);
				int desTid = this.level.tileAt(checkX, checkY + 1);
				// A hazard, parachute or trampoline on the current tile has already changed the
				// state, so the rest of this frame's checks are skipped.
				if (checkTileCollision(checkX, checkY, false)) {
					break;
				}
				switch (tid)
				{
				case 52: 
					changeState(3, -1, -1, -1);
					// Starts climbing from the tile's right edge.
					moveToTile(checkX, checkY, 3);
					break stateSwitch;
				case 17: 
					// There is no break, so the check of the tile below still runs.
					this.level.tileMap.triggerTrapDoor(checkX, checkY);
				}
				switch (desTid)
				{
				// Tile 16 below: on bonus levels, tile 57 starts state 11 and removes that tile,
				// and anything else is hurt id 38. Otherwise tile 56 starts state 9, and anything
				// else is hurt id 32.
				case 16: 
				{
					if (this.level.isBonusLevel())
					{
						if (tid == 57)
						{
							enterStateAt(11, checkX, checkY); break;
						}
						changeState(7, 38, -1, -1);
						break;
					}
					if (tid == 56)
					{
						enterStateAt(9, checkX, checkY); break;
					}
					changeState(7, 32, -1, -1);
					break;
				}
				case 0: 
				{
					// With empty space below, the walker snaps to the bottom of the next column,
					// at its left edge facing right or its right edge facing left, then falls.
					moveToTile(nextTileX, checkY, this.direction == 1 ? 2 : 3);
					changeState(1, -1, -1, -1);
					break;
				}
				}
				break;
			}
			case 1: 
				// Catches falling past the last row. With 12 rows, this fires when checkY is 11.
				if (!checkLevelEnd(checkY))
				{
					int desTid = this.level.tileAt(checkX, checkY + 1);
					// Collects the item beside the walker, in the facing direction, while falling.
					int tid = this.level.tileAt(checkX + this.direction, checkY);
					if (TileTypes.isCollectible(tid)) {
						this.level.collectTile(checkX + this.direction, checkY);
					}
					switch (desTid)
					{
					case 35: 
					case 36: 
					case 37: 
						// Landing on 35–37 is safe only while parachuting. Otherwise it is a state 7
						// hurt with id 22, plus sound slot 12.
						if (this.parachuting)
						{
							// setX is false, so posX stays and only posY snaps. The tileX of 0
							// that placeAt stores is replaced at the end of update.
							placeAt(0, checkY, 2, false, true);
							changeState(0, -1, -1, -1);
							this.parachuting = false;
						}
						else
						{
							placeAt(0, checkY, 2, false, true);
							changeState(7, 22, -1, -1);
							SoundPool.getInstance().setSlot(12);
						}
						break;
					}
				}
				break;
			}
		}
		// Recomputed because the checks above may have changed the state, for example into a fall
		// or a jump.
		this.velX = 0.0F;
		this.velY = 0.0F;
		// A jump entered during the checks, such as a trampoline bounce, moves here and returns.
		if (updateMotion(dt, vel)) {
			return;
		}
		this.posX += this.velX;
		this.posY += this.velY;
		// Counted here, once per applied step: updateMotion runs twice a frame.
		if (this.state == 8) {
			this.travelled -= this.velY;
		}
		
		// Taken from the actual position, overriding any tile placeAt stored during the checks.
		this.tileX = this.level.columnAt(this.posX);
		this.tileY = this.level.rowAt(this.posY);
		if (changedTile) {
			handleTile(this.posX, this.posY);
		}
	}
	
	/**
	 * Sets state 12's phase and its sprite. Values other than 0 and 1 keep the current sprite.
	 */
	private void setSubState(int state)
	{
		this.subState = state;
		switch (this.subState)
		{
		case 0: 
			this.currentSprite = this.skiSprite;
			this.currentSprite.restart();
			break;
		case 1: 
			this.currentSprite = this.skiStraightSprite;
			this.currentSprite.restart();
			break;
		}
	}
	
	/**
	 * Enters state 8 when tileY is the last row. With rowCount 12, it fires for tileY 11.
	 */
	private boolean checkLevelEnd(int tileY)
	{
		if (tileY + 1 == this.level.getRowCount())
		{
			enterStateAt(8, -1, -1);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true when it has changed the state. onBorder is true from handleTile and false from
	 * update's state 0 check. Tile 17 is never treated as a hazard here, and spring tiles are
	 * handled like hazards.
	 */
	private boolean checkTileCollision(int checkX, int checkY, boolean onBorder)
	{
		int tileId = 0;
		if (this.direction == 1) {
			tileId = this.level.tileAt(checkX, checkY);
		} else {
			// Facing -1, a border check tests the column to the left.
			tileId = this.level.tileAt(checkX - (onBorder ? 1 : 0), checkY);
		}
		if (onBorder) {
			if ((tileId != 17) && ((TileTypes.isHazard(tileId)) || (TileTypes.isSpring(tileId))))
			{
				if (this.direction == 1)
				{
					// Hazard coordinates follow the column actually tested, so facing -1 passes
					// checkX - 1.
					changeState(7, tileId, checkX, checkY);
				}
				else
				{
					changeState(7, tileId, checkX - 1, checkY);
				}
				return true;
			}
		} else if (((tileId != 17) && (TileTypes.isHazard(tileId) || TileTypes.isSpring(tileId)))) {
			changeState(7, tileId, checkX, checkY);
			return true;
		} else {
			// For the pickup check facing -1, the left column is read even when onBorder is false.
			if (this.direction == -1) {
				tileId = this.level.tileAt(checkX - 1, checkY);
			}
			boolean proceed = false;
			switch (tileId)
			{
			case 51: 
			case 50: 
				proceed = true;
				break;
			}
			if (proceed)
			{
				// Passes the unshifted checkX, because handleTileEvent does the one-column shift
				// itself.
				handleTileEvent(tileId, checkX, checkY);
				return true;
			}
		}
		return false;
	}
	
	private void collectFruitAt(int col, int row)
	{
		// Other tiles are left as they are.
		int tile = this.level.tileAt(col, row);
		if (TileTypes.isCollectible(tile)) {
			this.level.collectTile(col, row);
		}
	}
	
	/**
	 * Called after a tile change or on every jump frame. It checks the level end first, then
	 * border collisions, then the pickup, then the per-state transitions, then hints. Any early
	 * return skips the hint.
	 */
	private void handleTile(float cx, float cy)
	{
		int targetTileX = this.level.columnAt(cx);
		int targetTileY = this.level.rowAt(cy);
		// The row above is passed, so this fires one row past the last. With rowCount 12,
		// targetTileY is 12.
		if (checkLevelEnd(targetTileY - 1)) {
			return;
		}
		int targetVal = this.level.tileAt(targetTileX, targetTileY);
		// A walker already hurt in state 7 is not hurt again by the tiles it passes.
		if ((this.state != 7) && 
		
			(checkTileCollision(targetTileX, targetTileY, true))) {
			return;
		}
		collectFruitAt(targetTileX, targetTileY);
		switch (this.state) {
		case 0:
			int desTid = this.level.tileAt(targetTileX, targetTileY + 1);
			// Facing right, the tile tested is one column ahead. Facing left, it is two columns
			// back. For targetTileX 5, that is 6 or 3.
			int forwardIndicator = this.direction == 1 ? targetTileX : targetTileX - 1;
			int forwardTileVal = this.level.tileAt(forwardIndicator + this.direction, targetTileY);
			// Tile 36 here starts the upward slope at the tile's bottom-left.
			if (targetVal == 36)
			{
				changeState(4, -1, -1, -1);
				moveToTile(targetTileX, targetTileY, 2);
			}
			else
			{
				// Tile 37 below: on bonus levels, 47 starts the state 13 roll and 55 starts state
				// 12. Otherwise the walker goes down the slope in state 5. Either way it snaps to
				// the top-left of the tile below.
				if (desTid == 37)
				{
					boolean set = false;
					if (this.level.isBonusLevel())
					{
						switch (targetVal)
						{
						case 47: 
							changeState(13, 0, -1, -1);
							set = true;
							break;
						case 55: 
							changeState(12, -1, -1, -1);
							set = true;
						}
					}
					if (!set)
					{
						changeState(5, -1, -1, -1);
					}
					moveToTile(targetTileX, targetTileY + 1, 0);
				}
				else if (forwardTileVal == 54)
				{
					// Tile 54 ahead starts the turn and shakes the camera.
					changeState(10, -1, -1, -1);
					Camera.instance.shake();
				}
			}
			
			break;
		case 3:
			desTid = this.level.tileAt(targetTileX, targetTileY + 1);
			// Climbing ends once the walker is off tile 52 with tile 35 below, and it snaps to the
			// bottom-right of the current tile.
			if ((targetVal != 52) && (desTid == 35))
			{
				changeState(0, -1, -1, -1);
				moveToTile(targetTileX, targetTileY, 3);
			}
			break;
		case 4: 
			forwardTileVal = this.level.tileAt(targetTileX + 1, targetTileY);
			int currentTileVal = this.level.tileAt(targetTileX, targetTileY);
			// The upward slope ends on an empty tile unless the next column rises again. The item
			// in the new column is collected on arrival.
			if ((currentTileVal == 0) && (forwardTileVal != 36))
			{
				changeState(0, -1, -1, -1);
				moveToTile(targetTileX + 1, targetTileY, 2);
				if (TileTypes.isCollectible(forwardTileVal)) {
					this.level.collectTile(targetTileX + 1, targetTileY);
				}
			}
			break;
		case 5: 
			forwardTileVal = this.level.tileAt(targetTileX, targetTileY);
			// The tile above is collected on the way down. Leaving tile 37 snaps the walker one
			// tile up and one tile back.
			collectFruitAt(targetTileX, targetTileY - 1);
			if (forwardTileVal != 37)
			{
				changeState(0, -1, -1, -1);
				moveToTile(targetTileX - 1, targetTileY - 1, 3);
			}
			break;
		case 6: 
			currentTileVal = this.level.tileAt(targetTileX, targetTileY);
			// land once past the top of the jump arc on solid ground
			if ((this.moveTime > 0.6F) && (currentTileVal != 0) && (currentTileVal != 50) && !TileTypes.isWall(targetVal) && (currentTileVal != 24) && (currentTileVal != 17))
			{
				// A trampoline above the landing tile bounces the walker again. Facing left, col
				// is passed plus one, because handleTileEvent subtracts one.
				if (this.level.tileAt(targetTileX, targetTileY - 1) == 50)
				{
					if (this.direction == 1) {
						handleTileEvent(50, targetTileX, targetTileY - 1);
					} else {
						handleTileEvent(50, targetTileX + 1, targetTileY - 1);
					}
				}
				else if (this.level.tileAt(targetTileX - 1, targetTileY - 1) == 50)
				{
					handleTileEvent(50, targetTileX - 1, targetTileY - 1);
				}
				else
				{
					// Landing on tile 37 goes straight onto the downward slope at the tile's
					// top-left, skipping the bottom snap below.
					if (this.level.tileAt(targetTileX, targetTileY) == 37)
					{
						changeState(5, -1, -1, -1);
						placeAt(targetTileX, targetTileY, 0, true, true);
						return;
					}
					changeState(0, -1, -1, -1);
				}
				// Keeps posX and lifts posY to the bottom edge of the tile above the landing tile.
				placeAt(targetTileX, targetTileY - 1, 2, false, true);
			}
			break;
		case 9: 
		case 11: 
			desTid = this.level.tileAt(targetTileX, targetTileY + 1);
			// A boat or skate run ends over tile 35, silencing their looping sounds.
			if (desTid == 35)
			{
				SoundPool.getInstance().releaseAll();
				changeState(0, -1, -1, -1);
			}
			break;
		case 12: 
			desTid = this.level.tileAt(targetTileX, targetTileY + 1);
			// In subState 0, the tile above is collected, and tile 35 below switches to subState 1
			// one row up.
			if (this.subState == 0)
			{
				collectFruitAt(targetTileX, targetTileY - 1);
				if (desTid == 35)
				{
					setSubState(1);
					moveToTile(targetTileX, targetTileY - 1, 2);
				}
			}
			else if (this.subState == 1)
			{
				// In subState 1, tile 36 below and to the left launches the state 14 jump.
				int sideTid = this.level.tileAt(targetTileX - 1, targetTileY + 1);
				collectFruitAt(targetTileX, targetTileY + 1);
				if (sideTid == 36)
				{
					changeState(14, -1, -1, -1);
				}
			}
			break;
		case 13: 
			currentTileVal = this.level.tileAt(targetTileX, targetTileY);
			if (this.zone == 0)
			{
				// Leaving tile 37 levels the roll out one row up. After that, tile 36 two columns
				// ahead ends it as hurt id 19.
				if (currentTileVal != 37)
				{
					this.zone = 1;
					moveToTile(targetTileX, targetTileY - 1, 2);
				}
			}
			else
			{
				forwardTileVal = this.level.tileAt(targetTileX + 2, targetTileY);
				if (forwardTileVal == 36)
				{
					changeState(7, 19, -1, -1);
				}
			}
			break;
		case 14: 
			currentTileVal = this.level.tileAt(targetTileX, targetTileY);
			// The end jump lands on any tile that is not 0, 36, a wall or a collectible, then
			// snaps above it.
			if ((currentTileVal != 0) && (currentTileVal != 36) && !TileTypes.isWall(targetVal) && !TileTypes.isCollectible(targetVal))
			{
				changeState(0, -1, -1, -1);
				placeAt(targetTileX, targetTileY - 1, 2, false, true);
			}
			break;
		}
		// Passes the column to the hint lookup on each handleTile call that gets this far.
		if (GameController.getInstance().hasHints()) {
			GameController.getInstance().showHint(targetTileX);
		}
	}
	
	/**
	 * Always sets both coordinates.
	 */
	private void moveToTile(int tx, int ty, int where)
	{
		placeAt(tx, ty, where, true, true);
	}
	
	/**
	 * where picks the anchor edge. 0 and 2 use the left edge + 1, 1 and 3 the right edge; 0 and 1
	 * use the top edge + 1, 2 and 3 the bottom edge. With tileSize 16, tile (3, 5) and where 2, posX
	 * is 49 and posY is 96. posY is always written, posX only when setX is true.
	 */
	private void placeAt(int x, int y, int where, boolean setX, boolean setY)
	{
		switch (where) {
		case 0: 
			if (setX) {
				this.posX = (x * this.level.tileMap.tileSize + 1);
			}
			this.posY = (y * this.level.tileMap.tileSize + 1);
			break;
		case 1: 
			if (setX) {
				this.posX = ((x + 1) * this.level.tileMap.tileSize);
			}
			this.posY = (y * this.level.tileMap.tileSize + 1);
			break;
		case 2: 
			if (setX) {
				this.posX = (x * this.level.tileMap.tileSize + 1);
			}
			this.posY = ((y + 1) * this.level.tileMap.tileSize);
			break;
		case 3: 
			if (setX) {
				this.posX = ((x + 1) * this.level.tileMap.tileSize);
			}
			this.posY = ((y + 1) * this.level.tileMap.tileSize);
		}
		// These take x and y even when setX is false, so they can disagree with posX until update
		// recomputes them.
		this.tileX = x;
		this.tileY = y;
	}
	
	/**
	 * Returns level pixel coordinates without the camera offset that draw adds.
	 */
	public final float getPosX()
	{
		return this.posX;
	}
	
	public final float getPosY()
	{
		return this.posY;
	}
}
