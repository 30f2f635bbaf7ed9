/*
 * Shows a graph in a Swing panel and, when editable, lets the user build it by dragging templates
 * from a palette strip on the left (the off-screen bar) into the drawing area. The mouse listeners
 * share the selected, hovered and linking fields. A press picks a palette item, a hovered item, a
 * node or an edge. A drag moves it and tracks which node an edge end is over. A release deletes
 * items dropped on the bar, links or unlinks edge ends, or treats an unmoved click as a
 * right-click. Screen and graph units differ by config.scale, and graph x values are shifted by
 * offScreenBar. Graph text moves in and out through setText/getText, Ctrl+C/Ctrl+V and a
 * readable-text clipboard path.
 */
package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import lorlalia.Config;

public class GraphAnswerPane extends JPanel{
	public GraphAnswerPane(ResponseElement r_) {
		this(r_, true); // defaults to editable
	}
	
	public GraphAnswerPane() {
		this(null, false); // editable doesn't matter
	}
	
	/**
	 * Palette templates, buttons and mouse editing are built only when editable. A read-only pane
	 * gets focus handling and copy only.
	 */
	public GraphAnswerPane(ResponseElement r_, boolean isEditable_) {
		graphResponse = r_;
		editable = isEditable_;
		setFocusable(true);
		if (editable)
			setBackground(Directory.getDirectory().getConfig().getAnswerColour());
		else
			setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		symbolHandler = Directory.getDirectory().getSymbolHandler();
		vdmjInterface = Directory.getDirectory().getVDMJInterface();
		graph = new Graph();
		sourceNodes = new HashSet<Selectable>();
		checkBoxes = new HashSet<SelectableCheckBox>();
		config = Directory.getDirectory().getConfig();
		// Unscaled panel size taken from the config; setGraph replaces either value when the
		// loaded graph reports a positive size.
		absPanelWidth = config.absPanelWidth;
		absPanelHeight = config.absPanelHeight;
		
		font = (Font)UIManager.getDefaults().get("sigma.font");
		setFont(font);
		
		// Copy paste key listeners
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "copyGraph");
		getActionMap().put("copyGraph", new CopyAction());
		
