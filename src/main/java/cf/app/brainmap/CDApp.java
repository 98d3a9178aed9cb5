/*
 * Splits application knowledge that serializes larger than a given block size into BlockKnowledge
 * pieces, and reassembles pieces that arrive into the original knowledge. A CDRequestEvent starts
 * disseminate. Incoming BlockKnowledge goes through handleKnowledge into an AppKnowledgeBase,
 * whose callback handleBlockKnowledge collects the pieces in blocktable by group id. Once totalNum
 * pieces are present, restore checks and sorts them, joins their bytes, merges their attributes
 * and deserializes the object through a filter. A RestoreEvent is then posted, and the group's
 * table entry is dropped whether or not the restore succeeded.
 */
package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.app.brainmap.events.RestoreEvent;
import cf.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class CDApp extends CyberApp {
	
	private static final int DEFAULT_TABLE_CAPACITY=15;
	/**
	 * Maps a block group id to the pieces received so far; only multi-block groups get an entry,
	 * and it is removed once the group reaches its full count.
	 */
	private Hashtable<String,ArrayList<BlockKnowledge>> blocktable;
	
	private AppKnowledgeBase appKB;
	
	public CDApp(CyberNode node) {
		super(node);
		blocktable = new Hashtable<String,ArrayList<BlockKnowledge>>(DEFAULT_TABLE_CAPACITY);
		initAppKB();
	}

	private void initAppKB() {
		// The knowledge base calls back into handleBlockKnowledge, so pieces reach the table only
		// through appKB.updateKnowledge.
		appKB = new AppKnowledgeBase(){
			@Override
			public void handleKnowledge(ApplicationKnowledge k) {
				if(k instanceof BlockKnowledge){
					handleBlockKnowledge((BlockKnowledge)k);
				}				
			}			
		};
	}
	
	@Override
	public String name() {
		return super.name()+"::CDApp";
	}
	
	@Override
	public void handleEvent(ApplicationEvent e) {
		if(e instanceof CDRequestEvent){
			disseminate(((CDRequestEvent)e).k, ((CDRequestEvent)e).id, ((CDRequestEvent)e).blockSize);
		}
	}


	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		if(k instanceof BlockKnowledge){				
			appKB.updateKnowledge(k);
		}
	}
	
	
	
	/* Dissemination Part */	
	public void disseminate(ApplicationKnowledge k, String id, int blocksize){
		// Prefixing the class name keeps groups apart when two knowledge classes are sent with the
		// same caller id.
		id=k.getClass().getName()+id;
		int size=knowledgeSize(k);
		if(-1==size){
			Log.stderr.println("CDApp::disseminate:Failed to calculate Knowledge size..");
			return;
		}
		// Knowledge that fits in one block is posted whole, without any BlockKnowledge wrapping.
		if(size<=blocksize){
			postKnowledge(k);
		}else{
			ArrayList<BlockKnowledge> bks=BlockKnowledge.blockKnowledgeFactory(k, id, blocksize);
			// The posting order is randomized; restore sorts the pieces again before joining them,
			// so arrival order does not matter.
			Collections.shuffle(bks);
			for(int index=0;index<bks.size();index++){
				postKnowledge(bks.get(index));
			}
		}
	}
	
	
	private void handleBlockKnowledge(BlockKnowledge cdk){
		ArrayList<BlockKnowledge> blocks=addBlockKnowledgeToTable(cdk);
		if(null==blocks){
			return;
		}	
		ApplicationKnowledge k=restore(blocks,cdk.totalNum);
		blocks=null;
		// The entry is dropped even when restore fails, so a later piece with the same id starts a
		// new group.
		removeFromTables(cdk.id);
		if(null==k){
			Log.stderr.println("CDisseminationApp::handleBlockKnowledge:Failed to restore the knowledge");
		}else{
			postEvent(new RestoreEvent(k));
		}
	}
	
	/**
	 * Returns the complete list only when the arriving piece brings the count to its totalNum,
	 * otherwise null. For totalNum 3 with pieces arriving as seq 2, 0, 1, the first creates and
	 * stores the list, the second leaves size 2, and the third returns all three. A single-block
	 * piece gets a local list that is never stored and is returned at once. A totalNum of zero or
	 * less is rejected. A piece that arrives twice is added twice and counts toward the total.
	 */
	private ArrayList<BlockKnowledge> addBlockKnowledgeToTable(BlockKnowledge bk){
		ArrayList<BlockKnowledge> blocks=blocktable.get(bk.id);
		if(null==blocks){
			if(bk.totalNum>1){
				blocks=new ArrayList<BlockKnowledge>(bk.totalNum);
				blocks.add(bk);
				blocktable.put(bk.id, blocks);
				return null;
			}else if(1==bk.totalNum){
				blocks=new ArrayList<BlockKnowledge>(1);
			}else{
				Log.stderr.println("CDApp::handleKnowledge:Invalid Total Number of Blocks");
				return null;
			}			
		}
		blocks.add(bk);
		if(bk.totalNum!=blocks.size()){
			return null;
		}
		
		return blocks;
	}  	
	
	private void removeFromTables(String id){
		blocktable.remove(id);
	}
	
	/* 
	 * 	Calculate KnowledgeSize by attempting to 
	 *  serialize a Knowledge object
	 */
	private int knowledgeSize(ApplicationKnowledge k){
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			ObjectOutputStream os=new ObjectOutputStream(bos);
			os.writeObject(k);
			os.flush();
			int size=bos.toByteArray().length;			
			os.close();
			bos.close();
			return size;
		}catch(IOException e){
			e.printStackTrace();
		}
		return -1;
		
	}
	
	/*
	 *  Restore Knowledge Part
	 *  1) Check whether all block knowledges are related   
	 *  2) Sort the block knowledges according to sequence number 
	 *  3) Read the data of each block knowledge
	 *  4) Construct ApplicationKnowledgeAttributes object from the block knowledges
	 *  5) Construct ApplicationKnowledge object
	 */
	private ApplicationKnowledge restore(ArrayList<BlockKnowledge> bks, int totalNum){
		// Rejects the group if the count differs from totalNum, if the first piece claims another
		// total, or if any piece is not related to the first.
		if(bks.size()<1||bks.size()!=totalNum){
			return null;
		}
		if(bks.get(0).totalNum!=totalNum){
			return null;
		}
		for(int index=1;index<totalNum;index++){
			if(!bks.get(0).related(bks.get(index))){
				return null;
			}
		}
		if(totalNum>1){
			Collections.sort(bks);
		}
		
		byte[] data=null;
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			for (int index = 0; index < totalNum; index++) {
				// Blocks are joined in sorted order, so the byte stream matches the order in which
				// it was split.
				bos.write(bks.get(index).block);								
			}
			bos.flush();
			data=bos.toByteArray();
			bos.close();							
		}catch(Exception e){
			Log.stderr.println("CDApp::restore:Failed to restore the data.");
			e.printStackTrace();
			return null;
		}
		
		// Metadata starts from the first piece and is combined with each other piece through and;
		// the first false aborts the restore with null.
		ApplicationKnowledgeAttributes attr=bks.get(0).getApplicationKnowledgeAttributes();
		try{
			for (int index = 1; index < totalNum; index++) {
				if(!attr.and(bks.get(index))){
					throw new Exception("Failed to restore ApplicationKnowledge metadata");
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
			Log.stderr.println("CDApp::restore:Failed to restore the meta data.");
			return null;
		}
		
		
		
		return restore(data,attr);
	}
	
	private ApplicationKnowledge restore(byte[] data,ApplicationKnowledgeAttributes attr){
		try {		
			ObjectInputStream ois=new ObjectInputStream(new ByteArrayInputStream(data));
			// The ObjectInputFilter from SketchApp limits which classes this stream may create
			// while reading the joined bytes.
			ois.setObjectInputFilter(SketchApp.KNOWLEDGE_FILTER);
			ApplicationKnowledge k=(ApplicationKnowledge)ois.readObject();
			// Knowledge whose metadata cannot be applied is discarded, and null is returned.
			if(!attr.setMetadataToKnowledge(k)){
				Log.stderr.println("CDApp::restore:Attributes are not matched with data");
				ois.close();
				return null;
			}			
			ois.close();
			return k;
		} catch (Exception e) {
			e.printStackTrace();
			Log.stderr.println("CDApp::restore:Failed to generate application knowledge from bytes");			
		}
		return null;
		
	}	
}
