/*
 * Holds deletion records, mapping "id:className" of editable knowledge to the creation time it had
 * when it was deleted. An edit created after that time is not treated as deleted. merge builds a
 * new table from two tables, and contains(DeletingTable) gives the subset test used by equals and
 * DeleteKnowledge.
 */
package cf.app.brainmap;

import java.util.Enumeration;
import java.util.Hashtable;

class DeletingTable extends Hashtable<String,Double>{
	
	private static final long serialVersionUID = 1L;

	/**
	 * With 5.0 recorded, an item created at 5.0 counts as deleted, while one created at 6.0 does
	 * not, so a later edit survives the deletion.
	 */
	public boolean contains(EditableKnowledge ek){
		Double creationTime=get(key(ek));
		if(null==creationTime){
			return false;
		}else{
			if(ek.creationTime()>creationTime){
				return false;
			}
		}
		return true;
	}
	
	/*
	 *  merge two Deleting Tables
	 *  If some common element exist, the one with latest creation time will be selected  
	 */
	public DeletingTable merge(DeletingTable t){
		DeletingTable newTable=new DeletingTable();
		String key;
		Double existingCreationTime,newCreationTime,value;
		for(Enumeration<String> e=keys();e.hasMoreElements();){
			key=e.nextElement();
			value=get(key);
			if(null!=value){
				newTable.put(key, value);
			}
		}
		
		for(Enumeration<String> e=t.keys();e.hasMoreElements();){
			key=e.nextElement();
			existingCreationTime=newTable.get(key);
			newCreationTime = t.get(key);
			if(null==existingCreationTime){
				newTable.put(key,newCreationTime);
			}else if (existingCreationTime < newCreationTime) {
				newTable.remove(key);
				newTable.put(key, newCreationTime);
			}
		}		
		return newTable;
	}
	
	public void addEntry(EditableKnowledge ek) {
		put(key(ek),ek.creationTime());
	}

	private String key(EditableKnowledge ek){
		// Including the class name lets different knowledge types share an id without clashing.
		return ek.id+":"+ek.getClass().getName();
	}
	
	/**
	 * Subset test: every key of t must be here with exactly the same time, while extra keys here
	 * are allowed; an empty t always gives true.
	 */
	public boolean contains(DeletingTable t){
		Double myCreationTime;
		for(String k:t.keySet()){
			myCreationTime=get(k);
			if(null==myCreationTime){return false;}
			Double creationTime=t.get(k);
			if(creationTime.doubleValue()!=myCreationTime.doubleValue()){return false;}			
		}
		return true;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof DeletingTable){
			DeletingTable t=(DeletingTable)o;
			if(!t.contains(this)){return false;}
			if(!contains(t)){return false;}
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		String str="  ";
		for(String key:keySet()){
			str+=key+"::"+get(key)+"\n";
		}
		return str;
	}
	
}
