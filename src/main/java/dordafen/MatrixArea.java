/*
 * Shows a matrix as a grid of SelectableTextBox cells in a Swing panel with curved brackets,
 * editable with row and column count boxes above it when a ResponseElement is given. All 14×14
 * cells exist from the start, and only the top-left rows × columns are placed, painted, hit-tested
 * and exported, so shrinking and then regrowing brings back earlier text. paintComponent calls
 * updateSizes and then moves every box, which also sets the positions that mouse hovering tests
 * against. setText evaluates text with VDMJ and parses it with MatrixData, getText writes it back
 * out, and Ctrl+C and, when editable, Ctrl+V pass that text through the system clipboard.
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import lorlalia.Config;

@SuppressWarnings("serial")
public class MatrixArea extends JPanel {

	/**
	 * Preferred and minimum size, rebuilt by updateSizes and first set by the constructor's call
	 * to it.
	 */
	Dimension size = null;
	/**
	 * Same width as size but unbounded height, so layouts that honour maximum sizes may stretch
	 * the panel vertically only.
	 */
	Dimension maxSize = null;
	FontRenderContext frc;

	Config config;
	boolean editable;
	/**
	 * The one cell or size box under the mouse in HOVERED state, or null.
	 */
	Selectable hovered;
	ResponseElement responseElement;

	// basicWidth and basicHeight are in unscaled units, converted with toScreen when drawing.
	// rows and columns are numbers of rows and columns, not pixels
	
	int rows;
	int columns;
	int basicHeight;
	int basicWidth;
	int correction; // vertical correction subtracted from the textbox positions
	int border;

	// default cell width in characters
	int maxChars = 3;
	// measured in characters
	// keeps track of the most characters in any of the cells being displayed
	int mostChars;
	/**
	 * Shared by every cell and by both size boxes.
	 */
	NumberValidator numberValidator = new NumberValidator(8);
	Rectangle2D rSize;

	int spaceForSizesBox = 0;
	Font font;

	// arrays are bigger than needed to allow for resizing
	// default maximum size is 14x14
	int maxRows = 14;
	int maxColumns = 14;
	/**
	 * Always maxRows × maxColumns; rows and columns choose how much of it is live.
	 */
	SelectableTextBox[][] textBoxesMatrix;
	SelectableTextBox rowsBox;
	SelectableTextBox columnsBox;
	SelectableTextBox xSymbol;
	/**
	 * Holds only rowsBox and columnsBox, the boxes mouseMoved checks after the cells; xSymbol is
	 * not in it, so it never becomes hovered.
	 */
	LinkedList<SelectableTextBox> textBoxes;

	JPanel parentPanel = null;

	Color normalColour;
	Color selectedColour;

	DordaFenGUI.MyDocumentListener dl = null;

	/**
	 * Both are fetched from Directory while the fields initialise, so Directory must be ready
	 * before any MatrixArea is built.
	 */
	SymbolHandler symbolHandler= Directory.getDirectory().getSymbolHandler();
	VDMJInterface vdmjInterface = Directory.getDirectory().getVDMJInterface();

	/**
	 * When elements is not null it must be at least maxRows × maxColumns, because every
	 * preallocated cell reads its entry; with null every cell starts as "0". A null re makes the
	 * matrix read-only.
	 */
	public MatrixArea(int rows, int columns, String[][] elements, ResponseElement re)
	{
		setFocusable(true);
		this.editable = (re != null);

		//set up the current numRows and numColumns according to the integers passed in
		this.rows = rows;
		// this ensures that num rows is at most maxRows
		if (this.rows > maxRows) {
			this.rows = maxRows; 
		}
		this.columns = columns;
		// this ensures that the num columns is at most maxColumns
		if (this.columns > maxColumns) {
			this.columns = maxColumns;
		}
	
		hovered = null;

		font = (Font) UIManager.getDefaults().get("sigma.font");
		setFont(font);

		textBoxesMatrix = new SelectableTextBox[maxRows][maxColumns];
		textBoxes = new LinkedList<SelectableTextBox>();

		for (int r = 0; r < maxRows; ++r)
		{
			for (int c = 0; c < maxColumns; ++c) 
			{
				SelectableTextBox tb = new SelectableTextBox(0, 0, elements == null ? "0" : elements[r][c], editable, getFont());

				tb.setRightJustified(true);
				tb.setStringValidator(numberValidator);
				textBoxesMatrix[r][c] = tb;
			}
		}

		// The size boxes show the capped counts, not the raw arguments.
		rowsBox = new SelectableTextBox(0, 0, "" + this.rows, editable, getFont());
		textBoxes.add(rowsBox);
		columnsBox = new SelectableTextBox(0, 0, "" + this.columns, editable, getFont());
		textBoxes.add(columnsBox);

		xSymbol = new SelectableTextBox(0, 0, "X", false, getFont());

		rowsBox.setStringValidator(numberValidator);
		columnsBox.setStringValidator(numberValidator);

		frc = Directory.getDirectory().getFontRenderContext();
		config = Directory.getDirectory().getConfig();
		setBackground(config.questionColour);
		Rectangle2D st = font.getStringBounds("0", frc);

		// same corrections as for other places
		// unscaled
		int unscaledHeight = fromScreen((int) (1.2 * st.getHeight()));
		int unscaledWidth = fromScreen((int) ((maxChars + 2) * st.getWidth()));
		
		// These bindings use the default focused input map, so the keys act only while this panel
		// has focus, which is why both mouse listeners request it.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK), "copyMatrix");
		getActionMap().put("copyMatrix", new CopyAction());

		if (editable) {
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK), "pasteMatrix");
			getActionMap().put("pasteMatrix", new PasteAction());
		}
		
		// Only an editable matrix tracks hovering and handles clicks; a read-only one just takes
		// focus on a press so that Ctrl+C can reach it.
		if (editable) {
			this.responseElement = re;
			addMouseListener(new MAMouseListener());
			addMouseMotionListener(new MAMouseMotionListener());

			normalColour = config.answerColour;
			selectedColour = config.selectedAnswerColour;
			setBackground(normalColour);

			updateSizes();
		} else {
			addMouseListener(new MAUnEditableMouseListener());

			normalColour = config.questionColour;
			selectedColour = config.selectedQuestionColour;
			setBackground(normalColour);

			updateSizes();
			unscaledWidth = fromScreen((int) ((mostChars + 2) * st.getWidth()));
		}
		
		// Focus changes swap the background between normalColour and selectedColour, showing which
		// matrix the keys will act on.
		addFocusListener(new MAFocusListener());

	}
	
	// Sets the number of rows, limited to 0..maxRows
	public void setNumRows(int numRows) {
		rows = numRows;
		
		if (this.rows < 0) {
			this.rows = 0;
		} else if (this.rows > maxRows) {
			this.rows = maxRows;
		}
		// Keeps the rows box text in step with the clamped value.
		rowsBox.setText("" + this.rows);
		
		// The main panel is re-packed so the enclosing layout sees the new preferred size; cells
		// beyond the new count keep their text.
		updateSizes();
		Directory.getDirectory().getGUI().packMainPanel();
	}
	
	public int getNumRows()
	{
		return rows;
	}
	
	// Sets the number of columns, limited to 0..maxColumns
	public void setNumColumns(int numColumns) {
		columns = numColumns;
		
		if (this.columns < 0) {
			this.columns = 0;
		} else if (this.columns > maxColumns) {
			this.columns = maxColumns;
		}
		// Keeps the columns box text in step with the clamped value.
		columnsBox.setText("" + this.columns);
		updateSizes();
		Directory.getDirectory().getGUI().packMainPanel();
	}
	
	public int getNumColumns() 
	{
		return columns;
	}
		
	public MatrixArea(int rows, int columns, ResponseElement responseElement) {
		this(rows, columns, null, responseElement);
	}

	public MatrixArea(int rows, int columns, ResponseElement responseElement, JPanel parentPanel, DordaFenGUI.MyDocumentListener dl) {
		this(rows, columns, null, responseElement);
		
		this.dl=dl;
		this.parentPanel = parentPanel;
	}

	public String getCell(int r, int c) {
		return textBoxesMatrix[r][c].getText();
	}

	/**
	 * Text that is not an integer, such as "2.5" or "", gives 0.
	 */
	public int getCellInt(int r, int c) {
		int v = 0;
		try {
			v = Integer.parseInt(getCell(r, c));
		} catch (NumberFormatException e) {
		}

		return v;
	}

	/**
	 * Text that does not parse as a number gives 0.0.
	 */
	public double getCellDouble(int r, int c) {
		double v = 0;
		try {
			v = Double.parseDouble(getCell(r, c));
		} catch (NumberFormatException e) {
		}

		return v;
	}

	/**
	 * Checks only the visible rows × columns and stops at the first failure; a matrix with no rows
	 * or no columns counts as all ints.
	 */
	public boolean isAllInts() {
		boolean ok = true;

		for (int r = 0; ok && r < rows; ++r)
			for (int c = 0; ok && c < columns; ++c)
				try {
					Integer.parseInt(getCell(r, c));
				} catch (NumberFormatException e) {
					ok = false;
				}

		return ok;
	}

	/**
	 * r and c may address any of the 14×14 cells, hidden ones included; sizes are recomputed and
	 * the main panel re-packed after each change.
	 */
	public void setCell(int r, int c, String s) {
		textBoxesMatrix[r][c].setText(s);
		updateSizes();
		Directory.getDirectory().getGUI().packMainPanel();
		repaint();
	}

	@Override
	public Dimension getMinimumSize() {
		return size;
	}

	@Override
	public Dimension getMaximumSize() {
		return maxSize;
	}

	@Override
	public Dimension getPreferredSize() {
		return size;
	}

	/**
	 * Sizes are kept in unscaled units and turned into pixels only for size and maxSize. If "0"
	 * measures 8 by 10 at scale 1, basicHeight is 12, basicWidth is (3 + 2) × 8 = 40, border is 16
	 * and spaceForSizesBox is 18; a 2 × 3 matrix then asks for (3 + 1) × 40 = 160 by (3 + 2) × 12
	 * = 60 pixels.
	 */
	public void updateSizes() {
		// need this for sizing
		mostChars = 1; 
		// find the longest cell text
	    for (int r = 0; r < rows; ++r)
		    for (int c = 0; c < columns; ++c) {
		    	SelectableTextBox stb = textBoxesMatrix[r][c];
		    	// mostChars ends as the length of the longest visible cell text, never below 1;
		    	// cell widths are based on maxChars instead.
		    	if (stb.getText().length()>mostChars) {
		    		mostChars = stb.getText().length();
		    	}
		    }
		rSize = font.getStringBounds("0", frc);
		// same correction as for other places
		basicHeight = fromScreen((int) (1.2 * rSize.getHeight()));
		correction = 0;
		basicWidth = fromScreen((int) ((maxChars + 2) * rSize.getWidth()));
		// calculate border to give nice gap at the ends of matrix
		// basic measurement unit is width of 1 character
		border = (int) (2 * rSize.getWidth()); 
		
		// leave room above for the rows and columns textboxes
		spaceForSizesBox = (int) (1.5*basicHeight);
		
		// One basicWidth beyond the cells across, and three basicHeights beyond them down.
		size = new Dimension(toScreen((columns+1) * basicWidth), toScreen((3+rows) * basicHeight));
		maxSize = new Dimension(toScreen((columns+1) * basicWidth), Integer.MAX_VALUE);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Measures with the painting device's render context so the widths match what is drawn.
		frc = ((Graphics2D) g).getFontRenderContext();
		updateSizes();
		// shift the matrix to the right by 1/5 of its basic width
		int shiftX = basicWidth/5;
		// Cells get their positions only here, so hovering cannot find a cell until the panel has
		// painted once. With the numbers above, shiftX is 8 and cell (0, 0) sits at 48, 30.
		for (int r = 0; r < rows; ++r)
			for (int c = 0; c < columns; ++c) {
				SelectableTextBox t1 = textBoxesMatrix[r][c];
				t1.moveTo(shiftX + (1 + c) * basicWidth, spaceForSizesBox + (1 + r) * basicHeight - correction);
				t1.paintComponent(g);
			}

		if (editable) {
			// rows X columns boxes along the top of the panel
			int x = 5;
			int y = 1 * basicHeight - correction;

			rowsBox.moveTo(shiftX + x, y);
			rowsBox.paintComponent(g);
			x += rowsBox.getWidth();
			xSymbol.moveTo(shiftX + x, y);
			xSymbol.paintComponent(g);
			x += xSymbol.getWidth();
			columnsBox.moveTo(shiftX + x, y);
			columnsBox.paintComponent(g);
			
		} 
		
		// draw the matrix brackets as short arcs of large ellipses
		// these values are unscaled
		int matrixHeight = rows * basicHeight;
		int matrixWidth = columns * (basicWidth);

		int arcHeight = 4*matrixHeight;
		int halfArc = arcHeight / 2;
		int arcWidth = arcHeight / 3;
		g.drawArc(shiftX + toScreen(0), toScreen(spaceForSizesBox + basicHeight/4-halfArc), toScreen(arcHeight), toScreen(matrixHeight+2*halfArc), 170, 20);
		g.drawArc(shiftX + toScreen(border + matrixWidth - arcHeight), toScreen(spaceForSizesBox + basicHeight/4 - halfArc), toScreen(arcHeight), toScreen(matrixHeight+2*halfArc), 350, 20);
	}

	class MAFocusListener extends FocusAdapter {
		@Override
		public void focusGained(FocusEvent fe) {
			setBackground(selectedColour);
			repaint();
		}

		@Override
		public void focusLost(FocusEvent fe) {
			setBackground(normalColour);
			repaint();
		}
	}
	
	class MAUnEditableMouseListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			requestFocusInWindow();
		}
	}

	class MAMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Mouse coordinates are turned back into unscaled units to match the box positions.
			int x = fromScreen(e.getX());
			int y = fromScreen(e.getY());
			int oldColumns = 0;
			int oldRows = 0;
			
			requestFocusInWindow();

			if (hovered != null) {
				if (hovered.inBounds(x, y)) {
					// Any click on the hovered box goes to its rightClick with this panel and the
					// response element, and then its highlight is cleared.
					hovered.rightClick(MatrixArea.this, responseElement);
					hovered.setSelectionState(SelectionState.UNSELECTED);

					if (hovered == rowsBox || hovered == columnsBox) {
						
						// the text in the rowsBox or columnsBox field 
						try {
							// Text 20 yields 14 rows through the clamp in setNumRows, and text
							// that is not a number is dropped by the catch below.
							int size = Integer.parseInt(((SelectableTextBox) hovered).getText());
							
							// if less than 1, set to 1
							if (size < 1) {
								size = 1;
							} 

							if (hovered == rowsBox) {
								setNumRows(size);
							} else if (hovered == columnsBox) {		
								setNumColumns(size);
							}
						} catch (Exception ex) {
						}
					}
					
					
				}

				// Cleared so that the next mouse move searches from scratch.
				hovered = null;
			}

			updateSizes();
			Directory.getDirectory().getGUI().packMainPanel();
			repaint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}
	}

	class MAMouseMotionListener extends MouseMotionAdapter {
		@Override
		public void mouseDragged(MouseEvent e) {
		}
		
		@Override
		public void mouseMoved(MouseEvent e) {
			
			int x = fromScreen(e.getX());
			int y = fromScreen(e.getY());
			boolean found = false;

			// A box the pointer has left is unhighlighted before the search, so at most one box is
			// HOVERED at a time.
			if (hovered != null && !hovered.inBounds(x, y)) {
				hovered.setSelectionState(SelectionState.UNSELECTED);
				hovered = null;
				repaint();
			}
			// look for a cell, then a size box, under the mouse
			if (hovered == null) 
			{
				// Only visible cells are searched, and the first hit in row-major order wins.
				for (int r = 0; r < rows && !found; ++r)
					for (int c = 0; c < columns && !found; ++c) {
						Selectable s = textBoxesMatrix[r][c];
						if (s.inBounds(x, y)) {
							s.setSelectionState(SelectionState.HOVERED);
							hovered = s;
							found = true;
							repaint();
						}
					}

				if (hovered == null) {
					for (Iterator<SelectableTextBox> it = textBoxes.iterator(); hovered == null && it.hasNext();) {
						Selectable s = it.next();
						if (s.inBounds(x, y)) {
							s.setSelectionState(SelectionState.HOVERED);
							hovered = s;
							found = true;
							repaint();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Whole numbers lose their fraction and other numbers print as Java doubles: "3.0" gives "3",
	 * "2.50" gives "2.5" and "1e3" gives "1000". Text that is not a number comes back unchanged.
	 */
	public String canonicalNumber(String s) {
		String res = s;

		try {
			double x = Double.parseDouble(s);
			if ((int) x == x) {
				res = "" + (int) x;
			} else {
				res = "" + x;
			}
		} catch (NumberFormatException e) {
		}

		return res;
	}

	/**
	 * Builds a nested list row by row with no spaces, for example "[[1,2],[3,4]]" for a 2 × 2
	 * matrix; MatrixData reads this form back.
	 */
	public String getText() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");

		for (int r = 0; r < rows; ++r) {
			if (r > 0) {
				buffer.append(",");
			}
			buffer.append("[");
			for (int c = 0; c < columns; ++c) {
				if (c > 0) {
					buffer.append(",");
				}
				buffer.append(canonicalNumber(textBoxesMatrix[r][c].getText()));
			}
			buffer.append("]");
		}

		buffer.append("]");
		return buffer.toString();
	}

	public String getAnswer() {
		return getText();
	}

	/**
	 * Any failure in converting, evaluating or parsing is swallowed, and since MatrixData is built
	 * before any setter runs, bad text leaves the cells untouched. Rows and columns are set before
	 * the cells so that the loops cover the new shape.
	 */
	public void setText(String s)
	{
		try {
			s=symbolHandler.unicodeToASCIIVDMSL(s);
		
			String msg = vdmjInterface.evaluate("", s);
			MatrixData md = new MatrixData(msg);
			setNumRows(md.getNumRows());
			setNumColumns(md.getNumColumns());
			for (int r = 0; r < rows; ++r) {
				for (int c = 0; c < columns; ++c) {
					textBoxesMatrix[r][c].setText(md.getElement(r, c));
				}
			}

		} catch (Exception e) {
		}

		Directory.getDirectory().getGUI().packMainPanel();

		repaint();
	}

	public void putAnswer(String text) {
		setText(text);
	}

	/**
	 * Always false, whatever the cells hold.
	 */
	public boolean isAnswerEmpty() {
		return false;
	}
	
	class CopyAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			StringSelection data = new StringSelection(getText());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, data);
		}
	}
		
	class PasteAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) 
		{		
			// A 1 × 1 or smaller matrix skips the dialog, and the starting 0 equals OK_OPTION, so
			// the paste goes ahead; No and Cancel leave the matrix as it is.
			int option = 0;
			
			if (getNumRows() > 1 || getNumColumns() > 1){//Only check by user if size of matrix is greater than 1x1
				option = JOptionPane.showConfirmDialog(null,
				"Do you really want to paste over this matrix?",
				"Warning", JOptionPane.YES_NO_CANCEL_OPTION);
			}
			
			if (option == JOptionPane.OK_OPTION) {
				try {
					Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
					if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						
						String s = (String) contents.getTransferData(DataFlavor.stringFlavor);
				
						setText(s);						
					}
					// because we have directly edited the question
					if (responseElement != null)
						responseElement.resetAfterChanges();
				} catch (UnsupportedFlavorException | IOException ex) {
				}
			}		
		}
	}
	
	@Override
	public void updateUI() {
		super.updateUI();

		// when called by the superclass constructor, textBoxes
		// is still null.
		if (textBoxes != null) {
			font = (Font) UIManager.getDefaults().get("sigma.font");
			setFont(font);
			updateSizes();
		}
	}
	
	/**
	 * Divides by config.scale and truncates, so a round trip can lose a pixel: at scale 1.5, 10
	 * becomes 6, and 6 comes back as 9.
	 */
	public int fromScreen(int x) {
		return (int) (x / config.scale);
	}

	public int toScreen(int x) {
		return (int) (x * config.scale);
	}

}
