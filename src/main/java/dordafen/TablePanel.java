/*
 * Draws a Table as a grid in the look-and-feel font stored under sigma.font. Every cell gets one
 * shared width and height, taken from the largest string bounds and recomputed on each paint.
 * Thick rules separate the first row and the first column from the body, and thin lines divide the
 * remaining rows and columns. The reported size leaves two spare cells in each direction.
 */
package dordafen;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

import lorlalia.Config;

public class TablePanel extends JPanel {
	
	Table table;
	
	public TablePanel(Table table) {
		this.table = table;
		config = Directory.getDirectory().getConfig();
		font = (Font)UIManager.getDefaults().get("sigma.font");
		setFont(font);
		frc = Directory.getDirectory().getFontRenderContext();
		setCellSize();
	}
	
	void setCellSize() {
		int dx = 0;
		int dy = 0;
		for (int i=0; i<table.numRows; i++) {
			for (int j=0; j<table.numColumns; j++) {
				// A cell the data leaves out is null and stays blank.
				if (table.cells[i][j] == null) continue;
				Rectangle2D r = font.getStringBounds(table.cells[i][j],frc);
				if (r.getWidth()>dx) {
					dx = (int)r.getWidth();
				}
				if (r.getHeight()>dy) {
					dy = (int)r.getHeight();
				}
			}
		}
		
		Rectangle2D r = font.getStringBounds("X",frc);
		charWidth = (int)r.getWidth();
		charHeight = (int)r.getHeight();
		// One character's width is added as padding so neighbouring texts do not touch; for
		// example, widest text 40 and an X width of 8 give cellWidth 48.
		cellWidth = dx+charWidth; 
		cellHeight = dy;
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Recomputed here because updateUI may have swapped the font since construction.
		setCellSize();
		// Text is drawn on baselines, so the first row sits one cell height down, and each
		// horizontal rule lies a tenth of a cell below its baseline.
		int y = cellHeight;
		Graphics2D g2 = (Graphics2D)g;
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(new BasicStroke(5.0F*config.scale));
		g.drawLine(cellWidth, y + cellHeight/10, cellWidth * (1 + table.numColumns), y + cellHeight/10);
		// Columns start at cellWidth*(1+j), so this thick rule falls half a character left of
		// column 1, between the headings and the body.
		g.drawLine(cellWidth*2 - charWidth/2, 0, cellWidth*2-charWidth/2, cellHeight * table.numRows);
		g2.setStroke(oldStroke);
		for (int j=0; j<table.numColumns; j++) {
			g.drawLine(cellWidth*(2+j) - charWidth/2, 0, cellWidth*(2+j)-charWidth/2, cellHeight * table.numRows);
		}
		for (int i=0; i<table.numRows; i++) {
			int x = cellWidth;
			g.drawLine(cellWidth, y + cellHeight/10, cellWidth * (1 + table.numColumns), y + cellHeight/10);
			for (int j=0; j<table.numColumns; j++) {
				if (table.cells[i][j] != null)
					g.drawString(table.cells[i][j],x,y);
				x += cellWidth;
			}
			y += cellHeight;
		}
	}
	
	public Dimension getMinimumSize() {
		Dimension d = new Dimension((2+table.numColumns)*cellWidth,(2+table.numRows)*cellHeight);
		return d;
	}
	
	public Dimension getPreferredSize() {
		Dimension d = new Dimension((2+table.numColumns)*cellWidth,(2+table.numRows)*cellHeight);
		return d;
	}
	
	
	/* Set the font for the panel whenever the L&F changes.
	 */
	public void updateUI() {
		super.updateUI();	
		// The JPanel constructor calls updateUI before this class's field initialisers run, so
		// config is still null then and the font is set by the constructor instead.
		if (config != null) {			
			font = (Font)UIManager.getDefaults().get("sigma.font");
			setFont(font);
		}	
	}
	

	Config config = null;
	Font font;
	int cellWidth = 10;
	int cellHeight = 10;
	int charWidth;
	int charHeight;
	FontRenderContext frc;
}
