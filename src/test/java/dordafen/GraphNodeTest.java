/*
 * Checks that a Graph rebuilt from its own text keeps its nodes, edges and node-to-edge links. It
 * also checks how readable text shows an edge with an unattached end, and an edge written in
 * braces.
 */
package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GraphNodeTest {
	@BeforeAll
	static void directory() {
		TestSupport.directory();
	}

	@Test
	void graphTextRoundTrip() {
		Graph g = new Graph("Nodes={\"A\",\"B\",\"C\"}, Edges={[\"A\",\"B\",4],[\"B\",\"C\",7]}", true);
		Graph back = new Graph(g.getText());
		assertEquals(3, back.nodes.size());
		assertEquals(2, back.edges.size());
		assertTrue(back.correspondsTo(g));
		GraphNode b = null;
		for (GraphNode n : back.nodes) {
			if (n.getName().equals("B")) {
				b = n;
			}
		}
		// B is the second end of A–B and the first end of B–C, so each list holds one edge, and
		// the edge leaving B starts at B's coordinates.
		assertEquals(1, b.edges1.size());
		assertEquals(1, b.edges2.size());
		Edge fromB = b.edges1.getFirst();
		assertEquals(b.x, fromB.x1);
		assertEquals(b.y, fromB.y1);
	}

	@Test
	void readableTextOfAnUnattachedEnd() {
		Graph g = new Graph();
		GraphNode a = new GraphNode();
		a.setName("A");
		g.nodes.add(a);
		Edge e = new Edge();
		e.setDirected(true);
		e.end1Selected = true;
		e.link(a);
		g.edges.add(e);
		assertEquals("Nodes={\"A\"},\nEdges={[\"A\",\"\"]}", g.getReadableText());
		Graph weighted = new Graph("Nodes={\"A\",\"B\"}, Edges={{\"A\",\"B\",3}}", true);
		assertEquals("Nodes={\"A\",\"B\"},\nEdges={{\"A\",\"B\",3}}", weighted.getReadableText());
	}
}
