/*
 * Runs two disassembly plans on one ship and prints what each left behind. The first plan queues
 * the chest onto occupied ground, so transfer throws and finishFailure handles the refusal. The
 * second plan moves the stone and the chest, each turned a quarter clockwise. updateBlock then
 * notifies both ends of each move, and end gives splitting back. Each begin needs the previous
 * plan closed, and queue needs an open one.
 */
package org.alrolio.eureka.example;

import static org.alrolio.eureka.compat.PreparedDisassembly.*;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.joml.Vector3d;
import org.alrolio.core.api.ships.Ship;
import org.alrolio.eureka.compat.HelmInertia;
import org.alrolio.eureka.ship.EurekaShipControl;
import org.alrolio.mod.common.util.SplittingDisablerAttachment;

// Plays the game's part on the stand-ins: a helm coasting, a refused disassembly, then a done one.
public final class Example {
    public static void main(String[] args) throws Throwable {
        // HelmInertiaTest expects the call without rods to damp x from 10 to 6, while two rods
        // leave this new vector at 10.
        System.out.println("Coast, no rods: " + HelmInertia.coastForward(new Vector3d(10, 0, 0), 0)
            + "; two rods: " + HelmInertia.coastForward(new Vector3d(10, 0, 0), 2));
        var level = new ServerLevel();
        // The ship's stone and chest sit in the shipyard; the ground near it is built on at z 5.
        BlockPos[] from = {new BlockPos(28_000_000, 64, 28_000_000), new BlockPos(28_000_001, 64, 28_000_000)};
        BlockPos[] to = {new BlockPos(0, 64, 0), new BlockPos(0, 64, 1), new BlockPos(0, 64, 5)};
        level.getChunkAt(from[0]).setBlockState(from[0], Blocks.STONE.defaultBlockState(), false);
        level.getChunkAt(from[1]).setBlockState(from[1], Blocks.CHEST.defaultBlockState(), false);
        level.getChunkAt(to[2]).setBlockState(to[2], Blocks.STONE.defaultBlockState(), false);
        items(level, from[1]).putAll(Map.of("diamond", 3, "bread", 12));
        // PreparedDisassemblyTest puts the message range between 127 and 128 blocks from the ship.
        // This ship is at 0,70,0, so the player about 100 away gets the refusal and the one 200
        // away does not.
        var near = new ServerPlayer(100, 64, 0);
        var far = new ServerPlayer(200, 64, 0);
        level.players().addAll(List.of(near, far));
        var ship = new Ship.Loaded(new Vector3d(0, 70, 0));
        var control = new EurekaShipControl();
        control.setDisassembling(true);
        control.setAligning(true);
        ship.setAttachment(EurekaShipControl.class, control);

        begin(ship);
        ship.setStatic(true);
        // This plan has one entry: the chest onto the stone at z 5. transfer therefore refuses
        // with Refused, and neither block moves.
        queue(level, from[1], to[2], false, ship, Rotation.CLOCKWISE_90);
        try {
            transfer(level);
        } catch (RuntimeException failure) {
            finishFailure(failure, level);
        }
        System.out.println("Refused. Near player shown " + near.shown + "; far player " + far.shown);
        System.out.println("Helm disassembling " + control.isDisassembling() + ", aligning " + control.isAligning()
            + "; ship static " + ship.isStatic() + "; source " + level.getBlockState(from[1])
            + items(level, from[1]) + ", destination " + level.getBlockState(to[2]));

        // This second begin succeeds only because finishFailure closed the first plan; otherwise
        // it would throw IllegalStateException.
        begin(ship);
        ship.setStatic(true);
        // The chest faces north by default, so a clockwise quarter turn leaves it facing east.
        for (int i = 0; i < 2; i++) queue(level, from[i], to[i], false, ship, Rotation.CLOCKWISE_90);
        transfer(level);
        // Dropping transfer's own notices means the list printed last holds only what came from
        // updateBlock onward.
        level.told.clear();
        for (int i = 0; i < 2; i++) {
            updateBlock(level, from[i], to[i], level.getBlockState(to[i]));
            System.out.println(to[i] + " holds " + level.getBlockState(to[i]) + ", " + from[i] + " "
                + level.getBlockState(from[i]));
        }
        var splitting = ship.getAttachment(SplittingDisablerAttachment.class);
        System.out.println("Chest items there: " + items(level, to[1]) + "; can split: " + splitting.canSplit());
        // The ship had no attachment before begin, so end leaves splitting enabled and the next
        // print shows true.
        end();
        System.out.println("Can split after end: " + splitting.canSplit() + "; the level was told:");
        level.told.forEach(line -> System.out.println("  " + line));
    }

    private static CompoundTag items(ServerLevel level, BlockPos pos) {
        // This works only at a position holding a chest: a missing entity gives
        // NullPointerException, and any other kind of entity gives ClassCastException.
        return ((RandomizableContainerBlockEntity) level.getBlockEntity(pos)).items;
    }
}
