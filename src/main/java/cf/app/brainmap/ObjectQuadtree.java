/*
 * Spatial index that stores objects at 2D points so an object near a position can be found. Each
 * leaf Node holds up to NODE_CAPACITY point/object pairs and splits into four quadrant children
 * when full. Every Node also tracks o, the one object owning all points beneath it, so a whole
 * subtree can be selected or deleted in one step. An insert outside the current area doubles the
 * area through scale, which rebuilds the tree by reinserting every leaf point into a new root. The
 * public operations except getLeaves and print are synchronized on the tree, and one object may
 * own many points.
 */
package cf.app.brainmap;

import java.util.ArrayList;
import java.util.Iterator;

/** 二次元のPointを管理するクワッドツリークラス*/
public class ObjectQuadtree
{
    /**
     * Exclusive distance limit for select with nearest false.
     */
    private static final double MIN_SELECT_DISTANCE = 25;
    
    // 葉１枚に許可するポイント数
    private final int NODE_CAPACITY;
    
    // 四本の枝を持つノード
    private Node root;
    
    // データ領域
    private double width;
    private double height;
    /**
     * Corners of the area, centered on the origin with y growing upward: lt is (-width/2,
     * height/2) and rb is (width/2, -height/2).
     */
    private Point2df lt;
    private Point2df rb;
    
    /** データ領域の広さ */
    public ObjectQuadtree( double width, double height, int nodeCapacity )
    {
        // nodeCapacity must be at least 1. At 0 every leaf is full on arrival, so the first insert
        // splits without end.
        NODE_CAPACITY = nodeCapacity;
        this.width = width;
        this.height = height;
        this.lt = new Point2df( (float)(-width/2), (float)(height/2));
        this.rb = new Point2df( (float)(width/2), (float)(-height/2));
        this.root = new Node( 0, new Point2df(0,0), null );
    }

    /** ツリーにポイントを保存 */
    public synchronized void insert( Object o, Point2df p )
    {
        // A point on the boundary counts as inside. scale runs once per insert, so a point more
        // than one doubling away stays outside and is still stored, since routing compares only
        // against node centers. Example: width 100 gives x bounds ±50; x 70 widens them to ±100,
        // while x 300 is then stored beyond them.
        if( p.x < lt.x
                || rb.x < p.x
                || p.y < rb.y
                || lt.y < p.y )
        {
            scale(); // まずデータ領域の拡大処理を行います
        }
        
        root.insertPoint( o, p );
    }

    /** ツリーから該当するオブジェクトを削除 */
    public synchronized void delete( Object o )
    {
        root.delete( o );
    }
    
    /** 指定座標にある最も近い（あるいは上）オブジェクトを返します */
    public synchronized Object select( Point2df p, boolean nearest )
    {
        // With nearest true the nearest candidate found is returned at any distance. With nearest
        // false it must lie closer than MIN_SELECT_DISTANCE, otherwise the result is null.
        return root.select( p, null, nearest );
    }
    public synchronized Object select( Point2df p, Class c )
    {
        // Always searches in nearest mode and accepts only objects whose class is exactly c, not a
        // subclass.
        return root.select( p, c, true );
    }
    
    /** ツリーに保存された（ユニーク）オブジェクトのリストを取得します */
    public synchronized ArrayList<Object> getObjects()
    {
        return root.getObjects();
    }
    
    public Iterator<Node> getLeaves()
    {
        // Not synchronized. The leaves are gathered once from the current root when the iterator
        // is created.
        return new Leaves();
    }

    /** クワッドツリーを表示します */
    public void print()
    {
        System.out.println( root.toString());
    }

    /***** private functions *****/
    
    /** データ領域を拡大します */
    private synchronized void scale()
    {
        // Width and height are doubled before the new root is built, because split derives child
        // offsets from these fields.
        this.width *= 2;
        this.height *= 2;
        this.lt = new Point2df( (float)(-width/2), (float)(height/2));
        this.rb = new Point2df( (float)(width/2), (float)(-height/2));

        Node newroot = new Node( 0, new Point2df(0,0), null );

        // getLeaves must run before root is replaced, since Leaves walks the field root. This way
        // it collects the old tree's leaves while newroot is being filled.
        Iterator<Node> itor = getLeaves();
        while( itor.hasNext())
        {
            Node n = itor.next();
            for( int i = 0; i< n.in; i++ )
                newroot.insertPoint(n.objects[i], n.points[i]);
        }
        root = newroot;
    }
    
