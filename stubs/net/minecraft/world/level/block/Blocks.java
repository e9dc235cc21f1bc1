// Stand-in for the game's block list: air and the two blocks the example and tests place.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", false);
    public static final Block CHEST = new Block("chest", true);
}
