/*
 * Splits a serialized application knowledge item into byte blocks of a fixed size, each carried as
 * its own knowledge item tagged with the source's creator, times and aware engines.
 * blockKnowledgeFactory serializes the item with Java object serialization, cuts the bytes into
 * ordered pieces and wraps each piece with its index and the total count. compareTo orders blocks
 * by index so they can be put back in sequence, and related and replaces tie the blocks of one
 * split together.
 */
package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

class BlockKnowledge extends EditableKnowledge implements
		Comparable<BlockKnowledge> {

	private static final long serialVersionUID = 1L;

	public int totalNum;

	public int blockNum;

	public byte[] block;

	public BlockKnowledge(String id, int blockNum, int totalNum, byte[] block,
			ApplicationKnowledgeAttributes attr) {
		super(id, attr.creator, attr.creationTime, attr.expirationTime);
		this.block = block;
		this.blockNum = blockNum;
		this.totalNum = totalNum;
		this.aware_engine = attr.aware_engine;
	}

	public boolean subsumes(ApplicationKnowledge k) {
		return false;
	}

	public boolean related(ApplicationKnowledge k) {
		// Blocks must also agree on totalNum, and a block is never related to knowledge that is
		// not a block.
		if (super.related(k) && k instanceof BlockKnowledge
				&& ((BlockKnowledge) k).totalNum == totalNum) {
			return true;
		} else {
			return false;
		}
	}

	public boolean replaces(ApplicationKnowledge k) {
		// Beyond the base rule, a block only replaces the block with the same index.
		if (super.replaces(k) && ((BlockKnowledge) k).blockNum == blockNum) {
			return true;
		} else {
			return false;
		}
	}

	public int compareTo(BlockKnowledge bk) {
		if (blockNum < bk.blockNum) {
			return -1;
		} else if (blockNum == bk.blockNum) {
			return 0;
		} else {
			return 1;
		}
	}

	public String toString() {
		return "BlockKnowledge::" + id + "[" + blockNum + "] Size("
				+ knowledgeSize(this) + ")";
	}

	public ApplicationKnowledgeAttributes getApplicationKnowledgeAttributes() {
		return new ApplicationKnowledgeAttributes(this);
	}

	public static ArrayList<BlockKnowledge> blockKnowledgeFactory(ApplicationKnowledge k, String id, int blocksize) {

		byte[] data = knowledge2byte(k);
		
		// Ceiling division: 2500 bytes with a blocksize of 1000 give 3 blocks, the last holding
		// 2500 - 2000 = 500 bytes, while 3000 bytes give exactly 3 full blocks.
		int totalNum = 0;
		if (data.length % blocksize > 0) {
			totalNum = data.length / blocksize + 1;
		} else {
			totalNum = data.length / blocksize;
		}

		byte[][] blocks = new byte[totalNum][];

		for (int i = 0; i < totalNum - 1; i++) {
			blocks[i] = subBytes(data, i * blocksize, blocksize);
		}

		// The last block is cut on its own because its length is whatever remains, anywhere from 1
		// byte up to a full blocksize.
		blocks[totalNum - 1] = subBytes(data, (totalNum - 1) * blocksize, data.length
				- blocksize * (totalNum - 1));
		
		ArrayList<BlockKnowledge> bks = new ArrayList<BlockKnowledge>();

		// One attributes object is shared by every block, so all blocks carry the same creator,
		// times and aware-engine list.
		ApplicationKnowledgeAttributes attr = new ApplicationKnowledgeAttributes(k);

		for (int index = 0; index < totalNum; index++) {
			bks.add(
					new BlockKnowledge(id,index, totalNum,blocks[index],attr)	
					);

		}
		return bks;
	}

	private static byte[] subBytes(byte[] src, int offset, int len) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			bos.write(src, offset, len);
			bos.flush();
			byte[] result = bos.toByteArray();
			bos.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] knowledge2byte(ApplicationKnowledge k) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(bos);
			os.writeObject(k);
			
			os.flush();
			
			byte[] data = bos.toByteArray();
			
			os.close();
			bos.close();
			return data;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	private int knowledgeSize(ApplicationKnowledge k) {
		try {
			ByteArrayOutputStream b_out = new ByteArrayOutputStream();
			ObjectOutputStream o_out = new ObjectOutputStream(b_out);
			o_out.writeObject(k);
			o_out.close();
			return b_out.toByteArray().length;
		} catch (Exception e) {
			Log.stderr
					.println("KnowledeManager.kb2byte - " + e);
			e.printStackTrace();
		}
		return -1;
	}
}
