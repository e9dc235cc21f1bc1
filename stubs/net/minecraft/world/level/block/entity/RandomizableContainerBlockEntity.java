// Stand-in for the game's chest data: item counts by name and a pending loot table.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.Level;

public class RandomizableContainerBlockEntity extends BlockEntity implements Clearable {
    public final Map<String, Integer> items = new TreeMap<>();
    public String lootTable;

    @Override
    public CompoundTag saveWithFullMetadata(Level.Registries registries) {
        CompoundTag tag = new CompoundTag();
        tag.put("Items", new TreeMap<>(items));
        return tag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadWithComponents(CompoundTag tag, Level.Registries registries) {
        items.clear();
        items.putAll((Map<String, Integer>) tag.get("Items"));
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    public void setLootTable(String table, long seed) {
        lootTable = table;
    }
}
