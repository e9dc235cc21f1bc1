// Stand-in for the game's block: a name, whether it faces, and the entity it holds.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final Supplier<BlockEntity> entity;
    private final BlockState[] states;

    public Block(String name, boolean faces, Supplier<BlockEntity> entity) {
        this.name = name;
        this.entity = entity;
        // One shared state per facing: north, east, south, west.
        states = new BlockState[faces ? 4 : 1];
        for (int i = 0; i < states.length; i++) {
            states[i] = new BlockState(this, states, faces ? i : -1);
        }
    }

    public BlockState defaultBlockState() {
        return states[0];
    }

    public BlockEntity newBlockEntity() {
        return entity == null ? null : entity.get();
    }

    @Override
    public String toString() {
        return name;
    }
}
