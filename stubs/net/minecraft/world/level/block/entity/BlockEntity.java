// Stand-in for the game's block entity: data kept beside a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class BlockEntity {
    public abstract CompoundTag saveWithFullMetadata(Level.Registries registries);

    public abstract void loadWithComponents(CompoundTag tag, Level.Registries registries);

    // Marks the data for saving; nothing is saved here.
    public void setChanged() {
    }
}
