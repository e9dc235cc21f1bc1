/*
 * Scales the control vector in place to 0.6 of its size when the effective rod count is exactly
 * zero; otherwise returns it unchanged.
 */
package org.alrolio.eureka.compat;

import org.joml.Vector3d;

public final class HelmInertia {
    private HelmInertia() {
    }

    public static Vector3d coastForward(Vector3d control, float effectiveRodCount) {
        return effectiveRodCount == 0.0f ? control.mul(0.6) : control;
    }
}
