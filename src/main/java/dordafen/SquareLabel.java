/*
 * A multi-line text area that sizes itself exactly to its text. The lines are joined with newlines
 * for display. Minimum, preferred and maximum size are all equal: the widest line's width, and the
 * font's line height times the line count. Widths are measured with the font render context from
 * Directory.
 */
package dordafen;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextArea;

public class SquareLabel extends JTextArea {
	
	public SquareLabel(String[] lines) {
		super(concat(lines));
		Directory directory = Directory.getDirectory();
		frc = directory.getFontRenderContext();
		this.lines = lines;
		text = concat(lines);
		numLines = lines.length;
	}
	
	/**
	 * Puts "\n" between entries but not after the last, so the array must hold at least one line.
	 */
	static String concat(String[] text) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<text.length-1; i++) {
			sb.append(text[i]+"\n");
		}
		sb.append(text[text.length-1]);
		return sb.toString();
	}
	
	// size of the text block: widest line by number of lines
	Dimension getTextSize() {
		int dx = 0;
		// get size of each line
		for (int i=0; i<lines.length; i++) {
			Rectangle2D r = getFont().getStringBounds(lines[i],frc);
			if ((int)r.getWidth() > dx) {
				dx = (int)r.getWidth();
			}
		}

		
		int dy = getFontMetrics(getFont()).getHeight();
		return new Dimension(dx,numLines*dy);
	}
	
	public Dimension getMaximumSize() {
		return getTextSize();
	}
	
	public Dimension getMinimumSize() {
		return getTextSize();
	}
	
	public Dimension getPreferredSize() {
		return getTextSize();
	}
	
	String text = "";
	String[] lines = { "a" };
	FontRenderContext frc;
	int numLines = 1;
}
