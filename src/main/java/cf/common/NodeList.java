package cf.common;

import java.util.LinkedList;

/**
 * An extension of java.util.LinkedList that is used to store
 * cyber peers
 *
 */
// ---------------------------------------------------------------------------
public class NodeList extends LinkedList<Node> {
    // ---------------------------------------------------------------------------
    /**
     * Return the cyber peer of the given index from a cyber peer list.
     */
    public Node getNode(int index) {
        for (Node n : this) {
            if (n.index() == index) {
                return n;
            }
        }
        return null;
    }


    /**
     * Returns an identical Nodelist containing all the Nodes in the
     * current NodeList.
     */
    // ---------------------------------------------------------------------------
    public NodeList copy() {
        // ---------------------------------------------------------------------------
        NodeList l = new NodeList();
        for (Node n : this) {
            l.add(n);
        }
        return l;
    }

    /**
     * Find the specified Node in this list.
     *
     * @return the Node, or null if the Node is not in the list.
     */
    // ---------------------------------------------------------------------------
    public Node find(Node dest) {
        // ---------------------------------------------------------------------------
        for (Node n : this) {
            if (n == dest) {
                return n;
            }
        }
        return null;
    }

    /**
     * Return a string representation of this list.
     */
    // ---------------------------------------------------------------------------
    @Override
    public String toString() {
        // ---------------------------------------------------------------------------
        String r = null;
        for (Node pn : this) {
            if (r == null) {
                r = "";
            } else {
                r = r + ", ";
            }
            r = r + pn.logRepShort();
        }
        return r == null ? "" : r;
    }

    /**
     * Is this list a sublist of the given list?
     *
     * @return true iff every Node in this list is also in the given list.
     */
    // ---------------------------------------------------------------------------
    public boolean sublist(NodeList l) {
        // ---------------------------------------------------------------------------
        for (Node n : this) {
            if (!l.contains(n)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Is this list equal to the given list? The lists are equal if they
     * contain the same elements.
     *
     * @return true iff the two lists contain the same elements.
     */
    // ---------------------------------------------------------------------------
    public boolean equal(NodeList l) {
        // ---------------------------------------------------------------------------
        return (sublist(l) && l.sublist(this));
    }

    // ---------------------------------------------------------------------------
    public void print(boolean verbose) {
        // ---------------------------------------------------------------------------
        for (Node pn : this) {
            if (verbose) {
                pn.print();
            } else {
                Engine.rep.println("" + pn.logRepShort());
            }
        }
    }
}

// ---------------------------------------------------------------------------
// ---------------------------------------------------------------------------