    public class Leaves implements Iterator<Node>
    {
        private ArrayList<Node> nodes;
        private int out = 0;
        
        public Leaves()
        {
            nodes = new ArrayList<Node>();
            traverse(root);
        }
        /**
         * Depth-first walk that lists leaves in child order 0 to 3 (upper-left, upper-right,
         * lower-right, lower-left) at every level.
         */
        private void traverse( Node n )
        {
            if( n.isLeaf())
            {
                nodes.add( n );
            }
            else
            {
                traverse( n.children[0]);
                traverse( n.children[1]);
                traverse( n.children[2]);
                traverse( n.children[3]);
            }
        }
        public boolean hasNext()
        {
            if( nodes.size() > out )
                return true;
            else
                return false;
        }
        public Node next()
        {
            // Throws IndexOutOfBoundsException once hasNext returns false.
            return nodes.get(out++);
        }
        /**
         * Removal is ignored.
         */
        public void remove(){}
    }

    /** ツリーの構成要素 */
    class Node
    {
        /**
         * Representative object. insertPoint keeps it non-null only while every point stored under
         * this node belongs to that one object; select and delete use it to treat the subtree as
         * one object.
         */
        Object o;
        // 1ノードあたり NODE_CAPACITY個（バケット）まで保持
        Point2df[] points = null; // 葉の場合 points != null
        Object[] objects = null; // 葉の場合 objects != null
        int in; // 葉に保存しているポイント数（cf. ツリーに保存しているポイント総数）
        
        int depth;
        Point2df center;
        Node[] children; // ２つ以上の子を持つ内部ノードの場合 children != null
        Node parent;
        
        public Node( int depth, Point2df center, Node parent )
        {
            init( depth, center, parent );
        }
        
        public boolean isLeaf()
        {
            if( null == children)
                return true;
            else
                return false;
        }
        
        /**
         * A representative ends the walk early with just that object. Otherwise leaf entries and
         * the children's lists are merged with duplicates dropped, so each object appears once.
         */
        public ArrayList<Object> getObjects()
        {
            ArrayList<Object> result = new ArrayList<Object>();
            if( null != o )
            {
                result.add(o);
                return result;
            }
            if( isLeaf())
            {
                for( int i = 0; i < in; i++ )
                    if( null != objects[i] && !result.contains( objects[i]))
                        result.add( objects[i]);
            }
            else
            {
                result = children[0].getObjects();
                for( int i = 1; i < 4; i++ )
                {
                    ArrayList<Object> os = children[i].getObjects();
                    if( null == os )
                        continue;
                    for( Object oo : os )
                    {
                        if( null != oo && !result.contains( oo ))
                            result.add( oo );
                    }
                }
            }
            return result;
        }

