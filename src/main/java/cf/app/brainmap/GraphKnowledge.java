/*
 * Describes one graph change as knowledge bound to BrainmapRealWorld.graphApp: either a node named
 * by id, or an edge from n1 to n2. GraphApp applies it on acceptance, and onReplaced removes it
 * again from that app's graph.
 */
package cf.app.brainmap;

public class GraphKnowledge extends EditableKnowledge implements Waitable
{
    public enum TYPE { NODE, EDGE };
    public TYPE type;
    
    public String n1;
    public String n2;
    public String value = null;
    
    private static final long serialVersionUID = 1L;
    
    public GraphKnowledge( String id, TYPE type, String n1, String n2 )
    {
        super( id, BrainmapRealWorld.graphApp );
        
        this.type = type;
        this.n1 = n1;
        this.n2 = n2;
    }

    public GraphKnowledge( String id, TYPE type, String n1, String n2, double creationTime )
    {
        super( id, creationTime, BrainmapRealWorld.graphApp );
        
        this.type = type;
        this.n1 = n1;
        this.n2 = n2;
    }

    public String toString()
    {
        if( type == TYPE.EDGE )
            return "GraphKnowledge(EDGE) " + id + " : " + n1 + " -> " + n2;
        else
            return "GraphKnowledge(NODE) " + id;
    }
    
    /**
     * Two items are equal when their ids are equal, whatever their type or ends.
     */
    public boolean equals( Object o )
    {
        if( o instanceof GraphKnowledge 
                && java.util.Objects.equals( ((GraphKnowledge)o).id, id ))
            return true;
        else 
            return false;
    }
    
    /**
     * Does nothing when no graph app is set. Otherwise a node item removes the node named by id
     * along with all its edges, and an edge item removes the n1–n2 edge in both directions.
     */
    public void onReplaced()
    {
        if( null == BrainmapRealWorld.graphApp )
            return;
        if( TYPE.NODE == type )
            BrainmapRealWorld.graphApp.removeNode( id );
        else 
            BrainmapRealWorld.graphApp.removeEdge( n1, n2 );
    }

    public String id()
    {
        return id;
    }
}
