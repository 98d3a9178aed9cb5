/*
 * Holds the identity fields of an application knowledge item (creator and three times) plus the
 * list of engine ids aware of it, and intersects those lists between items that share the identity
 * fields. Two items count as related only when the creator and all three times match exactly. The
 * and methods then narrow aware_engine to the engines present in both. setMetadataToKnowledge
 * writes the narrowed list back onto a related knowledge item.
 */
package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.real.CyberEngineIdList;
import cf.util.Log;

import java.util.Iterator;

class ApplicationKnowledgeAttributes {

	public String creator;

	public double creationTime;

	public double activationTime;

	public double expirationTime;
	
	public CyberEngineIdList aware_engine;

	public ApplicationKnowledgeAttributes(ApplicationKnowledge k) {
		creator = k.creator();
		creationTime = k.creationTime();
		activationTime = k.activationTime();
		expirationTime = k.expirationTime();
		// The list reference is shared with the knowledge here, not copied; the instance and
		// method later replaces it with a new list rather than changing it.
		aware_engine = k.aware_engine;
	}

	public ApplicationKnowledgeAttributes(ApplicationKnowledgeAttributes attr) {
		creator = attr.creator;
		creationTime = attr.creationTime;
		activationTime = attr.activationTime;
		expirationTime = attr.expirationTime;
		aware_engine = attr.aware_engine;
	}
	
	/**
	 * Builds a new list of the ids found in both inputs by iterating the shorter list and probing
	 * the longer one; e.g. {1,2,3} and {2,3,4} give {2,3}, in the shorter list's order. Neither
	 * input is changed.
	 */
	public static CyberEngineIdList and(CyberEngineIdList l1, CyberEngineIdList l2){
		CyberEngineIdList merged_aware_engine = new CyberEngineIdList();
		
		CyberEngineIdList list1,list2;
		
		if(l1.size() > l2.size()){
			list1 = l2;
			list2 = l1;
		}else{
			list1 = l1;
			list2 = l2;
		}
		
		for(Iterator<Long> it = list1.iterator();it.hasNext();){
			Long engine_id = it.next();
			if(list2.contains(engine_id))
				merged_aware_engine.add(engine_id);
		}
		
		return merged_aware_engine;
	}
	
	public void and(CyberEngineIdList other_aware_engine){
		aware_engine = and(aware_engine,other_aware_engine);
	}

	public boolean and(ApplicationKnowledge k) {
		return and(new ApplicationKnowledgeAttributes(k));
	}

	public boolean and(ApplicationKnowledgeAttributes attr) {
		if (!related(attr)) {
			Log.stderr
					.println("ApplicationKnowledgeMetaData::and:MetaData is not related "
							+ toString());
			return false;
		}
		and(attr.aware_engine);		
		return true;
	}

	public boolean setMetadataToKnowledge(ApplicationKnowledge k) {
		if (related(k)) {
			k.aware_engine = aware_engine;
			return true;
		} else {
			return false;
		}
	}

	//simple related
	public boolean related(ApplicationKnowledgeAttributes attr){
		if (   creator.equals(attr.creator)
		    && creationTime == attr.creationTime
			&& activationTime == attr.activationTime
			&& expirationTime == attr.expirationTime) {
			return true;
		}else{
			return false;
		}
	}
	
	public boolean related(ApplicationKnowledge k) {
		if (k.creator().equals(creator)
				&& k.creationTime() == creationTime
				&& k.activationTime() == activationTime
				&& k.expirationTime() == expirationTime) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return creator + "," + creationTime + "," + activationTime + ","
				+ expirationTime + "," + aware_engine;
	}
}
