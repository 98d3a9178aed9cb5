/*
 * Models node mobility as a Petri net in which each token pairs a node with the place it occupies,
 * and turns the current marking into link connectivity. The builder methods create places,
 * transitions, synchronized groups and contacts; afterwards setup or start opens or closes each
 * link to match the contacts, and start also fires a first randomly chosen enabled group. A move
 * happens either through fire(node, before, after) or when Place calls handleTokenAvailable after
 * a token's delay ends, which fires the next group. Each move stages edits in the places'
 * uncommitted markings, commits them, and then calls handleChange to bring the links up to date.
 */
package cf.sim.pn;

import cf.common.Node;
import cf.common.NodeList;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

public class SimMobility {
    /**
     * SyncGroup and Transition read the node list through this field; the constructor also
     * registers this object with the world.
     */
    SimWorld world;

    private PlaceList places;
    public PlaceList places() { return places; }
    private TransitionList transitions;
    public TransitionList transitions() { return transitions; }
    /**
     * Transitions fire automatically only when they belong to a group listed here;
     * fireNextSyncGroup chooses among these groups.
     */
    private SyncGroupList syncgroups;
    private ContactList contacts;
    public ContactList contacts() { return contacts; }

    /**
     * These counters give each place and transition a distinct index, handed out as 0, 1, 2 in
     * creation order; the index serves as the name when none is given.
     */
    private int freshPlaceIndex;
    private int freshTransitionIndex;

    private int freshPlaceIndex() { return freshPlaceIndex++; }
    private int freshTransitionIndex() { return freshTransitionIndex++; }

    public SimMobility(SimWorld world) {
        this.world = world;
        places = new PlaceList();
        transitions = new TransitionList();
        contacts = new ContactList();
        syncgroups = new SyncGroupList();
        world.setSimMobility(this);
    }

    ////////////////////////////////////////////////
    // Building the Petri Net
    ////////////////////////////////////////////////

    public Place addDelayedPlace(String name, double delay) { return addExpPlace(name,delay); } 
    
    /**
     * Each token added to an exponential place waits a delay sampled with the given mean before it
     * becomes available; addDelayedPlace is an alias for this.
     */
    public Place addExpPlace(String name, double delay) {
        Place p = new Place(this,freshPlaceIndex(),name,PlaceDist.Exp,delay);
        places.add(p);
        return p;
    }

    /**
     * Every token added to a deterministic place waits exactly delay time units.
     */
    public Place addDetPlace(String name, double delay) {
        Place p = new Place(this,freshPlaceIndex(),name,PlaceDist.Det,delay);
        places.add(p);
        return p;
    }

    /**
     * A plain place is a deterministic place with zero delay.
     */
    public Place addPlace(String name) {
        Place p = new Place(this,freshPlaceIndex(),name,PlaceDist.Det,0.0);
        places.add(p);
        return p;
    }

    /**
     * Each call runs its own begin/add/commit cycle, so the token is committed at once; the
     * recursion then puts every descendant in the same place, so a parent and its children start
     * together.
     */
    public void addToken(Place p, SimNode n) {
        p.begin();
	    p.add(n);
	    p.commit();
        NodeList c = getChildNodes(n);
        for (Node child : c) {
            addToken(p, (SimNode)child);
        }
    }

    /**
     * Scans all world nodes on every call; a node recorded as its own parent is skipped, which
     * also keeps the recursion in addToken and fire from looping on it.
     */
    private NodeList getChildNodes(SimNode n)
    {
        NodeList child_node_list = new NodeList();
        for (Node node : world.allNodes())
        {
            SimNode parent = (SimNode)node.parent();
            if ((parent != null) && (parent != node)
                && (parent == n))
            {
                child_node_list.add(node);
            }
        }
        return child_node_list;
    }

    /**
     * Returns the first place, in creation order, whose committed marking holds a token for the
     * node, or null when none does.
     */
    public Place getPlace(SimNode node) {
        for (Place p : places) {
            if (p.contains(node)) return p;
        }
        return null;
    }

    /**
     * Matches through name(), so an unnamed place is found by its index as a string, e.g. "3".
     */
    public Place getPlace(String name) {
        for (Place p : places) {
            if (p.name().equals(name)) return p;
        }
        return null;
    }

    ////////////////////////////////////////////////
    // Transition Firing
    ////////////////////////////////////////////////
    public boolean fire(SimNode node, Place before, Place after) {
        // begin copies each committed marking into a scratch list that the transition edits, and
        // commit swaps it in, so the move shows up all at once; handleChange runs only after both
        // places are committed. A false return means no transition links the two places and
        // nothing changed.
        Transition t = available(before, after);
        if (t == null) return false;
        SimEngine.log.println(0, "SimMobility - firing " + t.logRepShort());
        before.begin();
        after.begin();
        fire(t,node);
        before.commit();
        after.commit();
        handleChange();
        return true;
    }

