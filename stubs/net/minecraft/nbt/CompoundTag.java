// Stand-in for the game's tag tree: named values, copied one level deep.
package net.minecraft.nbt;

import java.util.TreeMap;

public class CompoundTag extends TreeMap<String, Object> {
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.putAll(this);
        return copy;
    }

    public void putInt(String key, int value) {
        put(key, value);
    }
}
