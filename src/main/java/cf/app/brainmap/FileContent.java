/*
 * Content that carries a whole file's bytes for sharing, read once when it is built. relpath is
 * just the file's name, so store writes it directly into the adapter's files directory. The
 * factory limits size; failures in the constructor are printed, not thrown, so data may be missing
 * or unchecked.
 */
package cf.app.brainmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 *  This Content contains the File itself as its data
 */
class FileContent extends Content {

	private static final long serialVersionUID = 1L;
	/**
	 * 1024*1024 = 1048576 bytes; only the factory enforces this limit.
	 */
	public static final long MAX_FILE_SIZE = 1024 * 1024;
	private static final int BUFSIZE = 1024;

	public String relpath;
	public byte[] data;

	public FileContent(FileURI uri, String abspath) {
		super(uri);
		
		this.uri=uri;
		try {
			File f=new File(abspath);
			relpath=f.getName();
			if (!initialize(f)) { System.err
					.println("FileContent::Failed to generate File Content!!! "+abspath); }
		} catch (FileNotFoundException e) {
			System.err.println("FileContent::There is no file, "
					+ relpath);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	public static FileContent fileContentFactory(FileURI uri, String abspath) {
		// Returns null for files over the limit, judged by the size in the URI, not the file on
		// disk.
		if (uri.size > MAX_FILE_SIZE) { return null; }
		return new FileContent(uri, abspath);
	}


	private boolean initialize(File file) throws IOException,
	FileNotFoundException {

		// A missing or non-regular file leaves data null.
		if (!file.isFile()) { return false; }
		FileInputStream fis = new FileInputStream(file);
		// Read data
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte buf[] = new byte[BUFSIZE];

		int read;
		try {
			while ((read = fis.read(buf)) != -1) {
				bos.write(buf, 0, read);
			}
		} finally {
			fis.close();
		}

		bos.flush();
		data = bos.toByteArray();

		// The byte count must equal the URI's size; a mismatch throws after data has already been
		// set, and the constructor catches it.
		if (data.length != ((FileURI) uri).size) { throw new IOException(
				"File size is not matched! bytearray.length="
						+ data.length + "  file.length()="
						+ ((FileURI) uri).size); }

		return true;
	}



	/*************************************************
	 * Content Interface Methods
	 *************************************************/


	@Override
	public void play(GuiAdapter gui) {
	}



	@Override
	public void store(FileAdapter fa) {
		fa.store((FileURI)uri,relpath,data);
	}
}
