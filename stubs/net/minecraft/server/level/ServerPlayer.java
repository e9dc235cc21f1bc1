// Stand-in for the game's player: a position and the messages its client shows.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Vector3d;

public class ServerPlayer {
    public final List<Component> shown = new ArrayList<>();
    private final Vector3d position;

    public ServerPlayer(double x, double y, double z) {
        position = new Vector3d(x, y, z);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceSquared(x, y, z);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        shown.add(message);
    }
}
