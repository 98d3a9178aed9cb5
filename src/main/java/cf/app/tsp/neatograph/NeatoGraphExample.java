package cf.app.tsp.neatograph;

/**
 * Draws a tour over four cities as NAME.dot and NAME.gif (NAME from the argument, else "tour").
 */
class NeatoGraphExample {
	public static void main(String[] args) {
		NeatoNodeList nodes = new NeatoNodeList();
		NeatoEdgeList edges = new NeatoEdgeList();
		String[] city = { "A", "B", "C", "D" };
		double[][] at = { { 0, 0 }, { 3, 0 }, { 3, 2 }, { 0, 2 } };
		for (int i = 0; i < city.length; i++) {
			nodes.add(new NeatoNode(city[i], at[i][0], at[i][1]));
			edges.add(new NeatoEdge(city[i], city[(i + 1) % city.length]));
		}
		new NeatoGraphGen(nodes, edges, args.length > 0 ? args[0] : "tour").gen();
	}
}
