/*
 * Writes a node list and an edge list as a Graphviz undirected graph in a .dot file, then starts
 * the neato tool to render that file as a GIF beside it. The constructor only stores the inputs,
 * and gen() does all the work.
 */
package cf.app.tsp.neatograph;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class NeatoGraphGen {
	NeatoNodeList nodes;
	NeatoEdgeList edges;
	String output_filename;

	public NeatoGraphGen(NeatoNodeList nodes, NeatoEdgeList edges, String output_filename) {
		this.nodes = nodes;
		this.edges = edges;
		this.output_filename = output_filename;
	}

	public void gen() {
		try {
			FileWriter out = new FileWriter(output_filename + ".dot");
			BufferedWriter bout = new BufferedWriter(out);
			bout.write("graph G {\n");
			bout.write("node [shape=plaintext];\n");
			bout.write("size=\"20, 20\";\n");
			bout.write("edge [penwidth=4.0];\n");
			for (NeatoNode n : nodes) {
				// The trailing ! in pos pins each node at its given coordinates when neato lays
				// out the graph.
				bout.write(n.name + " [ pos = \"" + n.x + "," + n.y + "!\" ];\n");
			}
			for (NeatoEdge e : edges) {
				bout.write(e.n1 + " -- " + e.n2 + ";\n");
			}
			bout.write("}\n");
			bout.close();
			System.out.println("gif generated: " + output_filename);
			
			// arguments are passed directly so the file name is never interpreted by a shell
			String[] cmd = { "neato", "-Tgif", output_filename + ".dot", "-o", output_filename + ".gif" };
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// The neato process is started but not waited for, so the .gif may not exist yet when
			// gen() returns.
			pb.start();
		} catch (IOException e) {
			System.err.println("NeatoGraphGen:gen() " + e);
			System.exit(1);
		}
	}
}
