/*
 * Holds one LevelScene reference in a package-visible field.
 */
package unnamed;

public final class WorldHolder
{
    LevelScene world;

    public WorldHolder(LevelScene world) {
        this.world = world;
    }
}
