/*
 * Fires several transitions as one step, each bound to its own node. A binding is a node list with
 * one entry per transition, and every combination of world nodes is tried in turn. A binding is
 * enabled when each transition can take its node's tokens from a shared scratch copy of the preset
 * places. fire stages all changes, commits the places together and then asks SimMobility to update
 * links.
 */
package cf.sim.pn;

import cf.common.NodeList;
import cf.sim.SimEngine;
import cf.sim.SimNode;

/** A SyncGroup is just a synchronized group of transitions.
 */

class SyncGroup {
    private TransitionList group;
    public TransitionList group() { return group; }
    private SimMobility sm;
    /**
     * These are the union of the member transitions' lists, so a place shared by two transitions
     * appears twice.
     */
    private PlaceList preset;
    private PlaceList postset;

    SyncGroup(SimMobility sm, TransitionList group) {
        this.sm = sm;
        this.group = group;
        preset = new PlaceList();
        postset = new PlaceList();
        for (Transition t : group) { 
        	preset.addAll(t.preset());
            postset.addAll(t.postset()); 
        }
    }

    public NodeList firstBinding() {
        int len = group.size();
        NodeList binding = new NodeList();
        for (int i=0; i<len; i++) { binding.add(sm.world.firstNode()); }
        return binding;
    }

    /**
     * Advances the binding in place like an odometer: position 0 steps to the next node, and once
     * it runs out it resets to the first node and carries to position 1. With nodes A and B and
     * two transitions the order is [A,A], [B,A], [A,B], [B,B], then null.
     */
    public NodeList nextBinding(NodeList binding) {
        int len = binding.size();
        for (int i=0; i<len; i++) {
            SimNode n = (SimNode)binding.get(i);
            SimNode nn = sm.world.nextNode(n);
            if (nn != null) { 
                binding.set(i,nn);
                return binding;
            } else {
                binding.set(i,sm.world.firstNode());
            }
        }
        return null;
    }

    /**
     * begin resets each preset's scratch copy, then each transition removes its node's tokens from
     * it, so two transitions drawing on one place for the same node need two available tokens.
     */
    public boolean enabled(NodeList binding) {
        for (Place p : preset) { p.begin(); }
        int i=0;
        for (Transition t : group) {
            SimNode n = (SimNode)binding.get(i);
        	if (!t.activate(n)) { return false; }
        	i++;
        }
        return true;
    }

    public NodeList enabled() 
    {
        for (NodeList binding = firstBinding();
                binding != null;
                binding = nextBinding(binding)) 
        {
            if (enabled(binding)) {
                return binding;
            }
        }
        return null;
    }

    public int enabledBindings() {
        int r = 0;
        for (NodeList binding = firstBinding();
                binding != null;
                binding = nextBinding(binding)) 
        {
            if (enabled(binding)) {
                r++;
            }
        }
        return r;
    }

    public NodeList ithEnabledBinding(int i) 
    {
        int r = 0;
        for (NodeList binding = firstBinding();
                binding != null;
                binding = nextBinding(binding)) 
        {
            if (enabled(binding)) {
                if (r == i) return binding;
                r++;
            }
        }
        return null;
    }

    public void fire(NodeList binding) {
        SimEngine.log.println(0, "SimMobility - firing " + group.toString());
        // Every place is begun before any transition fires, so a place found in both sets is not
        // reset partway through.
        for (Place p : preset) { p.begin(); }
        for (Place p : postset) { p.begin(); }
        int i = 0;
        for (Transition t : group) {
            SimNode n = (SimNode)binding.get(i);
            t.fire(n);
            i++;
        }
        for (Place p : preset) { p.commit(); }
        for (Place p : postset) { p.commit(); }
        sm.handleChange();
    }

    ////////////////////////////////////////////////
    // Printing Functions
    ////////////////////////////////////////////////

    public void print() {
        SimEngine.rep.println(group.toString());
    }

}
