/*
 * Checks that coastForward damps the vector in place only when there are no rods: 10 becomes 6 and
 * the same object is returned, while two rods leave it at 6.
 */
package org.alrolio.eureka.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class HelmInertiaTest {
    @Test
    void coastsOnlyWithoutRods() {
        var control = new Vector3d(10, 0, 0);
        assertSame(control, HelmInertia.coastForward(control, 0));
        assertEquals(new Vector3d(6, 0, 0), control);
        assertEquals(new Vector3d(6, 0, 0), HelmInertia.coastForward(control, 2));
    }
}
