// Stand-in for the game's block entity: data kept beside a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntity {
    public abstract CompoundTag saveWithFullMetadata(Object registries);

    public abstract void loadWithComponents(CompoundTag tag, Object registries);

    // Marks the data for saving; nothing is saved here.
    public void setChanged() {
    }
}
