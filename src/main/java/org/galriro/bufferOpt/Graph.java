/*
 * Builds one SdfGraph from two text files named after the given base name: "_info.lp" holds "key =
 * value" settings, and "_data.lp" holds facts written like edge(1,2). The constructor must run
 * first. It reads the settings, then creates nodes numbered from 1 and empty edges. Next it links
 * and fills them from the data file, line by line in file order, along with a
 * processor-to-processor delay table. Calling setPriority afterwards gives instances their
 * priorities through the recursive calculatePriority and copies the first iteration's instances
 * for later repeats. print_sdf_graph dumps the resulting nodes, instances and edges.
 */
package org.galriro.bufferOpt;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Class Graph extracts all the information of the problem from the input files.
 */
public class Graph
{	
	/** An SDF graph */
	private SdfGraph tasks;
	/**
	 * Running counts of nodes and edges created by the constructor, returned by get_nodeNum and
	 * get_edgeNum.
	 */
	private int total_num_of_nodes = 0;
	private int total_num_of_edges = 0;
	
	/** communication delay between different processors */
	private int[][] commdelay;
	
	/** number of resources */
	private int numProc;
	/**
	 * Read from the info file and only stored and returned here.
	 */
	private int numPools;
		
	/** Constructor for Graph class that gets the SDF graph from input files */
	public Graph(String file_name) throws Exception
    {		
		String line;
		// Defaults that hold when the info file has no line for the key; deadline and priority use
		// -1.
		float period = 1;
		float deadline = -1;
		int repeat = 1;
		int priority = -1;
		int numn = 0, nume = 0;

		BufferedReader in = new BufferedReader(new FileReader(file_name + "_info.lp"));
		while ((line = in.readLine()) != null)
		{
			// Keys are found with contains, so the first branch whose word appears anywhere in the
			// line wins. The value starts two characters after '=', which fits "key = value" with
			// one space, e.g. "period = 10.5" gives 10.5.
			if (line.contains("period"))
			{
				int tmp = line.indexOf('=');
				period = Float.parseFloat(line.substring(tmp + 2));
			}
			else if (line.contains("deadline"))
			{
				int tmp = line.indexOf('=');
				deadline = Float.parseFloat(line.substring(tmp + 2));
			}
			else if (line.contains("repeat"))
			{
				int tmp = line.indexOf('=');
				repeat = Integer.parseInt(line.substring(tmp + 2));
			}
			else if (line.contains("priority"))
			{
				int tmp = line.indexOf('=');
				priority = Integer.parseInt(line.substring(tmp + 2));
			}
			else if(line.contains("numProcs"))
			{
				int tmp = line.indexOf('=');
				numProc = Integer.parseInt(line.substring(tmp + 2));
				// Sized numProc + 1 so processor numbers 0 through numProc index it directly. The
				// table exists only if a numProcs line is read, and commdelay lines in the data
				// file need it.
				commdelay = new int[numProc + 1][numProc + 1];
			}
			else if(line.contains("numPools"))
			{
				int tmp = line.indexOf('=');
				numPools = Integer.parseInt(line.substring(tmp + 2));
			}else if(line.contains("numNodes"))
			{
				int tmp = line.indexOf('=');
				numn = Integer.parseInt(line.substring(tmp + 2));
			}else if(line.contains("numEdges"))
			{
				int tmp = line.indexOf('=');
				nume = Integer.parseInt(line.substring(tmp + 2));
			}
		}
		in.close();
		// The loops below create nodes and edges according to the graph's get_numNodes and
		// get_numEdges counts.
		tasks = new SdfGraph(this, period, deadline, repeat, priority, numn, nume, true);
		SdfGraph curr_task = tasks;	//pointer to task
		
		in = new BufferedReader(new FileReader(file_name + "_data.lp"));
		
		int num_of_nodes = 1;
		int num_of_edges = 0;
		int j, k, l;
		
		// node ids start at 1
		for (j = 0; j < curr_task.get_numNodes(); j++)
		{
			curr_task.add_node(new Node(curr_task, num_of_nodes++));
			total_num_of_nodes++;
		}
		// After the loop the counter is one past the last id; decrementing makes it the number of
		// nodes, which bounds the rep and prof searches.
		num_of_nodes--;
		// edges are created empty and connected while reading "edge(" lines
		for (j = 0; j < curr_task.get_numEdges(); j++)
		{
			// Edges are matched to "edge(" lines by position: the n-th such line fills the n-th
			// edge created here.
			curr_task.add_edge(new Edge(null, null));
		}
        while ((line = in.readLine()) != null)
        {
        	if (line.contains("edge("))
        	{
        		// Takes the text between the first '(' and the first ')' and splits it on commas,
        		// e.g. "edge(2,5)." gives source 2 and destination 5. Integer.parseInt rejects
        		// spaces around the numbers.
        		int left = line.indexOf("(") + 1;
        		int right = line.indexOf(")");
        		String substr = line.substring(left, right);
        		String[] token = substr.split(",");
        		int arg1 = Integer.parseInt(token[0]);	//src node id
    		    int arg2 = Integer.parseInt(token[1]);	//dst node id
        		// Every node is checked, so a self-loop such as edge(3,3) gets both ends from the
        		// same node. An id matching no node leaves that end of the edge unset.
        		for (k = 0; k < curr_task.get_numNodes(); k++)	// create src and dst in edge
        		{
        			if (curr_task.get_nodes().get(k).get_id() == arg1)
        			{
        				curr_task.get_edges().get(num_of_edges).set_src(curr_task.get_nodes().get(k));
        				curr_task.get_nodes().get(k).add_out_edge(curr_task.get_edges().get(num_of_edges));
        			}
        			if (curr_task.get_nodes().get(k).get_id() == arg2)
        			{
        				curr_task.get_edges().get(num_of_edges).set_dst(curr_task.get_nodes().get(k));
        				curr_task.get_nodes().get(k).add_in_edge(curr_task.get_edges().get(num_of_edges));
        			}
        		}
        		num_of_edges++;
        		total_num_of_edges++;
        	}
        	else if (line.contains("prod("))
			{
        		int left = line.indexOf("(") + 1;
        		int right = line.indexOf(")");
        		String substr = line.substring(left, right);
        		String[] token = substr.split(",");
        		int arg1 = Integer.parseInt(token[0]);	// edge src
			    int arg2 = Integer.parseInt(token[1]);	// edge dst
			    int arg3 = Integer.parseInt(token[2]);	// edge's src production rate
        		
        		// Only edges already read are searched, so a prod line must come after its edge
        		// line. Every edge with the same source and destination receives the rate.
        		for (k = 0; k < num_of_edges; k++)
        		{
        			if (curr_task.get_edges().get(k).get_src().get_id() == arg1 && curr_task.get_edges().get(k).get_dst().get_id() == arg2)
        			{
        				curr_task.get_edges().get(k).set_inSize(arg3);
        			}
        		}
			}
        	else if (line.contains("cons("))
			{
        		// Same matching as prod, but the third number becomes the edge's out size.
        		int left = line.indexOf("(") + 1;
        		int right = line.indexOf(")");
        		String substr = line.substring(left, right);
        		String[] token = substr.split(",");
        		int arg1 = Integer.parseInt(token[0]);
			    int arg2 = Integer.parseInt(token[1]);
			    int arg3 = Integer.parseInt(token[2]);
        		
        		for (k = 0; k < num_of_edges; k++)
        		{
        			if (curr_task.get_edges().get(k).get_src().get_id() == arg1 && curr_task.get_edges().get(k).get_dst().get_id() == arg2)
        			{
        				curr_task.get_edges().get(k).set_outSize(arg3);
        			}
        		}
			}
        	else if (line.contains("idelay("))
			{
        		// Same matching as prod, but the third number becomes the edge's initial delay.
        		int left = line.indexOf("(") + 1;
        		int right = line.indexOf(")");
        		String substr = line.substring(left, right);
        		String[] token = substr.split(",");
        		int arg1 = Integer.parseInt(token[0]);
			    int arg2 = Integer.parseInt(token[1]);
			    int arg3 = Integer.parseInt(token[2]);
        		
        		for (k = 0; k < num_of_edges; k++)
        		{
        			if (curr_task.get_edges().get(k).get_src().get_id() == arg1 && curr_task.get_edges().get(k).get_dst().get_id() == arg2)
        			{
        				curr_task.get_edges().get(k).set_initDelay(arg3);
        			}
        		}
			}
        	else if (line.contains("rep("))
			{
        		// rep(node, count) sets how many instances the node has per graph iteration.
        		int left = line.indexOf("(") + 1;
        		int right = line.indexOf(")");
        		String substr = line.substring(left, right);
        		String[] token = substr.split(",");
        		int arg1 = Integer.parseInt(token[0]);
			    int arg2 = Integer.parseInt(token[1]);
        		
        		for (k = 0; k < num_of_nodes; k++)
        		{
        			if (curr_task.get_nodes().get(k).get_id() == arg1)
        			{
        				int tmpNumIns = arg2;
        				curr_task.get_nodes().get(k).set_initNumberOfInstance(tmpNumIns);
        				// Total instances are the repetition count times the graph repeat, e.g.
        				// rep 3 with repeat 2 gives 6; only the first iteration's 3 are made here, with
        				// HighPriority 0, and setPriority makes the later iterations' ones.
        				curr_task.get_nodes().get(k).set_numberOfInstance(tmpNumIns * curr_task.get_repeat());
        				for (l = 0; l < tmpNumIns; l++)
                		{
        					curr_task.get_nodes().get(k).add_instance(l);
        					curr_task.get_nodes().get(k).get_instanceByID(l).set_HighPriority(0);
                		}
        			}
        		}
			}
        	else if (line.contains("prof("))
			{
        		// For the node whose id is the first number, the second and third numbers are
        		// passed to set_profExecTimemappedProc.
        		int left = line.indexOf("(") + 1;
        		int right = line.indexOf(")");
        		String substr = line.substring(left, right);
        		String[] token = substr.split(",");
        		int arg1 = Integer.parseInt(token[0]);
			    int arg2 = Integer.parseInt(token[1]);
			    int arg3 = Integer.parseInt(token[2]);
        		
        		for (k = 0; k < num_of_nodes; k++)
        		{
        			if (curr_task.get_nodes().get(k).get_id() == arg1)
        			{
        				curr_task.get_nodes().get(k).set_profExecTimemappedProc(arg2, arg3);
        			}
        		}
			}
        	else if (line.contains("commdelay("))
        	{
        		int left = line.indexOf("(") + 1;
        		int right = line.indexOf(")");
        		String substr = line.substring(left, right);
        		String[] token = substr.split(",");
        		int arg1 = Integer.parseInt(token[0]);
			    int arg2 = Integer.parseInt(token[1]);
			    int arg3 = Integer.parseInt(token[2]);
				// Both processor numbers must lie within 0..numProc. Pairs never given stay 0, the
				// default for a Java int array.
				commdelay[arg1][arg2] = arg3;		// commdelay[source proc][dest proc]
        	}
    	}
		
		in.close();

    } 
 	
