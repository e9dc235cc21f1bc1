// Stand-in for the game's block state: one shared instance per block and facing.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;

public final class BlockState {
    private static final String[] FACINGS = {"north", "east", "south", "west"};
    private final Block block;
    private final BlockState[] facings;
    private final int facing;

    public BlockState(Block block, BlockState[] facings, int facing) {
        this.block = block;
        this.facings = facings;
        this.facing = facing;
    }

    public BlockState rotate(Rotation rotation) {
        return facing < 0 ? this : facings[(facing + rotation.ordinal()) % 4];
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    // Only air is replaceable among the blocks here.
    public boolean canBeReplaced() {
        return isAir();
    }

    public boolean hasAnalogOutputSignal() {
        // Comparators read the chest's contents.
        return block == Blocks.CHEST;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Only records the call, whereas the game's state updates the shapes of neighbouring blocks.
     */
    public void updateNeighbourShapes(Level level, BlockPos pos, int flags, int depth) {
        level.told.add("shape update around " + pos);
    }

    public void updateIndirectNeighbourShapes(Level level, BlockPos pos, int flags, int depth) {
        level.told.add("indirect shape update around " + pos);
    }

    @Override
    public String toString() {
        return facing < 0 ? block.toString() : block + "[facing=" + FACINGS[facing] + "]";
    }
}
