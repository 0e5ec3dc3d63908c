// Stand-in for Forge's network: packets in flight. A packet is encoded when sent and handled
// when the host drains the queue (after each console line and each tick), as a connection would
// deliver it on the next turn of the main thread.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Deque;

public class PacketQueue {
    private static final Deque<Runnable> QUEUE = new ArrayDeque<>();

    public static synchronized void add(Runnable delivery) {
        QUEUE.add(delivery);
    }

    /** Delivers every queued packet, including those sent while delivering. */
    public static void drain() {
        while (true) {
            Runnable next;
            synchronized (PacketQueue.class) {
                next = QUEUE.poll();
            }
            if (next == null) return;
            next.run();
        }
    }
}
