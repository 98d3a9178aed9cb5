/*
 * Manages a brainmap home directory with res and files subdirectories, writes received file bytes
 * under files, and searches both trees by file name. The constructor chooses the home and calls
 * mkdirs, which turns RES and FILES from bare names into paths under the home. It also sets the
 * static default icon path that shapes read. store writes to a free name first and then renames
 * over the target.
 */
package cf.app.brainmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileAdapter {
	public static enum FILE_TYPE {
		CONTENT, LOG, RESOURCE
	}

	private String HOME = "";
	private String RES = "res";
	private String FILES = "files";

	/**
	 * Static and set by each constructor call, so the last FileAdapter built decides the icon
	 * path.
	 */
	private static String fileImageAbsPath;
	private static String DEFAULT_FILE_IMAGE = "file.png";

	private static final int BUF_SIZ = 1024;

	public FileAdapter() throws Exception {
		// The relative logging directory is used only if it already exists under the working
		// directory; otherwise a brainmap folder under the system temp directory is used.
		String logHome = "logging" + File.separator + "brainmap";

		// Check whether logHome is conform or not
		if (logHome.equals("") || !new File(logHome).isDirectory()) {
			logHome = System.getProperty("java.io.tmpdir") + File.separator
					+ "brainmap";
		}
		mkdirs(logHome);
		fileImageAbsPath = RES + File.separator + DEFAULT_FILE_IMAGE;
	}

	/**
	 * Prefixes RES and FILES with the home each time it runs, so it must run only once per
	 * instance. It throws if the home path is a regular file and ignores the results of mkdirs.
	 */
	private void mkdirs(String home) throws Exception {
		HOME = home;
		RES = HOME + File.separator + RES;
		FILES = HOME + File.separator + FILES;

		File h = new File(HOME);

		if (h.isFile()) { throw new Exception("Failed to create Home directory, " + home + ". File " + home
				+ " already exists."); }

		File res = new File(RES);
		File files = new File(FILES);

		h.mkdirs();
		res.mkdirs();
		files.mkdirs();
	}

	/**
	 * Keeps only the last name component of abspath and places it in the files or resource
	 * directory; LOG gives null.
	 */
	public String getRelativePath(FILE_TYPE type, String abspath) {
		String name = new File(abspath).getName();

		switch (type) {
		case CONTENT:
			return getFilesDir() + File.separator + name;
		case RESOURCE:
			return getResourceDir() + File.separator + name;
		default:
			return null;
		}

	}

	public String getHome() {
		return HOME;
	}

	public String getResourceDir() {
		return RES;
	}

	public String getFilesDir() {
		return FILES;
	}

	public static String getDefaultFileImagePath() {
		return fileImageAbsPath;
	}

	public boolean isUnderFilesDir(String absPath) {
		if (absPath.startsWith(getFilesDir())) { return true; }

		return false;
	}

	public boolean store(FileURI uri,String relpath, byte[] data) {
		String abspath=getFilesDir()+File.separator+relpath;
		
		// A file with the same name, size and modification time at relpath counts as already
		// stored.
		if(isContentStored(uri,relpath)){
			return true;
		}

		// Create a new file with temporary name
		String tmppath = getNewFileName(abspath);
		File f=new File(tmppath);

		try {
			f.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(f)) {
				fos.write(data, 0, data.length);
				fos.flush();
			}
		} catch (Exception e) {
			System.err.println("FATAL : Failed to store file.. "
					+ tmppath);
			e.printStackTrace();
			return false;
		}
		if (f.isFile()) {
			if (!abspath.equals(tmppath)) {// if uri.name is conflict 
				changeFileName(tmppath, abspath); // update file name
			}
			return true;
		}

		return false;
	}







	/****************************************************
	 * Util Methods
	 *****************************************************/

	public void copyFile(String srcAbsPath, String dstAbsPath) {
		try (FileInputStream srcIn = new FileInputStream(new File(srcAbsPath))) {
			copyFile(srcIn, dstAbsPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller keeps ownership of srcIn, which is not closed here, and errors are only printed.
	 */
	public void copyFile(InputStream srcIn, String dstAbsPath) {
		File dst=new File(dstAbsPath);
		try {
			int read = -1;
			byte[] buf = new byte[BUF_SIZ];
			dst.createNewFile();
			try (FileOutputStream dstOut = new FileOutputStream(dst)) {
				while (-1 != (read = srcIn.read(buf, 0, BUF_SIZ))) {
					dstOut.write(buf, 0, read);
				}
				dstOut.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns abspath if no file is there; otherwise it tries abspath+"0", abspath+"1" and so on.
	 * With notes.txt and notes.txt0 present, it returns notes.txt1. It returns an empty string if
	 * the last candidate still exists.
	 */
	public String getNewFileName(String abspath) {
		String tmppath = abspath;
		if (new File(abspath).isFile()) {
			for (int i = 0;(abspath.equals(tmppath) || (new File(tmppath).isFile()))
					&& i < Integer.MAX_VALUE; tmppath = abspath + i, i++) {}
		}
		if (new File(tmppath).isFile()) { 
			return "";
		}
		return tmppath;
	}

	

	/**
	 * The files tree is searched before the resource tree, and the first match wins.
	 */
	public String search(String filename) {
		// Search from file Dir
		String ret = search(filename, new File(getFilesDir()));
		if (null != ret) { return ret; }

		// Search from Resource Dir
		ret = search(filename, new File(getResourceDir()));
		if (null != ret) { return ret; }

		return null;
	}

	/**
	 * Searches depth first in listing order and returns the absolute path of the first regular
	 * file whose name equals key.
	 */
	private String search(String key, File dir) {
		File[] files = dir.listFiles();
		for (int index = 0; index < files.length; index++) {
			if (files[index].isFile()
					&& files[index].getName().equals(key)) { return files[index]
							.getAbsolutePath(); }
			if (files[index].isDirectory()) {
				String ret = search(key, files[index]);
				if (null != ret) { return ret; }
			}
		}
		return null;
	}
	

	private boolean isContentStored(FileURI uri){
		if(null==search(uri.name, new File(getFilesDir()))){
			return false;
		}else{
			return true;
		}		
	}
	
	private boolean isContentStored(FileURI uri,String relpath){
		String abspath=getFilesDir()+File.separator+relpath;
		File f=new File(abspath);
		if(f.isFile() && 
			f.getName().equals(uri.name)&&
			f.length()==uri.size && 
			f.lastModified()==uri.lastFileModifiedTime){						
				return true;
			}
		
		return false;		
	}
	
	
	private void changeFileName(String srcAbsPath,String dstAbsPath){
		// An existing target is deleted before the rename.
		File src=new File(srcAbsPath);
		File dst=new File(dstAbsPath);
		if(dst.isFile()){
			dst.delete();
		}
		src.renameTo(dst);
	}

}
