/*
 * Identifies shared file content by a random id plus name, size and modification time. equals
 * needs all four to match, while related checks only id and name. After modify updates size and
 * time, the URI is still related to an older copy but no longer equal to it.
 */
package cf.app.brainmap;

import cf.util.Dist;

import java.io.Serializable;

/*
 *   FileURI represents Shared Content
 *  
 *   FileURI can be changed after the modification of the file.
 *
 *   id=Random number
 */

class FileURI implements URI,Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	private final String id;
	public String name;
	public long size;
	public long lastFileModifiedTime;

	
	public FileURI(String name,long size,long lastFileModifiedTime){
		// The id is fixed for the object's life and is kept by clone.
		id=Long.toString(Dist.dist.rand().nextLong());
		this.name=name;
		this.size=size;
		this.lastFileModifiedTime=lastFileModifiedTime;
	}
	
	
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof FileURI){
			FileURI fileuri=(FileURI)o;
			if(id().equals(fileuri.id())&&
					name.equals(fileuri.name)&&
					size == fileuri.size &&
					lastFileModifiedTime == fileuri.lastFileModifiedTime){
				return true;
			}
		}
		return false;
	}
	
	/*
	 *  Return true if their id and name are same
	 */
	public boolean related(FileURI fileuri){
		if(id().equals(fileuri.id())&&
				name.equals(fileuri.name)){
			return true;
		}
		return false;
	}

	
	public void modify(long size,long lastModifiedTime){
		this.size= size;
		lastFileModifiedTime=lastModifiedTime;
	}
	
	@Override
	public String id() {
		return id;
	}
	

	@Override
	public String toString() {
		return "FileURI("+name+","+size+","+lastFileModifiedTime+")";
	}
	
	@Override
	public FileURI clone(){
		try {
			return (FileURI) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

}
