package cf.common;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.sim.SimEngine;
import cf.util.Dist;

import java.util.LinkedList;

/**
 * A CyberNode. Implements the CyberNetwork API.
 *
 */
// ---------------------------------------------------------------------------
public abstract class Node extends Model implements CyberNode {
    // ---------------------------------------------------------------------------

    private static final String TAG = Node.class.getSimpleName();
    
    public Node(World world) {
        super(world);
        
    }

    public Node(World world, String name) {
        super(world, name);
        
    }

    public Node(World world, Model parent) {
        super(world, parent);
        
    }

    public Node(World world, Model parent, String name) {
        super(world, parent, name);       
    }

    public boolean threadAllocated = false;
    protected KnowledgeManager km;

    public LinkedList<ApplicationEvent> skip_event_list = new LinkedList<>();


    /**
     * Returns true iff explicit_terminate has been called.
     */
    public boolean explicit_terminated() {
        return explicit_terminated;
    }

    public void explicit_terminate() {
        explicit_terminated = true;
    }

    /**
     * Return the KnowledgeManager for this Node.
     */
    public KnowledgeManager km() {
        return km;
    }

    /**
     * Returns true iff the thread has already been allocated already.
     */
    public boolean threadAllocated() {
        return threadAllocated;
    }

    /**
     * Returns the Node of this CyberNode
     */
    public Node node() {
        return this;
    }

