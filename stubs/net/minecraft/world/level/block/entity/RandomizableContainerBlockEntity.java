// Stand-in for the game's chest data: item counts by name and a pending loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Clearable;

public class RandomizableContainerBlockEntity extends BlockEntity implements Clearable {
    public final CompoundTag items = new CompoundTag();
    public String lootTable;

    @Override
    public CompoundTag saveWithFullMetadata(Object registries) {
        CompoundTag tag = new CompoundTag();
        tag.put("Items", items.copy());
        return tag;
    }

    @Override
    public void loadWithComponents(CompoundTag tag, Object registries) {
        items.clear();
        items.putAll((CompoundTag) tag.get("Items"));
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    /**
     * The seed is dropped here; the game's container keeps it with the table.
     */
    public void setLootTable(String table, long seed) {
        lootTable = table;
    }
}