	/**
	 * Source nodes get their instance 0 priority first, which through recursion fills downstream
	 * instances. For repeat > 1, each node then gets copies of its first-iteration instances.
	 * Example: 3 initial instances with repeat 2 add ids 3, 4 and 5. These carry HighPriority 1
	 * and the priorities of ids 0, 1 and 2.
	 */
	public void setPriority(SdfGraph task){
		int i;
		for(i = 0; i < task.get_numNodes(); i++){
			if(task.get_nodes().get(i).is_src()){
				task.get_nodes().get(i).get_instanceByID(0).set_priority(calculatePriority(task.get_nodes().get(i).get_instanceByID(0)));
			}
		}
		if (task.get_repeat() > 1) {
        	for (i = 0; i < task.get_numNodes(); i++) {
        		int currentInstanceNumber = task.get_nodes().get(i).get_initNumberOfInstance();
        		for (int j = 1; j < task.get_repeat(); j++) {
        			for (int k = 0; k < task.get_nodes().get(i).get_initNumberOfInstance(); k++) {
        				// New ids continue after the existing ones, so ids stay contiguous from 0.
        				task.get_nodes().get(i).add_instance(currentInstanceNumber);
        				task.get_nodes().get(i).get_instanceByID(currentInstanceNumber).set_HighPriority(j);
        				task.get_nodes().get(i).get_instanceByID(currentInstanceNumber).set_priority(task.get_nodes().get(i).get_instanceByID(k).get_priority());
        				currentInstanceNumber++;
        			}
        		}
        		task.get_nodes().get(i).set_numberOfInstance(task.get_nodes().get(i).get_initNumberOfInstance() * task.get_repeat());
        	}
		}
	}
		
