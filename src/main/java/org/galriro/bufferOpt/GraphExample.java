package org.galriro.bufferOpt;

/**
 * Reads the graph NAME_info.lp / NAME_data.lp (NAME from the argument, else the sample), computes
 * its priorities and prints it.
 */
class GraphExample {
	public static void main(String[] args) throws Exception {
		Graph g = new Graph(args.length > 0 ? args[0] : "src/main/resources/bufferOpt/sample");
		g.setPriority(g.get_tasks());
		g.print_sdf_graph(g.get_tasks());
	}
}
