// Stand-in for the ship library's ship, not loaded; Loaded is its loaded form.
package org.alrolio.core.api.ships;

import java.util.HashMap;
import java.util.Map;

import org.joml.Vector3dc;

public class Ship implements ServerShip {
    protected final Map<Class<?>, Object> attachments = new HashMap<>();
    private final Vector3dc position;
    private boolean isStatic;

    public Ship(Vector3dc position) {
        this.position = position;
    }

    @Override
    public <T> T getAttachment(Class<T> type) {
        return type.cast(attachments.get(type));
    }

    @Override
    public boolean isStatic() {
        return isStatic;
    }

    @Override
    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    @Override
    public Transform getTransform() {
        return () -> position;
    }

    public static class Loaded extends Ship implements LoadedServerShip {
        public Loaded(Vector3dc position) {
            super(position);
        }

        @Override
        public <T> void setAttachment(Class<T> type, T value) {
            attachments.put(type, value);
        }
    }
}