    /**
     * Disseminates some new knowledge to all Nodes.
     */
    // ---------------------------------------------------------------------------
    @Override
    // ---------------------------------------------------------------------------
    public void postKnowledge(ApplicationKnowledge k) {
        log("posting knowledge: " + k.logRepShort());
        if (Param.CyberThread) {
            synchronized (km.kb()) {
                if (!km.requestUpdate(k)) {
                    return;
                }
            }

            if (Param.SharedKnowledgeBase) {
                for (Node n : world.allNodes()) {
                    if (n != this) {
                        n.postEvent(new KnowledgeHandleEvent(0.0, n, k));
                    }
                }
            } else {
                if (!Param.UseSimNetwork) {
                    for (Node n : world.allNodes()) {
                        if (n != this) {
                            n.postEvent(new KnowledgeUpdateEvent(0.0, n, k));
                        }
                    }
                }
            }
        } else {
            if (!km.requestUpdate(k)) {
                return;
            }

            if (Param.UseSimBroadcast) {
                for (Node n : world.allNodes()) {
                    if (n != this) {
                        double delay = Param.AvgDelay;
                        if (Param.ExpDelay) {
                            delay = Dist.dist.sampleExpWithMean(Param.AvgDelay);
                        } else if (Param.UniformDelay) {
                            delay = Dist.dist.sampleUniform(0, 2 * Param.AvgDelay);
                        }
                        n.postEvent(new KnowledgeUpdateEvent(delay, n, k));
                    }
                }
            } else {
                // Instantaneously disseminates knowledge
                // to the Nodes world wide if shared knowledge
                // base is enabled
                if (Param.SharedKnowledgeBase) {
                    for (Node n : world.allNodes()) {
                        if (n != this) {
                            n.postEvent(new KnowledgeHandleEvent(0, n, k));
                        }
                    }
                } else {
                    if (!Param.UseSimNetwork) {
                        for (Node n : world.allNodes()) {
                            if (n != this) {
                                n.postEvent(new KnowledgeUpdateEvent(0, n, k));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Disseminate some unexpected event to local node
     */
    @Override
    public void postEvent(ApplicationEvent e) {
        e.node = this;
        postEvent((Event) e);
    }

    /**
     * Prints this node to the report file.
     */
    // ---------------------------------------------------------------------------
    @Override
    public void print() {
        // ---------------------------------------------------------------------------
        Engine.rep.println("CyberNode " + logRepShort());
        Engine.rep.begin();

        Engine.rep.println("Local State:");
        Engine.rep.begin();
        Engine.rep.println(logRepLong());
        Engine.rep.end();

        Engine.rep.println("Applications:");
        Engine.rep.begin();
        for (CyberApplication app : allApplications()) {
            if (app instanceof CyberApplication) {
                Engine.rep.println("Application " + app.name());
                Engine.rep.begin();
                Engine.rep.println(app.logRepLong());
                Engine.rep.end();
            }
        }
        Engine.rep.end();


        Engine.rep.println("KnowledgeManager:");
        Engine.rep.begin();
        km.print();
        Engine.rep.end();

        Engine.rep.end();
    }

    /**
     * Prints all nodes.
     */
    // ---------------------------------------------------------------------------
    public static void printAll(World world) {
        // ---------------------------------------------------------------------------
        for (Node n : world.allNodes()) {
            SimEngine.rep.println("");
            n.print();
        }
    }

    // ---------------------------------------------------------------------------
    class KnowledgeReceivedEvent extends Event {
        // ---------------------------------------------------------------------------
        Node n;
        ApplicationKnowledge k;

        KnowledgeReceivedEvent(Node n, double delay, ApplicationKnowledge k) {
            super(delay);
            this.n = n;
            this.k = k;
        }

        @Override
        public void handle() {
            n.handleKnowledgeReceivedEvent(this);
        }
    }

    // ---------------------------------------------------------------------------
    void handleKnowledgeReceivedEvent(KnowledgeReceivedEvent e) {
        // ---------------------------------------------------------------------------
        ApplicationKnowledge k = e.k;

        log("handling knowledge: " + k.logRepShort());
        if (k.expired()) {
            log("ignoring expired knowledge: " + k.toString());
            return;
        }

        ApplicationKnowledge k_ignore = km.kb().ignore(k);
        if (k_ignore == null) {
            km.kb().update(k);
            for (CyberApplication app : allApplications()) {
                if (app instanceof CyberApplication) {
                    k.handle(app);
                }
            }
        } else // ignore obsolete knowledge
        {
            log("ignoring obsolete knowledge - subsumed by: " + k_ignore.toString());
        }
    }

    /**
     * Notify the applications that some knowledge has expired.
     */
    public void handleKnowledgeExpired(ApplicationKnowledge k) {
        for (CyberApplication app : allApplications()) {
            k.handleKnowledgeExpired(app);
        }
    }

    /**
     * An event used to update the KnowledgeManager at a node whenever knowledge
     * is posted at another node.
     *
     */
    // ---------------------------------------------------------------------------
    public class KnowledgeUpdateEvent extends ApplicationEvent {
        // ---------------------------------------------------------------------------
        Node node;
        ApplicationKnowledge k;

        /**
         * Constructs a KnowledgeUpdateEvent
         *
         * @param delay The delay, in simulation time units, from the current time
         *              for the handling of this event.
         * @param node  The Node which will update its KnowledgeManager when this event
         *              is handled.
         * @param k     The ApplicationKnowledge that will be added to the node's
         *              KnowledgeManager.
         */
        public KnowledgeUpdateEvent(double delay, Node node, ApplicationKnowledge k) {
            super(null, delay);
            this.node = node;
            this.k = k;
        }

        /**
         * Handle this event.
         */
        @Override
        public void handle() {
            node.km().handleKnowledgeUpdate(node, k);
        }
    }

    /**
     * An event used to disseminate knowledge to a specified node. This event is
     * similar to KnowledgeUpdateEvent, but passes the knowledge to the node's
     * KnowledgeManager for management instead of as an update.
     */
    // ---------------------------------------------------------------------------
    public class KnowledgeHandleEvent extends ApplicationEvent {
        // ---------------------------------------------------------------------------
        Node node;
        ApplicationKnowledge k;

        /**
         * Constructs a KnowledgeHandleEvent
         *
         * @param delay The delay, in simulation time units, from the current time
         *              for the handling of this event.
         * @param node  The Node which will manage the knowledge when this event is
         *              handled.
         * @param k     The ApplicationKnowledge that will be passed to the node's
         *              KnowledgeManager.
         */
        public KnowledgeHandleEvent(double delay, Node node, ApplicationKnowledge k) {
            super(null, delay);
            this.node = node;
            this.k = k;
        }

        /**
         * Handle this event.
         */
        @Override
        public void handle() {
            node.km().manageKnowledge(k);
        }
    }
}

// ---------------------------------------------------------------------------
// ---------------------------------------------------------------------------
