package org.alrolio.eureka.example;

import static org.alrolio.eureka.compat.PreparedDisassembly.*;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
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
        System.out.println("Coast, no rods: " + HelmInertia.coastForward(new Vector3d(10, 0, 0), 0)
            + "; two rods: " + HelmInertia.coastForward(new Vector3d(10, 0, 0), 2));
        var level = new ServerLevel();
        // The ship keeps its blocks in the shipyard; the ground near it is already built on.
        BlockPos[] sources = {new BlockPos(28_000_000, 64, 28_000_000), new BlockPos(28_000_001, 64, 28_000_000)};
        BlockPos[] destinations = {new BlockPos(0, 64, 0), new BlockPos(0, 64, 1)};
        var built = new BlockPos(0, 64, 5);
        place(level, sources[0], Blocks.STONE);
        place(level, sources[1], Blocks.CHEST);
        place(level, built, Blocks.STONE);
        items(level, sources[1]).putAll(Map.of("diamond", 3, "bread", 12));
        var near = new ServerPlayer(100, 64, 0);
        var far = new ServerPlayer(200, 64, 0);
        level.players().add(near);
        level.players().add(far);
        var ship = new Ship.Loaded(new Vector3d(0, 70, 0));
        var control = new EurekaShipControl();
        control.setDisassembling(true);
        control.setAligning(true);
        ship.setAttachment(EurekaShipControl.class, control);

        begin(ship);
        ship.setStatic(true);
        queue(level, sources[1], built, false, ship, Rotation.CLOCKWISE_90);
        try {
            transfer(level);
        } catch (RuntimeException failure) {
            finishFailure(failure, level);
        }
        System.out.println("Refused. Near player shown " + near.shown + "; far player " + far.shown);
        System.out.println("Helm disassembling " + control.isDisassembling() + ", aligning " + control.isAligning()
            + "; ship static " + ship.isStatic() + "; source " + level.getBlockState(sources[1])
            + items(level, sources[1]) + ", destination " + level.getBlockState(built));

        begin(ship);
        ship.setStatic(true);
        var splitting = ship.getAttachment(SplittingDisablerAttachment.class);
        for (int i = 0; i < 2; i++) {
            queue(level, sources[i], destinations[i], false, ship, Rotation.CLOCKWISE_90);
        }
        transfer(level);
        level.told.clear();
        for (int i = 0; i < 2; i++) {
            updateBlock(level, sources[i], destinations[i], level.getBlockState(destinations[i]));
            System.out.println(destinations[i] + " holds " + level.getBlockState(destinations[i])
                + ", " + sources[i] + " " + level.getBlockState(sources[i]));
        }
        System.out.println("Chest items there: " + items(level, destinations[1]) + "; can split: "
            + splitting.canSplit());
        end();
        System.out.println("Can split after end: " + splitting.canSplit() + "; the level was told:");
        level.told.forEach(line -> System.out.println("  " + line));
    }

    private static void place(ServerLevel level, BlockPos pos, Block block) {
        level.getChunkAt(pos).setBlockState(pos, block.defaultBlockState(), false);
    }

    private static Map<String, Integer> items(ServerLevel level, BlockPos pos) {
        return ((RandomizableContainerBlockEntity) level.getBlockEntity(pos)).items;
    }
}
