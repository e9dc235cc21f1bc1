// Stand-in for the game's world: blocks and block entities by position, and what it was told, in order.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final List<String> told = new ArrayList<>();
    public boolean isClientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> entities = new HashMap<>();
    private final Chunk chunk = new Chunk();

    // Stands for every chunk, the chunk source, the light engine and the world border.
    public final class Chunk {
        /**
         * Returns the old state even when it equals the new one, whereas the game's chunk returns
         * null in that case.
         */
        public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
            BlockState old = getBlockState(pos);
            states.put(pos, state);
            // Another block drops the old entity and brings its own, empty one.
            if (old.getBlock() != state.getBlock()) {
                entities.remove(pos);
                if (state.getBlock() == Blocks.CHEST) entities.put(pos, new RandomizableContainerBlockEntity());
            }
            return old;
        }

        public Chunk getLightEngine() {
            return this;
        }

        public void checkBlock(BlockPos pos) {
            told.add("light check " + pos);
        }

        // A square around 0,0.
        public boolean isWithinBounds(BlockPos pos) {
            return Math.abs(pos.getX()) < 29_999_984 && Math.abs(pos.getZ()) < 29_999_984;
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return entities.get(pos);
    }

    // Block data here needs no registries.
    public Object registryAccess() {
        return null;
    }

    public Chunk getChunkAt(BlockPos pos) {
        return chunk;
    }

    public Chunk getChunkSource() {
        return chunk;
    }

    public Chunk getWorldBorder() {
        return chunk;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < -64 || pos.getY() > 319;
    }

    public void setBlocksDirty(BlockPos pos, BlockState old, BlockState now) {
        told.add("rerender " + pos);
    }

    /**
     * Only records the call, whereas the game's server world has the change sent to clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        told.add("client update " + pos + ": " + old + " -> " + now);
    }

    public void blockUpdated(BlockPos pos, Block block) {
        told.add("neighbour update " + pos + " by " + block);
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        told.add("comparator update " + pos);
    }
}