	/**
	 * A priority of -1 marks an instance not yet computed. An instance other than the last adds
	 * its node's exec time to the next instance's priority. The last instance adds it to the
	 * largest instance 0 priority among its out-edge destinations. Example: 3 instances, exec time
	 * 2, one successor at 5 gives 7, 9, 11 for ids 2, 1, 0. The recursion ends only if following
	 * out-edges never returns to an instance still being computed.
	 */
	public int calculatePriority(Instance ins){
		int tmpPrior;
		if(ins.get_priority() == -1)
		{
			if(ins.get_id() < ins.get_node().get_initNumberOfInstance() - 1)
				tmpPrior = calculatePriority(ins.get_node().get_instanceByID(ins.get_id() + 1)) + ins.get_node().get_execTime();
			else
			{
				// With no out-edges the maximum stays 0, so a sink's last instance gets just its
				// exec time.
				tmpPrior = 0;
				for(int i = 0; i < ins.get_node().get_out_edge().size(); i++)
				{
					int tmpPrior2 = calculatePriority(ins.get_node().get_out_edge().get(i).get_dst().get_instanceByID(0));
					if(tmpPrior < tmpPrior2)
						tmpPrior = tmpPrior2;
				}
				tmpPrior = tmpPrior + ins.get_node().get_execTime();
			}
		}
		else
			tmpPrior = ins.get_priority();
		// Storing the result lets later calls return it at once through the else branch.
		ins.set_priority(tmpPrior);
		return tmpPrior;
	}
	
