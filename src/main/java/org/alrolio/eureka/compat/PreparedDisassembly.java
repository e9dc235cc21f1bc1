/*
 * Moves a ship's blocks into the world as one batch that either completes or is undone, keeping
 * all plan state in per-thread variables. begin records the ship, its static flag and its
 * splitting setting, then suspends splitting. queue snapshots each block's source and destination
 * before anything changes. transfer checks every destination, clears the sources, places the
 * rotated states, loads block-entity data and verifies the result, rolling back on any failure.
 * end restores splitting and clears the thread state; failed also restores the static flag, and
 * finishFailure turns a Refused into a player message and a log warning.
 */
package org.alrolio.eureka.compat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3dc;
import org.slf4j.LoggerFactory;
import org.alrolio.core.api.ships.LoadedServerShip;
import org.alrolio.core.api.ships.ServerShip;
import org.alrolio.eureka.ship.EurekaShipControl;
import org.alrolio.mod.common.VSGameUtilsKt;
import org.alrolio.mod.common.util.SplittingDisablerAttachment;

public final class PreparedDisassembly {
    /**
     * Every Refused is thrown before any block is written, so finishFailure reports it to players
     * instead of rethrowing it.
     */
    public static final class Refused extends IllegalStateException {
        public Refused(String message) {
            super(message);
        }
    }

    /**
     * begin sets these per thread and end removes all five, so a thread runs at most one plan at a
     * time.
     */
    private static final ThreadLocal<List<Saved>> PENDING = new ThreadLocal<>();
    private static final ThreadLocal<ServerShip> SHIP = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> WAS_STATIC = new ThreadLocal<>();
    private static final ThreadLocal<SplittingDisablerAttachment> SPLITTING = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> WAS_SPLITTING = new ThreadLocal<>();
    /**
     * queue refuses a new block once 262,144 are already pending.
     */
    private static final int MAX_BLOCKS = 262_144;

    public static void begin(ServerShip ship) {
        // A second begin on the same thread is rejected until end or failed clears SHIP.
        if (SHIP.get() != null) {
            throw new IllegalStateException("Nested ship disassembly is not supported");
        }

        var splitting = ship.getAttachment(SplittingDisablerAttachment.class);
        // An unloaded ship with no attachment is refused before any thread-local is set, so
        // nothing needs undoing.
        if (splitting == null) {
            if (!(ship instanceof LoadedServerShip loaded)) {
                throw new Refused("Ship is not loaded; cannot suspend splitting safely");
            }
            splitting = new SplittingDisablerAttachment(true);
            loaded.setAttachment(SplittingDisablerAttachment.class, splitting);
        }
        SHIP.set(ship);
        WAS_STATIC.set(ship.isStatic());
        SPLITTING.set(splitting);
        // The prior canSplit value is saved before disabling so end can restore it.
        WAS_SPLITTING.set(splitting.canSplit());
        // Keep the ship from splitting until the plan has been applied or abandoned.
        splitting.disableSplitting();
        PENDING.set(new ArrayList<>());
    }

    public static void queue(Level level, BlockPos source, BlockPos localDestination,
                             boolean includeEntities, ServerShip ship, Rotation total) {
        // Records one block without changing the world: the source state, that state rotated by
        // total, the source NBT, and the current destination state and NBT, which transfer needs
        // for rollback.
        List<Saved> pending = Objects.requireNonNull(PENDING.get(), "Disassembly plan not started");
        if (pending.size() >= MAX_BLOCKS) {
            throw new Refused("Ship exceeds safe disassembly batch size");
        }
        BlockState oldState = level.getBlockState(source);
        // immutable() keeps later changes to a mutable position passed in from altering the
        // record.
        pending.add(new Saved(source.immutable(), localDestination.immutable(), oldState,
            oldState.rotate(total), save(level, source), level.getBlockState(localDestination),
            save(level, localDestination)));
    }

    private static CompoundTag save(Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        // null means no block entity; load treats it as nothing to restore.
        return be == null ? null : be.saveWithFullMetadata(level.registryAccess());
    }

