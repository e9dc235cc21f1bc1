// Stand-in for the game's rotation: the ordinal is the number of clockwise quarter turns.
package net.minecraft.world.level.block;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90
}
