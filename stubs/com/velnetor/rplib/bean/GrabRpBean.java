// Stand-in for the red-packet SDK's com.velnetor.rplib.bean.GrabRpBean: the outcome of opening a
// red packet.
package com.velnetor.rplib.bean;

public class GrabRpBean {
    private final boolean hadGrabRp;
    private final int hasLeft;

    public GrabRpBean(boolean hadGrabRp, int hasLeft) {
        this.hadGrabRp = hadGrabRp;
        this.hasLeft = hasLeft;
    }

    /** True when the user took a share of the packet. */
    public boolean isHadGrabRp() {
        return hadGrabRp;
    }

    /** Shares left in the packet; -1 when unknown. */
    public int getHasLeft() {
        return hasLeft;
    }
}
