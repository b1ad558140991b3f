/*
 * Checks that AddressSpeedTest, given a server that answers no connect and one that does, returns
 * the answering address first and marks the silent one with Integer.MAX_VALUE as its connect time.
 * The silent server is a listening socket with backlog 1 that the test fills with connects until
 * one times out. The listener copies the sorted list and releases a latch, and the test thread
 * waits on that latch.
 */
package org.sydetix.foundation.net.socket.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The connect speed test over a server list in which one server never answers a connect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddressSpeedTestTest {

    @Test
    public void serverThatDropsConnectsIsGivenUpAndSortedLast() throws Exception {
        // A server whose accept queue is full: the system drops further connects without an answer.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // These sockets are held in the list and closed only after the asserts, so the silent
        // server's queue stays full while the speed test runs.
        List<Socket> queued = new ArrayList<>();
        // The loop stops at the first connect that times out within 500 ms, which shows the queue
        // is full. The timed-out socket has already been added to the list. If none of the 20
        // attempts times out, the loop just ends.
        for (int i = 0; i < 20; i++) {
            Socket socket = new Socket();
            queued.add(socket);
            try {
                socket.connect(silent.getLocalSocketAddress(), 500);
            } catch (SocketTimeoutException e) {
                break;
            }
        }
        // With a backlog of 50 the system completes the speed test's connect without any accept
        // call on this socket.
        ServerSocket open = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        SocketAddress dropping = new SmartAddress("127.0.0.1", silent.getLocalPort());
        SocketAddress answering = new SmartAddress("127.0.0.1", open.getLocalPort());

        final List<SocketAddress> sorted = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        AddressSpeedTest.getInstance().setListener(new AddressSpeedTest.TestNetSpeedListener() {
            @Override
            public void onTestResult(List<SocketAddress> sortedAddresses, int flag) {
                sorted.addAll(sortedAddresses);
                done.countDown();
            }
        });
        // The dropping address goes in first, so a result of answering then dropping shows that
        // the list was reordered.
        AddressSpeedTest.getInstance().startTest(Arrays.asList(dropping, answering), 0);

        // The system's own connect timeout runs for minutes.
        assertTrue("speed test still waiting on the silent server", done.await(60, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(answering, dropping), sorted);
        // This is an elapsed time that no measured connect can exceed.
        assertEquals(Integer.MAX_VALUE, dropping.getTestConnectElapsed());
        for (Socket socket : queued) {
            socket.close();
        }
        silent.close();
        open.close();
    }
}
