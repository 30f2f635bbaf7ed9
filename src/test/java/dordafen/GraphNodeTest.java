package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedList;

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
		GraphNode b = back.nodes.stream().filter(n -> n.getName().equals("B")).findFirst().get();
		assertEquals(1, b.edges1.size());
		assertEquals(1, b.edges2.size());
		Edge fromB = b.edges1.getFirst();
		assertEquals(b.x, fromB.x1);
		assertEquals(b.y, fromB.y1);
	}

	@Test
	void linkUnlinkRemove() {
		GraphNode a = new GraphNode("A;100;40;200");
		GraphNode b = new GraphNode("B;500;40;300");
		Edge e = new Edge();
		e.end1Selected = true;
		e.link(a);
		e.end1Selected = false;
		e.link(b);
		assertSame(a, e.node1);
		assertSame(b, e.node2);
		assertEquals(100, e.x1);
		assertEquals(300, e.y2);

		b.moveTo(600, 400, 1000, 1000);
		assertEquals(600, e.x2);
		assertEquals(400, e.y2);

		e.unlink();
		assertNull(e.node2);
		assertTrue(b.edges2.isEmpty());
		assertTrue(a.edges1.contains(e));

		LinkedList<Edge> edges = new LinkedList<Edge>();
		edges.add(e);
		a.remove(edges);
		assertTrue(edges.isEmpty());
		assertTrue(a.edges1.isEmpty());
		assertNull(e.node1);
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
	}
}
