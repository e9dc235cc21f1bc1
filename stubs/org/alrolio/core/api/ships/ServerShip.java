// Stand-in for the ship library's server-side ship.
package org.alrolio.core.api.ships;

import org.joml.Vector3dc;

public interface ServerShip {
    <T> T getAttachment(Class<T> type);

    boolean isStatic();

    void setStatic(boolean isStatic);

    Transform getTransform();

    interface Transform {
        Vector3dc getPositionInWorld();
    }
}
