package cf.sim.pn;

import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimNode;

/** A Transition is a standard Petri Net Transition with Place sets preset and
 *  postset.
 */

public class Transition {
    private int index;  // Unique index (used in default naming scheme).
    private String name; // Name of transition, may be null for unnamed transition.

    private PlaceList preset;
    public PlaceList preset() { return preset; }

    private PlaceList postset;
    public PlaceList postset() { return postset; }

    private SimMobility sm; // Our simulated mobility component.

    public Transition(SimMobility sm, int index, PlaceList preset, String name, PlaceList postset) {
        this.sm = sm;
        this.index = index;
        this.name = name;
        this.preset = preset;
        this.postset = postset;
    }

    /** Checks if a transition is enabled for node n. */
    public boolean enabled(SimNode n) {
        for (Place p : preset) {
            if (!p.available(n)) return false;
        }
        return true;
    }

    /** Checks if a transition is enabled for any node. */
    public SimNode enabled() {
        for (Node n : sm.world.allNodes()) {
            if (enabled((SimNode)n)) return (SimNode)n;
        }
        return null;
    }

    /** Takes tokens attributed to node n from presets -- therefore 
     *  "activating" a transition. Returns whether the transition was activated. */
    public boolean activate(SimNode n) {
        // Tokens taken from earlier places stay removed when a later place fails; callers restore
        // them with begin().
        for (Place p : preset) {
            if (!p.remove(n)) return false;
        }
        return true;
    }

    /** Fires a transition for node n. Note that the transition must be enabled
     *  for node n before this method is called. */
    public void fire(SimNode n) {
        for (Place p : preset) { 
            boolean activation_success = p.remove(n);
            // Checked only when assertions are enabled; otherwise a missing token is ignored and
            // postset tokens are still added.
            assert activation_success;
        }
        // Each postset place gives the new token its own delay and posts its own availability
        // event.
        for (Place p : postset) { p.add(n); }
    }

    /** Returns the transition's name (or number, if name is null). */
    public String name() {
        // An unnamed transition with index 2 is named "2".
        if (name == null) return ("" + index); 
        return name;
    }

    /** Logging: Short description of self. */
    public String logRepShort() {
        // Format: T(<name>)
        return ("T(" + name() + ")");
    }

    /** Logging: Long description of self. */
    public String logRepLong() { return logRepShort(); } 

    public void print() {
        SimEngine.rep.println("Transition " + logRepShort());
        SimEngine.rep.begin();
        SimEngine.rep.println("Preset: " + preset.toString());
        SimEngine.rep.println("Postset: " + postset.toString());
        SimEngine.rep.end();
    }

}
