/*
 * Knowledge that records deletions of editable knowledge in a DeletingTable of keys and creation
 * times. It is related to any editable or delete knowledge. It replaces an editable item the table
 * holds with a creation time no later than the recorded one, or another delete knowledge whose
 * entries all appear here with equal times. It never subsumes anything.
 */
package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

public class DeleteKnowledge extends ApplicationKnowledge {

	private static final long serialVersionUID = 1L;
	private DeletingTable t;

	public DeleteKnowledge(CyberApplication app) {
		super(app);
		t=new DeletingTable();
	}

	public DeleteKnowledge(DeletingTable t,CyberApplication app) {
		super(app);
		this.t=t;
	}

	/**
	 * Builds a table holding the single entry for e.
	 */
	public DeleteKnowledge(EditableKnowledge e,CyberApplication app) {
		this(app);
		t.addEntry(e);
	}
	
	public DeletingTable getDeletingTable(){
		return t;
	}
	
	public void add(EditableKnowledge e){
		t.addEntry(e);
	}

	@Override
	public String toString() {
		return "Delete Knowledge\n  "+t.toString();
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		if (k instanceof EditableKnowledge || k instanceof DeleteKnowledge) { return true; }
		return false;
	}

	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		return false;
	}

	@Override
	public boolean replaces(ApplicationKnowledge k) {
		if (k instanceof EditableKnowledge) {
			if (t.contains((EditableKnowledge) k)) { return true; }
		} else if (k instanceof DeleteKnowledge) {
			// True only when every entry of the other table is also here with the same creation
			// time.
			if(t.contains(((DeleteKnowledge) k).t)){ return true; }
		}
		return false;
	}

	@Override
	public void onReplaced() {
		
	}



}
