/*
 * Keeps an undirected graph of string node ids, built from graph knowledge items. Incoming
 * GraphKnowledge goes through handleKnowledge into the appKB knowledge base, whose handleKnowledge
 * callback posts a KnowledgeAcceptanceEvent. handleEvent then applies that event as a node or an
 * edge and records the item by id. A dissemination event posts the carried knowledge onward, and a
 * delete event looks the recorded item up by id and posts a DeleteKnowledge for it. The public
 * graph table is also changed from outside, as GraphKnowledge.onReplaced does.
 */
package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.app.brainmap.events.GraphDeleteEvent;
import cf.app.brainmap.events.KnowledgeAcceptanceEvent;
import cf.app.brainmap.events.KnowledgeDisseminationEvent;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class GraphApp extends CyberApp 
{
    /**
     * Adjacency table in which each node id maps to the ids it is joined to. Every edge is stored
     * on both ends, so joining a and b puts b in a's set and a in b's set.
     */
    public Hashtable<String, HashSet<String>> graph = new Hashtable<String, HashSet<String>>();
    /**
     * Accepted items by id. A later item with the same id replaces the earlier entry, and
     * deleteGraph can only act on ids found here.
     */
    public Hashtable<String, GraphKnowledge> graphKnowledges = new Hashtable<String, GraphKnowledge>();
    
    /**
     * Only GraphKnowledge items become acceptance events, posted through this app's postEvent and
     * naming BrainmapRealWorld.brainmapApp.
     */
    private AppKnowledgeBase appKB = new AppKnowledgeBase(){
        public void handleKnowledge( ApplicationKnowledge k )
        {
            if( k instanceof GraphKnowledge )
            {
                GraphApp.this.postEvent( new KnowledgeAcceptanceEvent( k, BrainmapRealWorld.brainmapApp ));
            }
        }
    };

    public GraphApp( CyberNode node )
    {
        super( node );
    }

    /**
     * Each branch casts the carried knowledge to GraphKnowledge, so an event carrying any other
     * knowledge type throws ClassCastException.
     */
    public void handleEvent( ApplicationEvent e )
    {
        if( e instanceof KnowledgeDisseminationEvent )
        {
            postKnowledge( (GraphKnowledge)((KnowledgeDisseminationEvent)e).k );
        }
        else if( e instanceof KnowledgeAcceptanceEvent )
        {
            GraphKnowledge k = (GraphKnowledge)((KnowledgeAcceptanceEvent)e).k;
            // Any type other than NODE, including null, is applied as an edge between n1 and n2. A
            // NODE item uses its id as the node name.
            if( GraphKnowledge.TYPE.NODE == k.type ) 
            {
                addNode( k.id );
            }
            else 
            {
                addEdge( k.n1, k.n2 );
            }
            graphKnowledges.put( k.id, k );
        }
        else if( e instanceof GraphDeleteEvent )
        {
            deleteGraph( ((GraphDeleteEvent)e).id );
        }
    }
    
    /**
     * Graph knowledge changes the graph only later, when it comes back as a
     * KnowledgeAcceptanceEvent.
     */
    public void handleKnowledge( ApplicationKnowledge k )
    {
        if( k instanceof GraphKnowledge )
        {
            appKB.updateKnowledge( k );
        }
    }
    
    /**
     * An unknown id does nothing. The graph is not changed here; only a DeleteKnowledge wrapping
     * the recorded item is posted.
     */
    private void deleteGraph( String id )
    {
        GraphKnowledge k = graphKnowledges.get( id );
        if( null == k )
            return;
        postKnowledge( new DeleteKnowledge( k, this ));
    }
    
    private void printGraph()
    {
        System.out.println( "Graph" );
        Enumeration<String> e = graph.keys();
        while( e.hasMoreElements() )
        {
            String key = e.nextElement();
            System.out.println( "  Node:" + key );
            HashSet<String> edges = graph.get( key );
            for( String n2 : edges )
            {
                System.out.println( "    " + key + " -> " + n2 );
            }
        }
    }

    private void addNode( String node )
    {
        if( null == graph.get( node ))
            graph.put( node, new HashSet<String>());
    }
    
    /**
     * Returns false only when the edge already exists, and creates either missing end as an empty
     * node first. A self-loop puts the node into its own set once.
     */
    private boolean addEdge( String n1, String n2 )
    {
        // An edge item without both ends counts as success but leaves the graph unchanged.
        if( null == n1 || null == n2 )
            return true;
        
        if( null == graph.get( n1 ))
            addNode( n1 );
        if( null == graph.get( n2 ))
            addNode( n2 );
        
        HashSet<String> edgeset1 = graph.get( n1 );
        HashSet<String> edgeset2 = graph.get( n2 );
        if( edgeset1.contains( n2 )
         || edgeset2.contains( n1 ))
        {
            return false;
        }
        edgeset1.add( n2 );
        edgeset2.add( n1 );
        return true;
    }

    /**
     * Looks in n1's set when n1 is a known node, and in n2's set only when n1 is null or unknown.
     * A null other end yields false.
     */
    public boolean containsEdge( String n1, String n2 )
    {
        if( null != n1
             && null != (graph.get( n1 )))
        {
            HashSet<String> edgeset = graph.get( n1 );
            if( edgeset.contains( n2 ))
                return true;
        }
        else if( null != n2
             && null != (graph.get( n2 )))
        {
            HashSet<String> edgeset = graph.get( n2 );
            if( edgeset.contains( n1 ))
                return true;
        }
        return false;
    }
    
    /**
     * Each direction is removed on its own, so an unknown or null end is tolerated. Node entries
     * stay even when their sets become empty.
     */
    public void removeEdge( String n1, String n2 )
    {
        if( n1 != null
             && null != graph.get( n1 ))
        {
            HashSet<String> edgeset1 = graph.get( n1 );
            edgeset1.remove( n2 );
        }
        if( n2 != null 
             && null != (graph.get( n2 )))
        {
            HashSet<String> edgeset2 = graph.get( n2 );
            edgeset2.remove( n1 );
        }
    }
    
    /**
     * Drops n from every neighbour's set before removing its own entry, so no set keeps a deleted
     * node. graphKnowledges is left untouched.
     */
    public void removeNode( String n )
    {
        if( null != n 
             && null != graph.get( n ))
        {
            HashSet<String> edges = graph.get( n );
            // A copy, as a self-loop makes edges2 the very set iterated here.
            for( String n2 : new HashSet<String>( edges ))
            {
                HashSet<String> edges2 = graph.get( n2 );
                if( null != edges2 )
                    edges2.remove( n );
            }
            graph.remove( n );
        }
    }
}