        public Object select( Point2df p, Class c, boolean nearest )
        {
            // In nearest mode a representative is returned when c is null or matches its class. A
            // non-matching representative yields null for this subtree, which holds no other
            // object. With nearest false the representative is skipped so that the distance test
            // still runs.
            if( null != o
                    && nearest )
            {
                if( null == c )
                    return o;
                if( o.getClass() == c )
                    return o;
            }
            else
            {
                if( null != children )
                {
                    Object ret = null;
                    
                    // Children are tried starting with the quadrant containing p, then onward in
                    // cyclic order, and the first non-null answer wins; a nearer point in a later
                    // quadrant is not compared. Example: p left of and below center tries children
                    // 3, 0, 1, 2.
                    if( p.x < center.x ) {
                        if( p.y > center.y ) {
                            for( int i=0; i<4 && null == ret; i++ )
                                ret = children[(0+i)%4].select( p, c, nearest );
                        } else {
                            for( int i=0; i<4 && null == ret; i++ )
                                ret = children[(3+i)%4].select( p, c, nearest );
                        }
                    } else {
                        if( p.y > center.y ) {
                            for( int i=0; i<4 && null == ret; i++ )
                                ret = children[(1+i)%4].select( p, c, nearest );
                        } else {
                            for( int i=0; i<4 && null == ret; i++ )
                                ret = children[(2+i)%4].select( p, c, nearest );
                        }
                    }
                    return ret;
                }
                else if( isLeaf())
                {
                    // Takes the smallest p.length to this leaf's points. In an empty leaf, mino
                    // stays null.
                    double mind = Double.MAX_VALUE;
                    Object mino = null;
                    for( int i = 0; i< in; i++ )
                    {
                        double d = p.length( points[i]);
                        // Only the points of an object of class c count, when c is given.
                        if( mind > d && ( null == c || objects[i].getClass() == c ))
                        {
                            mind = d;
                            mino = objects[i];
                        }
                    }
                    if( nearest )
                    {
                        if( null == c )
                            return mino;
                        if( mino != null
                                && mino.getClass() == c )
                            return mino;
                    }
                    else
                    {
                        // Example: a best distance of 30 gives null, while 20 returns the object.
                        if( mind < MIN_SELECT_DISTANCE )
                        {
                            if( null == c )
                                return mino;
                            if( mino != null
                                    && mino.getClass() == c )
                                return mino;
                        }
                        else
                        {
                            return null;
                        }
                    }
                }
            }
            return null;
        }
        
        private void init( int depth, Point2df center, Node parent )
        {
            // Resets the count, the representative and the children, then allocates the point and
            // object buckets only when they are absent.
            init();
            if( null == points )
            {
                this.points = new Point2df[NODE_CAPACITY];
                for( int i = 0; i < NODE_CAPACITY; i++ )
                    this.points[i] = null;
            }
            if( null == objects )
            {
                this.objects = new Object[NODE_CAPACITY];
                for( int i = 0; i < NODE_CAPACITY; i++ )
                    this.objects[i] = null;
            }
            this.center = center;
            this.parent = parent;
            this.depth = depth;
        }
        private void init()
        {
            this.in = 0;
            this.o = null;
            this.children = null;
        }
        
        public void delete( Object o )
        {
            // Objects are compared by identity. A subtree belonging wholly to o is cleared at once
            // into an empty leaf, dropping its children. Otherwise an internal node passes the
            // delete to all four children without updating its own representative.
            if( this.o == o )
                init(); // オブジェクト単位の削除
            else if( isLeaf())
            {
                // oo is the first kept object, and representativeO stays equal to it only while
                // every kept entry is that same object. Example: deleting B from [A, B, A] leaves
                // [A, A] with representative A, and an emptied leaf gets null.
                Object oo = null;
                Object representativeO = null;
                for( int i = 0; i< in; i++ )
                {
                    Object oi = objects[i];
                    if( o == oi )
                    {
                        deletePoint(i);
                        i--; // 後続のポイントが i 番目に詰められたので再評価
                    }
                    else
                    {
                        if( null == oo )
                        {
                            oo = oi;
                            representativeO = oi;
                        }
                        else
                        {
                            if( oi != oo ) // 異なるオブジェクトが存在する
                                representativeO = null;
                        }
                    }
                }
                this.o = representativeO;
            }
            else
            {
                children[0].delete( o );
                children[1].delete( o );
                children[2].delete( o );
                children[3].delete( o );
            }
        }
        
