/*
 * Walks the one shared controller through growth, the 320 cap, shrinking and the 20 floor in a
 * single ordered sequence, since each step depends on the state the last one left.
 */
package org.sydetix.business.threading;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rows per message pull: double while pulls are fast, halve when slow, within 20..320. */
public class PacketSizeControllerTest {

    @Test
    public void chunkSizeFollowsRecentPullTimes() {
        // Because getInstance is a singleton, the sequence depends on starting at 80, which the
        // first assertion checks.
        PacketSizeController controller = PacketSizeController.getInstance();
        assertEquals(80, controller.nextChunkSize());
        // After one fast 500 pull, each call doubles the size: 80 to 160, then 320, which holds at
        // the cap.
        controller.record(500);
        assertEquals(160, controller.nextChunkSize());
        assertEquals(320, controller.nextChunkSize());
        assertEquals(320, controller.nextChunkSize());
        // Four 1500 pulls leave the size where it was, at 320.
        for (int i = 0; i < 4; i++) {
            controller.record(1500);
        }
        assertEquals(320, controller.nextChunkSize());
        // A 9000 pull halves the size to 160. Three 5000 pulls then let each call halve it again,
        // to 80, 40 and 20, where it stops.
        controller.record(9000);
        assertEquals(160, controller.nextChunkSize());
        for (int i = 0; i < 3; i++) {
            controller.record(5000);
        }
        assertEquals(80, controller.nextChunkSize());
        assertEquals(40, controller.nextChunkSize());
        assertEquals(20, controller.nextChunkSize());
        assertEquals(20, controller.nextChunkSize());
    }
}
