/*
 * Exercises the disassembly steps against a small world: a stone and a chest holding three
 * diamonds in the shipyard, plus two free ground positions. Each test builds a plan through begin
 * and queue, then runs transfer. It then compares the world snapshot or the level's told list with
 * the expected outcome. Plan state outlives any one test object, so end runs after each test to
 * close any plan that test left open.
 */
package org.alrolio.eureka.compat;

import static org.alrolio.eureka.compat.PreparedDisassembly.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.alrolio.core.api.ships.Ship;
import org.alrolio.eureka.ship.EurekaShipControl;
import org.alrolio.mod.common.util.SplittingDisablerAttachment;

class PreparedDisassemblyTest {
    /**
     * Both x and z are at least 28,000,000, which places these blocks in the shipyard.
     */
    static final BlockPos STONE = new BlockPos(28_000_000, 64, 28_000_000);
    static final BlockPos CHEST = new BlockPos(28_000_001, 64, 28_000_000);
    static final BlockPos A = new BlockPos(0, 64, 0);
    static final BlockPos B = new BlockPos(0, 64, 1);
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh world and ship.
     */
    final ServerLevel level = new ServerLevel();
    final Ship.Loaded ship = new Ship.Loaded(new Vector3d());

    PreparedDisassemblyTest() {
        set(STONE, Blocks.STONE);
        set(CHEST, Blocks.CHEST);
        ((RandomizableContainerBlockEntity) level.getBlockEntity(CHEST)).items.put("diamond", 3);
    }

    @AfterEach
    void clear() {
        // Without this, a plan left open would make the next test's begin throw
        // IllegalStateException.
        end();
    }

    void set(BlockPos pos, Block block) {
        level.getChunkAt(pos).setBlockState(pos, block.defaultBlockState(), false);
    }

    // Begins a plan and queues each source and destination pair, turned a quarter clockwise.
    void plan(BlockPos... pairs) {
        begin(ship);
        for (int i = 0; i < pairs.length; i += 2) {
            queue(level, pairs[i], pairs[i + 1], false, ship, Rotation.CLOCKWISE_90);
        }
    }

    // Each position's state, and a chest's items.
    List<String> world() {
        // Entries follow the order STONE, CHEST, A, B. A chest's item map is appended to its
        // state, as in chest[facing=east]{diamond=3}.
        return Stream.of(STONE, CHEST, A, B).map(pos -> level.getBlockState(pos)
            + (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest ? chest.items + "" : ""))
            .toList();
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void endRestoresSplittingAsAtBegin(boolean attachedDisabled) {
        // If an attachment that already forbids splitting is present, end must leave splitting
        // forbidden. If there is none, end must allow splitting.
        if (attachedDisabled) ship.setAttachment(SplittingDisablerAttachment.class, new SplittingDisablerAttachment(false));
        begin(ship);
        var splitting = ship.getAttachment(SplittingDisablerAttachment.class);
        assertFalse(splitting.canSplit());
        end();
        assertEquals(!attachedDisabled, splitting.canSplit());
    }

    @Test
    void transferMovesBlocksTurnedWithTheirData() {
        plan(STONE, A, CHEST, B);
        transfer(level);
        // Both sources turn to air. The chest arrives facing east instead of north after one
        // clockwise quarter turn, and its diamonds come with it.
        assertEquals(List.of("air", "air", "stone", "chest[facing=east]{diamond=3}"), world());
    }

    @Test
    void updateBlockTellsBothEnds() {
        plan(STONE, A, CHEST, B);
        transfer(level);
        updateBlock(level, STONE, A, level.getBlockState(A));
        updateBlock(level, CHEST, B, level.getBlockState(B));
        assertTrue(level.told.containsAll(List.of("client update " + CHEST + ": chest[facing=east] -> air",
            "client update " + B + ": air -> chest[facing=east]", "light check " + CHEST, "light check " + B,
            "comparator update " + B)));
        // Stone has no comparator output, so A gets no comparator update.
        assertFalse(level.told.contains("comparator update " + A));
    }

    @Test
    void failedRestoresStatic() {
        begin(ship);
        ship.setStatic(true);
        failed();
        assertFalse(ship.isStatic());
    }

    @Test
    void finishFailureClearsHelmAndTellsNearPlayers() throws Throwable {
        var control = new EurekaShipControl();
        control.setDisassembling(true);
        control.setAligning(true);
        ship.setAttachment(EurekaShipControl.class, control);
        // With the ship at the origin, 127 blocks away is inside message range and 128 is outside
        // it.
        var near = new ServerPlayer(127, 0, 0);
        var far = new ServerPlayer(128, 0, 0);
        level.players().addAll(List.of(near, far));
        begin(ship);
        finishFailure(new Refused("occupied"), level);
        assertFalse(control.isDisassembling() || control.isAligning());
        assertEquals(1, near.shown.size());
        assertEquals(List.of(), far.shown);
    }

    @Test
    void beginRefusesNestedAndUnloadedPlansLeavingNone() {
        begin(ship);
        assertThrows(IllegalStateException.class, () -> begin(ship));
        end();
        // A ship that is not Ship.Loaded is refused. The begin after it shows that the refusal
        // left no plan open.
        assertThrows(Refused.class, () -> begin(new Ship(new Vector3d())));
        begin(ship);
    }

    @Test
    void queueNeedsAPlanAndCapsItsSize() {
        // Without begin there is no plan, and queue fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> queue(level, STONE, A, false, ship, Rotation.NONE));
        begin(ship);
        // 262,144 entries, that is 2^18, are accepted; the next one is refused.
        for (int i = 0; i < 262_144; i++) queue(level, STONE, A, false, ship, Rotation.NONE);
        assertThrows(Refused.class, () -> queue(level, STONE, A, false, ship, Rotation.NONE));
    }

    // A duplicate of B, above the build height, in the shipyard, past the border, occupied, and a changed source.
    @ParameterizedTest
    @CsvSource({"0, 64, 1", "0, 320, 0", "28000000, 64, 28000005", "30000000, 64, 0", "0, 64, 2", "0, 64, 3"})
    void transferRefusesLeavingTheWorldAsItWas(int x, int y, int z) {
        var destination = new BlockPos(x, y, z);
        set(new BlockPos(0, 64, 2), Blocks.STONE);
        plan(STONE, destination, CHEST, B);
        // The z 3 case swaps the chest for stone after planning, so the source no longer matches
        // what was queued.
        if (z == 3) set(CHEST, Blocks.STONE);
        // The snapshot is taken after all setup, so it is exactly what a refused transfer must
        // leave.
        var before = world();
        assertThrows(Refused.class, () -> transfer(level));
        assertEquals(before, world());
    }

    @Test
    void verificationFailureRollsBackAndRethrows() {
        var before = world();
        // A's air source is the first entry's destination, so the chest stays where air should be.
        plan(CHEST, A, A, B);
        // The failure must be an IllegalStateException that is not a Refused, which keeps
        // verification errors apart from refusals.
        assertFalse(assertThrows(IllegalStateException.class, () -> transfer(level)) instanceof Refused);
        assertEquals(before, world());
    }

    @Test
    void finishFailureRethrowsOtherFailuresAfterCleanup() {
        begin(ship);
        var failure = new IllegalStateException("verification");
        assertSame(failure, assertThrows(IllegalStateException.class, () -> finishFailure(failure, level)));
        // This succeeds only if finishFailure closed the plan before rethrowing.
        begin(ship);
    }
}