    private static void load(Level level, BlockPos pos, CompoundTag data) {
        if (data == null) return;
        BlockEntity be = level.getBlockEntity(pos);
        // A saved tag with no block entity at pos means the placed state did not create one, which
        // is treated as an error.
        if (be == null) throw new IllegalStateException("Missing block entity at " + pos);
        // The copy keeps the stored tag unchanged so rollback can load it again; x/y/z are
        // rewritten so source data lands at the new coordinates.
        var tag = data.copy();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        be.loadWithComponents(tag, level.registryAccess());
        be.setChanged();
    }

    private static void clearInventory(Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        // Emptying the inventory before the block is replaced leaves its items only in the saved
        // NBT.
        if (be instanceof Clearable clearable) {
            clearable.clearContent();
        }
        if (be instanceof RandomizableContainerBlockEntity container) {
            // Drop the pending loot table so the emptied block cannot roll loot again.
            container.setLootTable(null, 0L);
        }
    }

    private static void set(Level level, BlockPos pos, BlockState state) {
        // Writes straight into the chunk rather than through Level.setBlock, so client sync and
        // lighting are sent separately by updateBlock and by the rollback in transfer.
        level.getChunkAt(pos).setBlockState(pos, state, true);
    }

    public static void updateBlock(Level level, BlockPos source, BlockPos destination, BlockState newState) {
        // Notify clients, neighbours and lighting that the block left source and now sits at destination.
        BlockState oldState = Blocks.AIR.defaultBlockState();
        // The source is reported as changing from newState to air, using flag 11.
        level.setBlocksDirty(source, newState, oldState);
        level.sendBlockUpdated(source, newState, oldState, 11);
        level.blockUpdated(source, oldState.getBlock());
        // Shape updates start from air at source, so neighbours, including indirect ones, reshape
        // as if the block were removed; the last argument is the remaining update depth.
        oldState.updateIndirectNeighbourShapes(level, source, 11, 512 - 2);
        oldState.updateNeighbourShapes(level, source, 11, 512 - 1);
        oldState.updateIndirectNeighbourShapes(level, source, 11, 512 - 1);
        level.getChunkSource().getLightEngine().checkBlock(source);

        // Uses the state actually in the world rather than newState.
        BlockState placed = level.getBlockState(destination);
        level.setBlocksDirty(destination, oldState, placed);
        level.sendBlockUpdated(destination, oldState, placed, 11);
        level.blockUpdated(destination, placed.getBlock());
        // Comparator-style signal updates run only on the server and only for blocks with analog
        // output.
        if (!level.isClientSide && placed.hasAnalogOutputSignal()) {
            level.updateNeighbourForOutputSignal(destination, placed.getBlock());
        }
        level.getChunkSource().getLightEngine().checkBlock(destination);
    }

