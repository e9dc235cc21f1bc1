// Stand-in for the ship library's game helpers: ships keep their blocks where x and z are 28,000,000 or more.
package org.alrolio.mod.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class VSGameUtilsKt {
    private VSGameUtilsKt() {
    }

    public static boolean isBlockInShipyard(Level level, BlockPos pos) {
        return pos.getX() >= 28_000_000 && pos.getZ() >= 28_000_000;
    }
}
