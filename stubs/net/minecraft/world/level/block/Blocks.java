// Stand-in for the game's block list: air and the two blocks the example and tests place.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

public final class Blocks {
    public static final Block AIR = new Block("air", false, null);
    public static final Block STONE = new Block("stone", false, null);
    public static final Block CHEST = new Block("chest", true, RandomizableContainerBlockEntity::new);
}