    public static void transfer(Level level) {
        List<Saved> pending = Objects.requireNonNull(PENDING.get(), "Disassembly plan missing");
        boolean clearedAny = false;
        try {
            // Every record is checked before anything is written, so a Refused here leaves the
            // world untouched and skips rollback.
            HashSet<BlockPos> seenDestinations = new HashSet<>();
            for (Saved p : pending) {
                // add returns false for a repeated destination, so two blocks aimed at one spot
                // are refused.
                if (!seenDestinations.add(p.destination)
                        || level.isOutsideBuildHeight(p.destination)
                        || VSGameUtilsKt.isBlockInShipyard(level, p.destination)
                        || !level.getWorldBorder().isWithinBounds(p.destination)) {
                    throw new Refused("Invalid or overlapping disassembly destination: " + p.destination);
                }
                // A destination counts as free only if it is air or replaceable.
                if (!p.oldDestination.isAir() && !p.oldDestination.canBeReplaced()) {
                    throw new Refused("Disassembly destination is occupied: " + p.destination);
                }
                // Block states are shared instances, so a reference comparison detects any change
                // to the source since queue.
                if (level.getBlockState(p.source) != p.state) {
                    throw new Refused("Source changed while preparing disassembly: " + p.source);
                }
            }
            // Set before the first write, so any failure from here on, even during the first
            // clear, triggers rollback.
            clearedAny = true;
            for (Saved p : pending) {
                clearInventory(level, p.source);
                set(level, p.source, Blocks.AIR.defaultBlockState());
            }
            // States are placed before any data is loaded, because load needs the block entity
            // that the placed state creates.
            for (Saved p : pending) set(level, p.destination, p.rotated);
            for (Saved p : pending) load(level, p.destination, p.data);
            for (Saved p : pending) {
                // After a successful pass, each source must be air and each destination must hold
                // exactly its rotated state.
                if (!level.getBlockState(p.source).isAir() || level.getBlockState(p.destination) != p.rotated) {
                    throw new IllegalStateException("Disassembly verification failed at " + p.destination);
                }
            }
        } catch (RuntimeException failure) {
            // Rollback runs only once writes have begun.
            if (clearedAny) {
                try {
                    // Put every block state back before any block entity data is loaded.
                    for (Saved p : pending) {
                        clearInventory(level, p.destination);
                        set(level, p.destination, p.oldDestination);
                    }
                    // Sources are restored only after every destination is put back.
                    for (Saved p : pending) set(level, p.source, p.state);
                    for (Saved p : pending) {
                        load(level, p.source, p.data);
                        load(level, p.destination, p.oldData);
                        // Clients are told of the air-to-state change at the source and the
                        // rotated-to-old change at the destination, and lighting is rechecked at
                        // both.
                        level.sendBlockUpdated(p.source, Blocks.AIR.defaultBlockState(), p.state, 3);
                        level.sendBlockUpdated(p.destination, p.rotated, p.oldDestination, 3);
                        level.getChunkSource().getLightEngine().checkBlock(p.source);
                        level.getChunkSource().getLightEngine().checkBlock(p.destination);
                    }
                } catch (RuntimeException rollbackFailure) {
                    // Keep the original cause and attach the rollback failure to it.
                    failure.addSuppressed(rollbackFailure);
                }
            }
            // The original failure is always rethrown; the finally block drops the plan, so a
            // later transfer on this thread fails with "Disassembly plan missing".
            throw failure;
        } finally {
            PENDING.remove();
        }
    }

    public static void failed() {
        ServerShip ship = SHIP.get();
        // A missing WAS_STATIC counts as false; with no ship, only end runs.
        if (ship != null) ship.setStatic(Boolean.TRUE.equals(WAS_STATIC.get()));
        end();
    }

    public static void finishFailure(Throwable failure, ServerLevel level) throws Throwable {
        // The ship is read before failed clears SHIP.
        ServerShip ship = SHIP.get();
        failed();
        // Failures other than Refused are rethrown after cleanup; a Refused is consumed, so the
        // caller sees no exception.
        if (!(failure instanceof Refused refused)) {
            throw failure;
        }
        if (ship != null) {
            EurekaShipControl control = ship.getAttachment(EurekaShipControl.class);
            if (control != null) {
                control.setDisassembling(false);
                control.setAligning(false);
            }
            Vector3dc position = ship.getTransform().getPositionInWorld();
            for (ServerPlayer player : level.players()) {
                // Squared distances are compared against 16,384 to avoid a square root; the true
                // argument shows the message on the action bar.
                if (player.distanceToSqr(position.x(), position.y(), position.z()) < 128 * 128) {
                    player.displayClientMessage(Component.literal(
                        "Cannot disassemble here. Clear the area around the ship and try again."), true);
                }
            }
        }
        LoggerFactory.getLogger(PreparedDisassembly.class)
            .warn("Ship disassembly cancelled before moving blocks: {}", refused.getMessage());
    }

    public static void end() {
        SplittingDisablerAttachment splitting = SPLITTING.get();
        if (splitting != null) {
            // A missing WAS_SPLITTING counts as false, leaving splitting disabled.
            if (Boolean.TRUE.equals(WAS_SPLITTING.get())) {
                splitting.enableSplitting();
            } else {
                // Splitting was already disabled before the plan began; leave it disabled.
                splitting.disableSplitting();
            }
        }
        SPLITTING.remove();
        WAS_SPLITTING.remove();
        PENDING.remove();
        SHIP.remove();
        WAS_STATIC.remove();
    }

    /**
     * A snapshot of one block taken by queue: where it is and where it goes, its state before and
     * after rotation, its NBT, and the destination's prior state and NBT for rollback.
     */
    private record Saved(BlockPos source, BlockPos destination, BlockState state, BlockState rotated,
                         CompoundTag data, BlockState oldDestination, CompoundTag oldData) {}
}
