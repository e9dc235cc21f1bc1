// Stand-in for the game's world: block states and entities by position, and a record of what it was told.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final List<String> told = new ArrayList<>();
    public boolean isClientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> entities = new HashMap<>();
    private final Chunk chunk = new Chunk();

    // Block data here needs no registries.
    public static final class Registries {
    }

    // Stands for every chunk, the chunk source and the light engine.
    public final class Chunk {
        public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
            BlockState old = getBlockState(pos);
            states.put(pos, state);
            // Another block drops the old entity and brings its own, empty one.
            if (old.getBlock() != state.getBlock()) {
                entities.remove(pos);
                BlockEntity entity = state.getBlock().newBlockEntity();
                if (entity != null) entities.put(pos, entity);
            }
            return old;
        }

        public Chunk getLightEngine() {
            return this;
        }

        public void checkBlock(BlockPos pos) {
            told.add("light check " + pos);
        }
    }

    public static final class WorldBorder {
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

    public Registries registryAccess() {
        return new Registries();
    }

    public Chunk getChunkAt(BlockPos pos) {
        return chunk;
    }

    public Chunk getChunkSource() {
        return chunk;
    }

    public WorldBorder getWorldBorder() {
        return new WorldBorder();
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < -64 || pos.getY() > 319;
    }

    public void setBlocksDirty(BlockPos pos, BlockState old, BlockState now) {
        told.add("rerender " + pos);
    }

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