    /**
     * Moves the node and then, recursively, each of its descendants along the same transition, so
     * children stay in their parent's place.
     */
    void fire(Transition t, SimNode n) {
        t.fire(n);
        NodeList c = getChildNodes(n);
        for (Node child : c) {
            fire(t, (SimNode)child);
        }
    }

    /**
     * Returns the first transition, in creation order, whose preset contains before and whose
     * postset contains after; other places in either set are not checked.
     */
    public Transition available(Place before, Place after) {
        for (Transition t : transitions) {
            PlaceList preset = t.preset();
            PlaceList postset = t.postset();
            for (Place p : preset) {
                if (p == before) {
                    for (Place q : postset) {
                        if (q == after) return t;
                    }
                }
            }
        }
        return null;
    }

    ////////////////////////////////////////////////
    // Building Transitions
    ////////////////////////////////////////////////
    
    public Transition addTransition(PlaceList preset, String name, PlaceList postset){
        Transition t = new Transition(this,freshTransitionIndex(),preset,name,postset);
        transitions.add(t);
        return t;
    }

    public Transition addTransition(Place pre, String name, Place post) {
        PlaceList preset = new PlaceList();
        preset.add(pre);
        PlaceList postset = new PlaceList();
        postset.add(post);
        return addTransition(preset,name,postset);
    }

    // Synchronized transitions.
    
    public Transition addSyncTransition(PlaceList preset, String name, PlaceList postset)
    {
        // Built the same way as addTransition; it fires automatically only after it is added to a
        // sync group.
        Transition t = new Transition(this,freshTransitionIndex(),preset,name,postset);
        transitions.add(t);
        return t;
    }

    public Transition addSyncTransition(Place pre, String name, Place post) {
        PlaceList preset = new PlaceList();
        preset.add(pre);
        PlaceList postset = new PlaceList();
        postset.add(post);
        return addSyncTransition(preset,name,postset);
    }

    public Transition addSyncTransition(Place pre0, Place pre1, String name, Place post) {
        PlaceList preset = new PlaceList();
        preset.add(pre0); preset.add(pre1);
        PlaceList postset = new PlaceList();
        postset.add(post);
        return addSyncTransition(preset,name,postset);
    }

    public Transition addSyncTransition(Place pre, String name, Place post0, Place post1) {
        PlaceList preset = new PlaceList();
        preset.add(pre);
        PlaceList postset = new PlaceList();
        postset.add(post0); postset.add(post1);
        return addSyncTransition(preset,name,postset);
    }

    public Transition addSyncTransition(Place pre0, Place pre1, String name, Place post0, Place post1) {
        PlaceList preset = new PlaceList();
        preset.add(pre0); preset.add(pre1);
        PlaceList postset = new PlaceList();
        postset.add(post0); postset.add(post1);
        return addSyncTransition(preset,name,postset);
    }

    // Synchronous firing of a group.
    
    public void addSyncGroup(TransitionList group) {
        // SyncGroup collects its preset and postset once, when it is constructed, so the
        // transitions must already hold their final places.
        syncgroups.add(new SyncGroup(this,group)); }

    public void addSyncGroup(Transition t) {
        TransitionList group = new TransitionList();
        group.add(t);
        addSyncGroup(group);
    }

    public void addSyncGroup(Transition t1, Transition t2) {
        TransitionList group = new TransitionList();
        group.add(t1); group.add(t2);
        addSyncGroup(group);
    }

    // Local Transition Firing.
    //    These all add a synchronous transition with
    //    a corresponding synchronous group of 1 element
    
    public Transition addLocalTransition(PlaceList preset, String name, PlaceList postset){
        // A group of one lets this transition fire on its own whenever fireNextSyncGroup picks it.
        Transition t = addSyncTransition(preset,name,postset);
        addSyncGroup(t);
        return t;
    }

    public Transition addLocalTransition(Place pre, String name, Place post) {
        PlaceList preset = new PlaceList();
        preset.add(pre);
        PlaceList postset = new PlaceList();
        postset.add(post);
        return addLocalTransition(preset,name,postset);
    }

    public Transition addLocalTransition(Place pre0, Place pre1, String name, Place post) {
        PlaceList preset = new PlaceList();
        preset.add(pre0); preset.add(pre1);
        PlaceList postset = new PlaceList();
        postset.add(post);
        return addLocalTransition(preset,name,postset);
    }

    public Transition addLocalTransition(Place pre, String name, Place post0, Place post1) {
        PlaceList preset = new PlaceList();
        preset.add(pre);
        PlaceList postset = new PlaceList();
        postset.add(post0); postset.add(post1);
        return addLocalTransition(preset,name,postset);
    }

    public Transition addLocalTransition(Place pre0, Place pre1, String name, Place post0, Place post1) {
        PlaceList preset = new PlaceList();
        preset.add(pre0); preset.add(pre1);
        PlaceList postset = new PlaceList();
        postset.add(post0); postset.add(post1);
        return addLocalTransition(preset,name,postset);
    }


