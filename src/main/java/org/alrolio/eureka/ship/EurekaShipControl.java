/*
 * Holds the helm's disassembling and aligning flags with plain accessors. PreparedDisassemblyTest
 * expects finishFailure to clear both when a disassembly is refused.
 */
package org.alrolio.eureka.ship;

// A ship's helm state, held as a ship attachment.
public class EurekaShipControl {
    private boolean disassembling;
    private boolean aligning;

    public boolean isDisassembling() {
        return disassembling;
    }

    public void setDisassembling(boolean disassembling) {
        this.disassembling = disassembling;
    }

    public boolean isAligning() {
        return aligning;
    }

    public void setAligning(boolean aligning) {
        this.aligning = aligning;
    }
}
