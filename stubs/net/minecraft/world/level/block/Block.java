// Stand-in for the game's block: a name and whether it faces.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState[] states;

    public Block(String name, boolean faces) {
        this.name = name;
        // One shared state per facing: north, east, south, west.
        states = new BlockState[faces ? 4 : 1];
        for (int i = 0; i < states.length; i++) {
            states[i] = new BlockState(this, states, faces ? i : -1);
        }
    }

    public BlockState defaultBlockState() {
        return states[0];
    }

    @Override
    public String toString() {
        return name;
    }
}
