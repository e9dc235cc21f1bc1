// Stand-in for the ship library's attachment that holds a ship back from splitting.
package org.alrolio.mod.common.util;

public class SplittingDisablerAttachment {
    private boolean canSplit;

    public SplittingDisablerAttachment(boolean canSplit) {
        this.canSplit = canSplit;
    }

    public boolean canSplit() {
        return canSplit;
    }

    public void disableSplitting() {
        canSplit = false;
    }

    public void enableSplitting() {
        canSplit = true;
    }
}