	public SdfGraph get_tasks()
	{
		return tasks;
	}
	
	public int get_nodeNum()
	{
		return total_num_of_nodes;
	}
	
	public int get_edgeNum()
	{
		return total_num_of_edges;
	}
	
	public int get_procNum()
	{
		return numProc;
	}
	
	public int get_poolNum()
	{
		return numPools;
	}
	
	public int get_commDelay(int from, int to)
	{
		return commdelay[from][to];
	}
	
	/**
	 * For each node, prints a header with list index, id, instance count, mapped processor and
	 * exec time, then each instance's HighPriority, then each priority. Each edge is printed as
	 * "src -> dst: size N (initial delay)".
	 */
	public void print_sdf_graph(SdfGraph t)
	{
		int i, j;
		System.out.println("### Nodes ###");
		for (i = 0; i < t.get_nodes().size(); i++)
		{
			System.out.println("#" + i + " NODE_ID: " + t.get_nodes().get(i).get_id() + " (" + 
					t.get_nodes().get(i).get_numberOfInstance() + "," + t.get_nodes().get(i).get_mappedProc() + "," + t.get_nodes().get(i).get_execTime() + ")");
			System.out.print("( ");
			// The constructor already set the count to the per-iteration count times repeat. The
			// instances past the first iteration are only created by setPriority.
			for (j = 0; j < t.get_nodes().get(i).get_numberOfInstance(); j++)
				System.out.print(t.get_nodes().get(i).get_instanceByID(j).get_HighPriority() + " ");
			System.out.println(")");
			System.out.print("( ");
			for (j = 0; j < t.get_nodes().get(i).get_numberOfInstance(); j++)
				System.out.print(t.get_nodes().get(i).get_instanceByID(j).get_priority() + " ");
			System.out.println(")");
		}
		System.out.println("### edges ###");
		for (i = 0; i < t.get_edges().size(); i++)
		{
			System.out.println(t.get_edges().get(i).get_src().get_id() + " -> "+ t.get_edges().get(i).get_dst().get_id() + ": size " 
					+ t.get_edges().get(i).get_size() + " (" + t.get_edges().get(i).get_initDelay() + ")");
		}
	}
}