		if (editable) {
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "pasteGraph");
			getActionMap().put("pasteGraph", new PasteAction());
		}
		
		if (editable) {
			offScreenBar = config.offScreenBar;
			// Static setter, so every pane shares this width from the most recently built editable
			// pane.
			Selectable.setAbsPanelWidth(absPanelWidth);
			
			// Node template centred in the bar, a tenth of the way down; for example, a bar of 100
			// and a height of 600 put it at (50, 60).
			GraphNode nG = new GraphNode();
			nG.setName("NEW");
			nG.moveCentreTo(offScreenBar/2, absPanelHeight/10, absPanelWidth, absPanelHeight);
			sourceNodes.add(nG);
			
			// The four edge templates form a 2x2 grid in the bar: the left column (bar/4) is
			// unweighted and the right (3*bar/4) weighted, the top row (h/3) undirected and the
			// bottom (3h/4) directed. Bar 100 and height 600 centre this one at (25, 200).
			Edge uuE = new Edge();
			uuE.setSource(true);
			uuE.moveCentreTo(offScreenBar/4, absPanelHeight/3, absPanelWidth, absPanelHeight);
			sourceNodes.add(uuE);
			
			Edge duE = new Edge();
			duE.setSource(true);
			duE.setDirected(true);
			duE.moveCentreTo(offScreenBar/4, 3*absPanelHeight/4, absPanelWidth, absPanelHeight);
			sourceNodes.add(duE);
			
			Edge uwE = new Edge();
			uwE.setWeighted(true);
			uwE.setSource(true);
			uwE.moveCentreTo(3*offScreenBar/4, absPanelHeight/3, absPanelWidth, absPanelHeight);
			sourceNodes.add(uwE);
			
			Edge dwE = new Edge();
			dwE.setSource(true);
			dwE.setDirected(true);
			dwE.setWeighted(true);
			dwE.moveCentreTo(3*offScreenBar/4, 3*absPanelHeight/4, absPanelWidth, absPanelHeight);
			sourceNodes.add(dwE);

			// Put and Get buttons exist only in practice mode; they sit with Clear along the row
			// at 49/50 of the height.
			if (config.getIsPractice()) {
				putTextButton = new SelectableTextBox(6*offScreenBar/8, 49*absPanelHeight/50, "Put", false, true, font);
				sourceNodes.add(putTextButton);
				
				getTextButton = new SelectableTextBox(4*offScreenBar/8, 49*absPanelHeight/50, "Get", false, true, font);
				sourceNodes.add(getTextButton);
			}
			clearButton = new SelectableTextBox(0, 49*absPanelHeight/50, "Clear", false, true, font);
			sourceNodes.add(clearButton);
			
			selected = null;
			hovered = null;
			
			normalColour = config.answerColour;
			selectedColour = config.selectedAnswerColour;
			
			addMouseListener(new GAPMouseListener());
			addMouseMotionListener(new GAPMouseMotionListener());
		}
		else {
			// With no bar, graph x values need no shift and the whole width is drawing area.
			offScreenBar = 0;
			normalColour = config.questionColour;
			selectedColour = config.selectedQuestionColour;
			addMouseListener(new GAPUnEditableMouseListener());
		}
		
		addFocusListener(new GAPFocusListener());
	}
	
	/**
	 * Copies the graph's readable form, not the getText form used by Ctrl+C, to the system
	 * clipboard.
	 */
	void getReadableText() {
		StringSelection ss = new StringSelection(graph.getReadableText());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
	}
	
	/**
	 * JOptionPane.YES_OPTION is 0, so an empty graph skips the dialog and pastes straight away.
	 * Cancel, No or closing the dialog leaves the graph as it is.
	 */
	void putReadableText() {
		// Ask for confirmation
		int dialogResult = 0;
		if (graph.getNumNodes() > 0)
			dialogResult = JOptionPane.showConfirmDialog(null, "Do you really want to paste over this graph?", "Warning",  JOptionPane.YES_NO_CANCEL_OPTION);
		
		if (dialogResult == JOptionPane.YES_OPTION) {
			try {
				Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
				if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					String data = (String)t.getTransferData(DataFlavor.stringFlavor);
					// Clipboard text is converted to ASCII VDM-SL and evaluated by VDMJ, and the
					// resulting string is parsed with the two-argument Graph constructor. A failed
					// clipboard read falls into the empty catch and changes nothing.
					data = symbolHandler.unicodeToASCIIVDMSL(data);
					data = vdmjInterface.evaluate("", data);
					setGraph(new Graph(data, true));
				}
			}
			catch (UnsupportedFlavorException | IOException e){
			
			}
		}
	}
	
	/**
	 * Bound to Ctrl+C in both modes; it puts graph.getText() on the clipboard, which PasteAction
	 * and setText read back.
	 */
	class CopyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			StringSelection s = new StringSelection(graph.getText());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
		}
	}
	
	/**
	 * Uses the same confirmation rule as putReadableText, but parses the clipboard text directly
	 * with Graph(String), with no symbol conversion or VDMJ step.
	 */
	class PasteAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Ask for confirmation
			int dialogResult = 0;
			if (graph.getNumNodes() > 0)
				dialogResult = JOptionPane.showConfirmDialog(null, "Do you really want to paste over this graph?", "Warning",  JOptionPane.YES_NO_CANCEL_OPTION);
			
			if (dialogResult == JOptionPane.YES_OPTION) {
				try {
					Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
					if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						String data = (String)t.getTransferData(DataFlavor.stringFlavor);
						setGraph(new Graph(data));
					}
				}
				catch (UnsupportedFlavorException | IOException u){
				}
			}
		}
	}
	
	/**
	 * Graph units to pixels, truncated. With scale 1.5, toScreen(101) gives 151, and
	 * fromScreen(151) gives 100, so a round trip can lose one unit.
	 */
	public int toScreen(int i) {
		return (int)(i*config.scale);
	}
	
	public int fromScreen(int i) {
		return (int)(i/config.scale);
	}
	
	/**
	 * Paint order sets layering: title, bar line and palette, then (after the shift) grid, edge
	 * lines, edge weights and nodes last, so nodes cover edges and weights sit over their lines.
	 */
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		Color beforeColour = g2.getBackground();
		g2.setBackground(getBackground());
		
		String title = graph.getTitle();
		if (editable)
			title += "Nodes: " + graph.nodes.size() + " Edges: " + graph.edges.size();
		if (! title.equals("")) {
			int width = (int)g.getFont().getStringBounds(title, g2.getFontRenderContext()).getWidth();
			// Title is centred horizontally and drawn 5 units above the bottom.
			g.drawString(title, toScreen(absPanelWidth/2) - width/2, toScreen(absPanelHeight - 5));
		}
		
		if (editable) {
			g.drawLine(toScreen(offScreenBar), 0, toScreen(offScreenBar), toScreen(absPanelHeight));
			for (Selectable s : sourceNodes) {
				s.paintComponent(g);
			}
		}

		g2.translate(toScreen(offScreenBar), 0); // Offset graph editor from the off-screen bar. Draw graph coordinates as if they start from 0.
		
		// The grid flag is static and shared by every pane; a non-positive grid size turns the
		// grid off even when the flag is set.
		if (editable && doShowGrid) { // Draw all grid lines
			int absGridSize = Selectable.getAbsGridSize();
			if (Selectable.getGridSize() > 0) {
				Color beforeColor = g.getColor();
				g.setColor(new Color(150,150,150));
				// Coordinates here are already shifted, so lines span 0 to width minus bar rather
				// than the full panel.
				for (int i = 0; i <= absPanelWidth - offScreenBar; i+=absGridSize)
					g.drawLine(toScreen(i), 0, toScreen(i), toScreen(absPanelHeight));
				for (int i = 0; i <= absPanelHeight; i+=absGridSize)
					g.drawLine(0, toScreen(i), toScreen(absPanelWidth - offScreenBar), toScreen(i));
				g.setColor(beforeColor);
			}
		}
				
		for (Selectable s : graph.edges) {
			s.paintComponent(g);
		}
		for (Edge e : graph.edges) {
			e.paintWeightIfNeeded(g2);
		}
		for (Selectable s : graph.nodes) {
			s.paintComponent(g);
		}
		g2.setBackground(beforeColour);
	}
	
	public void setText(String t) {
		setGraph(new Graph(t));
	}
	
	public String getText() {
		return graph.getText();
	}
	
	/**
	 * Focus only swaps the background colour; Ctrl+C and Ctrl+V are in the panel's input map, so
	 * they act through this focus.
	 */
	class GAPFocusListener extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			setBackground(selectedColour);
			repaint();
		}
		
		public void focusLost(FocusEvent e) {
			setBackground(normalColour);
			repaint();
		}
	}
	
	/**
	 * A read-only pane takes focus on click so that Ctrl+C reaches it.
	 */
	class GAPUnEditableMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			requestFocusInWindow();
		}
	}
	
	class GAPMouseListener extends MouseAdapter {		
		public void mousePressed(MouseEvent e) {
			// The unshifted x is used for palette hits, since palette items are placed in raw
			// panel units; mx and my are graph units kept for mouseReleased.
			int x = fromScreen(e.getX());
			mx = x - offScreenBar;
			my = fromScreen(e.getY());
			int i = 0;
			requestFocusInWindow();
			boolean foundSelected = false;
			
			// Check if coordinate inside a source node, and if so add a copy of it to the graph or run its button action
			Iterator<Selectable> iter = sourceNodes.iterator();
			while (!foundSelected && iter.hasNext()) {
				Selectable s = iter.next();
				if (s.inBounds(x,  my)) {
					// A palette hit never starts a drag: nodes and edges are copied into the
					// graph, and buttons are matched against the stored button fields to run their
					// action.
					s.setSelectionState(SelectionState.UNSELECTED);
					Selectable newNode = s.duplicate();
					newNode.setSelectionState(SelectionState.UNSELECTED);
					
					if (newNode instanceof GraphNode)
						graph.nodes.add((GraphNode)newNode);
					else if (newNode instanceof SelectableTextBox) {
						if (newNode == clearButton) {
							// Ask for confirmation
							int dialogResult = JOptionPane.showConfirmDialog(null, "Do you really want to clear this graph?", "Warning",  JOptionPane.YES_NO_CANCEL_OPTION);
							if (dialogResult == JOptionPane.YES_OPTION)
								graph = new Graph();
						}
						else if (newNode == getTextButton){
							getReadableText();
						}
						else if (newNode == putTextButton) {
							putReadableText();
						}
					}
					else if (newNode instanceof Edge)
						graph.edges.add((Edge)newNode);
					// graphResponse is null only for the no-argument constructor, which is
					// read-only and never installs this listener.
					DordaFenGUI.MyDocumentListener dl = graphResponse.getDocumentListener();
					if (dl != null) dl.resetAfterChanges();

					foundSelected = true;
					// Clearing both fields means the following release and drag act on nothing.
					hovered = null;
					selected = null;
					repaint();
				}
			}
			
			// Check if coordinates are hovered
			if (! foundSelected && hovered != null) {
				// A hovered item is checked again in graph units. A non-left button runs its
				// right-click action without selecting it. A left press selects it and records the
				// grab point for dragging. Either way hovered is cleared.
				if (hovered.inBounds(mx,  my)){
					if (e.getButton() != MouseEvent.BUTTON1) {
						hovered.rightClick(GraphAnswerPane.this, graphResponse);
						hovered.setSelectionState(SelectionState.UNSELECTED);
					}
					else {
						hovered.setSelectionState(SelectionState.SELECTED);
						hovered.setSelectionPoint(mx, my);
						selected = hovered;
					}
					foundSelected = true;
					repaint();
				}
				hovered = null;
			}
			
			// Check if coordinates inside a graph node
			if (! foundSelected) {
				// Iterates from the end of the node collection, so the node painted last, which
				// lies on top, is found first.
				Iterator<GraphNode> i2 = graph.nodes.descendingIterator();
				while (! foundSelected && i2.hasNext()) {
					GraphNode n = i2.next();
					if (n.inBounds(mx,  my)) {
						n.setSelectionState(SelectionState.SELECTED);
						n.setSelectionPoint(mx,  my);
						selected = n;
						
						foundSelected = true;
						repaint();
					}
				}
			}
			
			// Check if mouse pressed on or near edge
			if (! foundSelected) {
				// Edges are tried only after every node misses, so a node overlapping an edge
				// wins.
				Iterator<Edge> i3 = graph.edges.descendingIterator();
				while (! foundSelected && i3.hasNext()) {
					Edge ed = i3.next();
					if (ed.inBounds(mx, my)) {
						ed.setSelectionState(SelectionState.SELECTED);
						ed.setSelectionPoint(mx, my);
						selected = ed;

						foundSelected = true;
						repaint();
					}
				}
			}
		}
		
		/**
		 * Acts only when a press selected something; selected is reset at the end, so a release
		 * without a prior selection does nothing.
		 */
		public void mouseReleased(MouseEvent e) {
			int x2 = fromScreen(e.getX()) - offScreenBar;
			int y2 = fromScreen(e.getY());
			
			if (selected != null) {
				selected.setSelectionState(SelectionState.UNSELECTED);
				// Dropping on the bar deletes the item. A node first detaches its edges through
				// remove(graph.edges) before it leaves the node set, and the document listener is
				// told in both cases.
				if (selected.leftOfBar(fromScreen(e.getX()) - offScreenBar, offScreenBar)) { // Check to see if selected element is on the source board, and if it is, remove it
					if (selected instanceof GraphNode) {
						GraphNode sn = (GraphNode)selected;
						sn.remove(graph.edges);
						graph.nodes.remove(sn);
						DordaFenGUI.MyDocumentListener dl = graphResponse.getDocumentListener();
						if (dl != null) dl.resetAfterChanges();
					}
					else {
						Edge se = (Edge)selected;
						se.remove();
						graph.edges.remove(se);
						DordaFenGUI.MyDocumentListener dl = graphResponse.getDocumentListener();
						if (dl != null) dl.resetAfterChanges();
					}
				}
				else {
					// A release at the exact press point counts as a click and opens the edge's
					// right-click action. Otherwise the dragged end attaches to the node found
					// during the drag, or is detached when no node was under it.
					if (selected instanceof Edge && x2 == mx && y2 == my)
						((Edge)selected).rightClick(GraphAnswerPane.this, graphResponse);
					else if (selected instanceof Edge && linking != null) {
						((Edge)selected).link((GraphNode)linking);
						DordaFenGUI.MyDocumentListener dl = graphResponse.getDocumentListener();
						if (dl != null) dl.resetAfterChanges();
						linking = null;
					}
					else if (selected instanceof Edge && linking == null) {
						((Edge)selected).unlink();
						DordaFenGUI.MyDocumentListener dl = graphResponse.getDocumentListener();
						if (dl != null) dl.resetAfterChanges();
					}
					else if (selected instanceof GraphNode) {
						// A moved node only keeps its new position; only an unmoved click opens
						// its right-click action.
						GraphNode node = (GraphNode)selected;
						if (x2 == mx && y2 == my)
							node.rightClick(GraphAnswerPane.this, graphResponse);
					}
				}
				selected = null;
				repaint();
			}
		}
		
		/**
		 * Press position in graph units, compared with the release position to tell a click from a
		 * drag.
		 */
		int mx = 0;
		int my = 0;
	}
	
	class GAPMouseMotionListener extends MouseMotionAdapter {
		/**
		 * The move is limited to the drawing area's size. While the item is over the bar it shows
		 * SELECTED_OFF_BOARD, which signals that releasing it there deletes it.
		 */
		public void mouseDragged(MouseEvent e) {
			int x2 = fromScreen(e.getX()) - offScreenBar; // All values referred to in code from now on are graph coordinates. Remove the offset first.
			int y2 = fromScreen(e.getY());
			
			if (selected != null) {
				selected.moveTo(x2, y2, absPanelWidth - offScreenBar, absPanelHeight);
				if (selected.leftOfBar(x2, offScreenBar))
					selected.setSelectionState(SelectionState.SELECTED_OFF_BOARD);
				else
					selected.setSelectionState(SelectionState.SELECTED);
				// Check if selected edge mouse now hovering over a node
				if (selected instanceof Edge) {
					boolean foundHovered = false;
					Iterator<GraphNode> i2 = graph.nodes.descendingIterator();
					Edge ed = (Edge)selected;
					
					while (! foundHovered && i2.hasNext()) {
						GraphNode n = i2.next();
						// The node already on the edge's other end is skipped, since end1Selected
						// says which end is being dragged, so both ends cannot land on the same
						// node.
						if (n.inBounds(x2,  y2) && (ed.end1Selected ? (ed.node2 != n) : (ed.node1 != n))) {
							n.setSelectionState(SelectionState.HOVERED);
							linking = n;
							foundHovered = true;
						}
					}
					// Leaving every node resets the previous candidate, so the release unlinks
					// rather than links.
					if (! foundHovered && linking != null) {
						linking.setSelectionState(SelectionState.UNSELECTED);
						linking = null;
					}
				}
				repaint();
			}
		}
		
		public void mouseMoved(MouseEvent e){
			int x = fromScreen(e.getX());
			int x2 = x - offScreenBar;
			int y2 = fromScreen(e.getY());
			boolean foundHovered = false;
			
			if (hovered != null) {
				// Hover is kept only while the pointer stays inside: palette items are tested in
				// raw units and graph items in shifted units, chosen by sourceHovered.
				if ((!sourceHovered || !hovered.inBounds(x, y2)) && (sourceHovered || !hovered.inBounds(x2, y2))) {
					hovered.setSelectionState(SelectionState.UNSELECTED);
					hovered = null;
					repaint();
				}
			}
				
			// A new hover is sought only when nothing is dragged or hovered, with palette items
			// first, then nodes, then edges, each topmost first.
			if (selected == null && hovered == null) {
				// Look for coordinates inside source node
				Iterator<Selectable> iter = sourceNodes.iterator();
				while (! foundHovered && iter.hasNext()) {
					Selectable s = iter.next();
					if (s.inBounds(x,  y2)) {
						s.setSelectionState(SelectionState.HOVERED);
						hovered = s;
						sourceHovered = true;
						
						foundHovered = true;
						repaint();
					}
				}
				
				// Look for coordinates inside graph node
				if (! foundHovered) {
					Iterator<GraphNode> i2 = graph.nodes.descendingIterator();
					while (! foundHovered && i2.hasNext()) {
						GraphNode n = i2.next();
						if (n.inBounds(x2,  y2)) {
							n.setSelectionState(SelectionState.HOVERED);
							hovered = n;
							sourceHovered = false;
							
							foundHovered = true;
							repaint();
						}
					}
				}
				
				// Look for coordinates hovering over edge
				if (! foundHovered) {
					Iterator<Edge> i3 = graph.edges.descendingIterator();
					while (! foundHovered && i3.hasNext()) {
						Edge ed = i3.next();
						if (ed.inBounds(x2, y2)) {
							ed.setSelectionState(SelectionState.HOVERED);
							hovered = ed;
							sourceHovered = false;
							
							foundHovered = true;
							repaint();
						}
					}
				}
			}
		}
	}
	
	/**
	 * JPanel's constructor calls updateUI before the fields are set, so the config check skips the
	 * font lookup during construction.
	 */
	public void updateUI() {
		super.updateUI();
		if (config != null) {
			font = (Font)UIManager.getDefaults().get("sigma.font");
			setFont(font);
		}
		
		repaint();
	}
	
	/**
	 * Fixed size, scaled by the config; the minimum and maximum sizes match it, so layouts cannot
	 * stretch the panel.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(toScreen(absPanelWidth), toScreen(absPanelHeight));
	}
	
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	/**
	 * Replaces the graph without telling the document listener; a non-positive reported width or
	 * height keeps the current size.
	 */
	public void setGraph(Graph g) {
		graph = g;
		int width = graph.getWidth();
		if (width > 0)
			absPanelWidth = width;
		int height = graph.getHeight();
		if (height > 0)
			absPanelHeight = height;
		repaint();
	}
	
	public boolean isAnswerEmpty() {
		if (graph.edges.size() == 0 && graph.nodes.size() == 0)
			return true;
		return false;
	}
	
	public void clearAnswer() {
		graph = new Graph();
		repaint();
	}
	
	/**
	 * Changes the static grid flag for every pane; it shows on each pane's next repaint.
	 */
	public static void setShowGrid(boolean b) {
		doShowGrid = b;
	}
	
	public static boolean getShowGrid() {
		return doShowGrid;
	}
	
	public Graph graph;
	/**
	 * Palette templates and buttons, positioned in raw panel units rather than shifted graph
	 * units.
	 */
	HashSet<Selectable> sourceNodes;
	HashSet<SelectableCheckBox> checkBoxes;
	SelectableCheckBox setDirected;
	SelectableCheckBox setWeighted;
	/**
	 * Set on press and cleared on release; mouseDragged moves only this item.
	 */
	Selectable selected;
	Selectable hovered;
	/**
	 * Node under the dragged edge end, set during mouseDragged and used and cleared by
	 * mouseReleased.
	 */
	Selectable linking;
	Config config;
	Font font;
	/**
	 * Width of the palette strip in graph units; 0 for read-only panes.
	 */
	int offScreenBar;
	int absPanelWidth; // 100% size
	int absPanelHeight;
	ResponseElement graphResponse;
	boolean editable;
	/**
	 * True when hovered is a palette item, which decides whether hit tests use raw or shifted x.
	 */
	boolean sourceHovered;
	static boolean doShowGrid = false;
	SelectableTextBox clearButton = null;
	SelectableTextBox getTextButton = null;
	SelectableTextBox putTextButton = null;
	Color normalColour;
	Color selectedColour;
	SymbolHandler symbolHandler;
	VDMJInterface vdmjInterface;
}
