package dordafen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * A named node of a Graph, drawn as a filled oval centred on (x, y) in board units. lx is the half
 * width of the oval, which grows with the name. edges1 holds the edges whose end 1 is this node,
 * and edges2 those whose end 2 is.
 */
public class GraphNode extends Selectable {
	static final int RADIUS = 40;

	public String name = "";
	public int lx = RADIUS;
	public LinkedList<Edge> edges1 = new LinkedList<Edge>();
	public LinkedList<Edge> edges2 = new LinkedList<Edge>();

	public GraphNode() {
	}

	/**
	 * Reads "name;x;lx;y", as Graph writes a node.
	 */
	public GraphNode(String s) {
		String[] fields = s.split(";");
		name = fields[0];
		x = Integer.parseInt(fields[1]);
		lx = Integer.parseInt(fields[2]);
		y = Integer.parseInt(fields[3]);
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Attaches the given end of e to this node and moves that end onto it.
	 */
	public void link(Edge e, boolean end1) {
		(end1 ? edges1 : edges2).add(e);
		e.moveEnd(x, y, end1);
	}

	public void unlink(Edge e, boolean end1) {
		if (end1) {
			edges1.remove(e);
			e.node1 = null;
		} else {
			edges2.remove(e);
			e.node2 = null;
		}
	}

	/**
	 * Detaches every edge attached to this node and removes it from edges.
	 */
	public void remove(LinkedList<Edge> edges) {
		LinkedList<Edge> attached = new LinkedList<Edge>(edges1);
		attached.addAll(edges2);
		for (Edge e : attached) {
			e.remove();
			edges.remove(e);
		}
	}

	public String toStringAbstract() {
		return name;
	}

	@Override
	public boolean inBounds(int px, int py) {
		return Math.abs(px - x) <= lx && Math.abs(py - y) <= RADIUS;
	}

	/**
	 * A node may be dragged a little left of the board, so that it can be dropped on the bar.
	 */
	@Override
	public boolean onScreen(int px, int py, int displayWidth, int displayHeight) {
		int sx = px + xOffset;
		int sy = py + yOffset;
		return sx > -config.offScreenBar / 2 && sx < displayWidth && sy > 0 && sy < displayHeight;
	}

	@Override
	public boolean leftOfBar(int pointerX, int barWidth) {
		return pointerX < 0;
	}

	@Override
	public void moveTo(int px, int py, int displayWidth, int displayHeight) {
		super.moveTo(px, py, displayWidth, displayHeight);
		for (Edge e : edges1) {
			e.moveEnd(x, y, true);
		}
		for (Edge e : edges2) {
			e.moveEnd(x, y, false);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		int textWidth = g.getFontMetrics().stringWidth(name);
		lx = Math.max(RADIUS, fromScreen(textWidth) / 2 + RADIUS / 2);
		Color before = g.getColor();
		switch (selectionState) {
		case HOVERED:
			g.setColor(Color.cyan);
			break;
		case SELECTED:
			g.setColor(Edge.selectedColour);
			break;
		case SELECTED_OFF_BOARD:
			g.setColor(Color.lightGray);
			break;
		default:
			g.setColor(Color.white);
		}
		g.fillOval(toScreen(x - lx), toScreen(y - RADIUS), toScreen(2 * lx), toScreen(2 * RADIUS));
		g.setColor(Color.black);
		g.drawOval(toScreen(x - lx), toScreen(y - RADIUS), toScreen(2 * lx), toScreen(2 * RADIUS));
		g.drawString(name, toScreen(x) - textWidth / 2, toScreen(y) + g.getFontMetrics().getAscent() / 3);
		g.setColor(before);
	}

	@Override
	public Selectable duplicate() {
		GraphNode n = new GraphNode();
		n.name = name;
		n.x = x;
		n.y = y;
		n.lx = lx;
		return n;
	}

	/**
	 * Renames the node; the characters that the graph texts use as separators are dropped.
	 */
	@Override
	public void rightClick(Component owningFrame, ResponseElement re) {
		String newName = JOptionPane.showInputDialog(owningFrame, "Enter a name for this node", name);
		if (newName != null) {
			setName(newName.replaceAll("[;:.\",]", ""));
			re.resetAfterChanges();
		}
	}
}
