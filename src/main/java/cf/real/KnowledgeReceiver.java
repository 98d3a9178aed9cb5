package cf.real;

import cf.api.ApplicationKnowledge;
import cf.common.Engine;
import cf.common.KnowledgeBase;
import cf.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * KnowledgeReceiver listens for incoming knowledge.  KnowledgeReceivers are created when
 * the ContraNet stack is created, and they should only be stopped when the
 * stack is stopped.
 *
 */
public class KnowledgeReceiver extends Thread {
    // ---------------------------------------------------------------------------

    DatagramSocket socket;
    RealWorld world;
    private volatile boolean stopped = false;

    /* 
     * Network connections are represented as DatagramSockets, which
     * are associated with an InetAddress and port number.
     * If InetAddress is null, it will automatically pick one of the local
     * addresses on the local machine to bind to.
     */
    public KnowledgeReceiver(DatagramSocket socket, RealWorld world) {
        super();
        this.world = world;
        this.socket = socket;
    }

    String logRepShort() {
        return Log.getClassName(this)
                + "(" + socket.getLocalPort() + ")";
    }

    public void log(int level, String s) {
        RealEngine.log.println(level, logRepShort() + " > " + s);
    }

    /**
     * Causes this KnowledgeReceiver to exit gracefully.
     */
    public void halt() {
        stopped = true;
        socket.close();
    }

    private static boolean isAcceptedClass(Class<?> c) {
        while (c.isArray()) {
            c = c.getComponentType();
        }
        if (c.isPrimitive()
                || ApplicationKnowledge.class.isAssignableFrom(c)
                || KnowledgeBase.class.isAssignableFrom(c)) {
            return true;
        }
        String name = c.getName();
        return name.startsWith("cf.")
                || name.startsWith("lf.")
                || name.startsWith("org.galriro.")
                || name.startsWith("java.lang.")
                || name.startsWith("java.util.")
                || name.startsWith("java.net.");
    }

    @Override
    public void run() {
        byte[] buffer = new byte[66536];
        while (!stopped) {
            //
            // Listen on the appropriate socket for incoming DatagramPackets.
            //
            DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
            try {
                try {
                    socket.receive(dp);
                } catch (Exception e) {
                    continue;  // try to receive again
                }
                //
                // If the packet was sent by this stack, ignore it.
                //
                if (world.myIP().contains(dp.getAddress(), dp.getPort())) {
                    continue;
                }
                //
                // Deserialize the object in the UDP packet and
                // send it to the appropriate thread for processing.
                //
                ByteArrayInputStream b_in = new ByteArrayInputStream(dp.getData());
                ObjectInputStream o_in = new ObjectInputStream(b_in) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        Class<?> c = super.resolveClass(desc);
                        if (!isAcceptedClass(c)) {
                            throw new InvalidClassException(desc.getName(), "class not accepted");
                        }
                        return c;
                    }
                };
                Object o = o_in.readObject();
                o_in.close();
                if (o instanceof KnowledgeBase) {
                    KnowledgeBase kb = (KnowledgeBase) o;
                    log(2, "received knowledge via UDP from " + dp.getAddress().getHostAddress() + ":" + dp.getPort() + " at time " + Engine.time());
                    RealEngine.add(new CheckIncomingKnowledgeEvent(0, world, kb));
                } else if (o instanceof IPKnowledge) {
                    IPKnowledge ip_k = (IPKnowledge) o;
                    RealEngine.add(new CheckIncomingIPKnowledgeEvent(0, world, ip_k, dp));
                }
            } catch (ClassNotFoundException e) {
                Log.stderr.println("received knowledge of unknown class - " + e);
            } catch (Exception e) {
                Log.stderr.println(logRepShort() + "KnowledgeReceiver - " + e);
                e.printStackTrace();
            }
        }
    }
}
