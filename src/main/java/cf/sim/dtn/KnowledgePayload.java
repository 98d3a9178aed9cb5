/*
 * Payload carrying a KnowledgeBase, sized as the bundle header plus item count times
 * Param.AvgKnowledgeItemSize, so 5 items of 20 plus a header of 40 give 140. Each instance takes a
 * number from a static counter, shown only in its log strings.
 */
package cf.sim.dtn;

import cf.common.KnowledgeBase;
import cf.common.Param;
import cf.sim.SimEngine;

public class KnowledgePayload extends Payload {

	private int seq = freshSeq();
	private KnowledgeBase knowledge;
	
	private static int freshSeq = 0;
	
	private static int freshSeq() {return freshSeq++;}
	
	public KnowledgeBase knowledge() {return knowledge;}
	
	/**
	 * Restarts numbering at 0; instances created earlier keep their numbers.
	 */
	public static void initialize() {
		freshSeq = 0;
	}
	
	public KnowledgePayload(KnowledgeBase knowledge) {
		this.knowledge = knowledge;
	}

	@Override
	public String logRepShort() {
		return "KnowledgePayload(" + seq + ")";
	}

	@Override
	public String logRepLong() {
		return "KnowledgePayload(" + seq + ")"; 
	}

	@Override
	public double realSize() {
		return Param.BundleHeaderSize + knowledge.size() * Param.AvgKnowledgeItemSize;
	}
	
	public void print() {
		SimEngine.rep.println(logRepLong());
		SimEngine.rep.begin();
		SimEngine.rep.println("Contents: ");
		knowledge.print();
		SimEngine.rep.end();
	}

}