        /**
         * A leaf refuses coordinates it already holds, whatever the object. This keeps equal
         * points from landing in the same child again and again, which would make splits endless.
         */
        public void insertPoint( Object o, Point2df p )
        {
            // このノードは枝を持ってる場合 → 子ノードにさらに評価！
            if( null != children ) {
                // A different object entering the subtree clears the representative.
                if( o != this.o )
                    this.o = null;
                insertToChild( o, p );
            } else {
                // このノードは枝を持っていません → 葉です
                // 葉にすでに存在していたら格納を断る
                for( int i = 0; i < in; i++ )
                    if( p.equals( points[i]))
                        return;
                
                // 満員の場合 → ノードを分割します
                if( in >= NODE_CAPACITY ) {
                    // A full leaf becomes internal. After split, the existing NODE_CAPACITY
                    // entries and the new point are routed to children, and in is reset to 0 so
                    // the old buckets are ignored from then on.
                    if( o != this.o )
                        this.o = null;
                    if( isLeaf())
                        split();
                    // そして、既存ポイントを子ノードに渡す
                    for( int i = 0; i < NODE_CAPACITY; i++ )
                        insertToChild( objects[i], points[i]);
                    // そして新規追加ポイントも子ノードに渡す
                    insertToChild( o, p );
                    // そして自分はまた葉です
                    this.in = 0;
                } else {
                    // The first point in an empty leaf with no representative sets it, and a point
                    // of another object clears it.
                    if( 0 == in && null == this.o )
                        this.o = o;
                    else if( null != this.o && o != this.o )
                        this.o = null;

                    // 余裕がある場合 → 葉にポイントを追加
                    this.objects[in] = o;
                    this.points[in++] = p;
                }
            }
        }

        private void insertToChild( Object o, Point2df p )
        {
            // Must only be called on a node with children. On a leaf it prints a stack trace, and
            // the children lookup that follows throws NullPointerException.
            if( isLeaf())
            {
                try { throw new Exception( "Can't insert point to child: It's leaf node"); } 
                catch( Exception e ) { e.printStackTrace(); }
            }
            // Strictly left and strictly above goes to child 0. Points on the vertical center line
            // go right, and points on the horizontal one go down.
            if( p.x < center.x )
            {
                if( p.y > center.y ) {
                    children[0].insertPoint( o, p );
                } else {
                    children[3].insertPoint( o, p );
                }
            }
            else
            {
                if( p.y > center.y ) {
                    children[1].insertPoint( o, p );
                } else {
                    children[2].insertPoint( o, p );
                }
            }
        }
        
        /**
         * 葉ノードを分割します
         */
        private void split()
        {
            // Child centers sit a quarter of this node's extent from its center: a node at depth d
            // spans width/2^d, so the offset is width/2^(d+2). Example: width 100 at the root
            // gives dx 25 and children centered at (±25, ±25).
            float dx = (float)(width/(Math.pow( 2, depth+2)));
            float dy = (float)(height/(Math.pow( 2, depth+2)));
            int depth = this.depth+1;
            
            this.children = new Node[4];
            this.children[0] = new Node( depth, new Point2df( center.x - dx, center.y + dy), this );
            this.children[1] = new Node( depth, new Point2df( center.x + dx, center.y + dy), this );
            this.children[2] = new Node( depth, new Point2df( center.x + dx, center.y - dy), this );
            this.children[3] = new Node( depth, new Point2df( center.x - dx, center.y - dy), this );            
        }
        
        private void deletePoint( int index )
        {
            // Shifts later entries down one slot. The last old slot keeps a stale copy, ignored
            // once in is decremented.
            for( int i = index ; i < in-1; i++ )
            {
                points[i] = points[i+1];
                objects[i] = objects[i+1];
            }
            in--;
        }
        
        public String toString()
        {
            String str = "";
            for( int i = 0; i < depth; i++ )
                str += "  ";
            // Bounds are center ± half this node's extent, width/2^(d+1), and each line is
            // indented two spaces per depth.
            float dx = (float)(width/(Math.pow( 2, depth+1)));
            float dy = (float)(height/(Math.pow( 2, depth+1)));
            Point2df lt = new Point2df( center.x - dx, center.y + dy);
            Point2df rb = new Point2df( center.x + dx, center.y - dy);
            str += "[" + depth 
                    + "] c" + center 
                    + " in(" + in+ ") " 
                    + "x(" + lt.x + "," + rb.x  + ") "
                    + "y(" + rb.y  + "," + lt.y + ") "
                    + "o(" + o + ")"
                    + "\n";
            if( null != children )
            {
                for( int i = 0; i < 4; i++ )
                {
                    str += children[i].toString();
                }
            }
            return str;
        }
    }
}