    ////////////////////////////////////////////////
    // Connectivity Between Places
    ////////////////////////////////////////////////

    public void addContact(SimLink link, Place transmitter, Place receiver) {
        contacts.add(new Contact(link,transmitter,receiver));
    }

    /**
     * Registers a contact for the link and a mirror contact for its reverse link with the two
     * places swapped; the assert is checked only when assertions are enabled.
     */
    public void addSymmetricContact(SimLink link, Place transmitter, Place receiver) {
        contacts.add(new Contact(link,transmitter,receiver));
        assert(link.reverse() != null);
        contacts.add(new Contact(link.reverse(),receiver,transmitter));
    }

    ////////////////////////////////////////////////
    // Updating and Changing
    ////////////////////////////////////////////////

    // The Petri net was updated (probably).
    // Call to either enable or disable a bunch of links.
    public void handleChange() {
        SimEngine.log.println(0, "SimMobility - new marking: " + places.markingToString());
        updateLinks();
    }

    /**
     * A newly available token may enable a group, so one random enabled group is fired; the place
     * and node arguments are not used.
     */
    public void handleTokenAvailable(Place p, SimNode n) {
        fireNextSyncGroup();
    }

    /**
     * A link counts as open when at least one contact reports it open; with no contacts, every
     * link is treated as closed.
     */
    private boolean open(SimLink l) {
        for (Contact c : contacts) {
           if (c.open(l)) return true;
        }
        return false;
    }

    /**
     * handleLinkChange is called only when the wanted state differs from the link's current one,
     * so links that don't change send no notification.
     */
    private void updateLinks() {
        for (SimLink l : world.allLinks()) {
            if (l.type() == LinkType.ParentChild) continue; // parent-child links stay as they are
            if (open(l)) {
                if (!l.open()) world.handleLinkChange(true,l);
            } else {
                if (l.open())  world.handleLinkChange(false,l);
            }
        }
    }

    ////////////////////////////////////////////////
    // Firing Synchronized Groups / Local Transitions
    ////////////////////////////////////////////////

    // for selecting randomly
    public int enabledSyncGroups() {
        // Counting here and indexing in ithEnabledSyncGroup walk the groups in the same order with
        // the same test, so an index from 0 to count-1 maps to one enabled group; e.g. with G0,
        // G1, G2 where only G0 and G2 are enabled, the count is 2 and index 1 returns G2.
        int r = 0;
        for (SyncGroup s : syncgroups) {
            if (s.enabled() != null) r++;
        }
        return r;
    }

    public SyncGroup ithEnabledSyncGroup(int i) {
        int r = 0;
        for (SyncGroup s : syncgroups) {
            if (s.enabled() != null) {
                if (r == i) return s;
                r++;
            }
        }
        return null;
    }

    /**
     * Picks an enabled group and then one of its enabled bindings, each index drawn with
     * SimEngine.dist.sampleUniform. The checks only remove tokens from the places' uncommitted
     * scratch markings, and SyncGroup.fire calls begin again before firing, so those trial
     * removals never reach the committed marking. Returns whether a group fired.
     */
    private boolean fireNextSyncGroup() {
        int enabledGroups = enabledSyncGroups();
        if (enabledGroups > 0) {
            SyncGroup s = ithEnabledSyncGroup(SimEngine.dist.sampleUniform(0,enabledGroups));
            int enabledBindings = s.enabledBindings();
            NodeList b = s.ithEnabledBinding(SimEngine.dist.sampleUniform(0,enabledBindings));
            if (b != null) {
                s.fire(b);
                return true;
            }
        }
        return false;
    }

    ////////////////////////////////////////////////
    // Start/Setup/Etc.
    ////////////////////////////////////////////////

    public void start() {
        // Unlike setup, start also fires the first randomly chosen enabled group.
        SimEngine.log.println(0, "SimMobility - initial marking: " + places.markingToString());
        updateLinks();
        fireNextSyncGroup();
    }

    /**
     * Brings the links in line with the initial marking without firing anything.
     */
    public void setup() {
        SimEngine.log.println(0, "SimMobility - initial marking: " + places.markingToString());
        updateLinks();
    }

    ////////////////////////////////////////////////
    // Printing Functions
    ////////////////////////////////////////////////

    public void print() {
        SimEngine.rep.println("Places:");
        SimEngine.rep.begin(); places.print(true); SimEngine.rep.end();
        SimEngine.rep.println("Transitions:");
        SimEngine.rep.begin(); transitions.print(true); SimEngine.rep.end();
        SimEngine.rep.println("Synchronized Transition Groups:");
        SimEngine.rep.begin(); syncgroups.print(); SimEngine.rep.end();
        SimEngine.rep.println("Contacts:");
        SimEngine.rep.begin(); contacts.print(); SimEngine.rep.end();
    }

}
