package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

import lorlalia.Config;

/**
 * This class extends JPanel and contains code to produce a basic panel that
 * displays an operator string.
 */
public class OperatorArea extends JPanel {

	Dimension size;
	Dimension maxSize;
	Config config;
	Color background;
	
	String operator;
	Font font;
	
	/**
	 * Constructor.
	 */
	public OperatorArea(String operator, Color bg) {
		
		config = Directory.getDirectory().getConfig();
		frc = Directory.getDirectory().getFontRenderContext();
		
		background = bg;
		this.setBackground(background);
		
		this.operator = operator;
		font = (Font) (UIManager.getDefaults().get("sigma.font"));
		
		updateSizes();
	}
	
	/**
	 * The paint method so that the operator is displayed.
	 */
	public void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		// x is the horizontal midpoint, where the string starts. y is the baseline at the full
		// scaled height.
		g.drawString(""+operator,(this.getWidth()/2),toScreen(basicHeight));
	}
	
	public Dimension getMinimumSize() {
		return size;
	}
	
	public Dimension getPreferredSize() {
		return size;
	}
	
	public Dimension getMaximumSize() {
		return maxSize;
	}
	
	/**
	 * Function to set maxSize and size based on the operator
	 * and the font.
	 */
	void updateSizes() {
		// The size comes from the bounds of "X", not from the operator glyphs. For example, with X
		// measuring 8 wide and 10 high at scale 1, "+" gives 16 by 30.
		String measuredText = "X";
		font = this.getFont();
		
		// The JPanel constructor calls updateUI before frc and config are assigned. This early
		// return skips sizing on that call.
		if(frc == null) return;
		rSize = font.getStringBounds(measuredText,frc); 

		// Measured pixels are stored unscaled and scaled again on use, with truncation on each
		// conversion.
		basicHeight = fromScreen((int)(3*rSize.getHeight()));
		basicWidth = fromScreen((int)(2*operator.length()*rSize.getWidth()));
		
		size = new Dimension(toScreen(basicWidth), toScreen(basicHeight));
		// The width is fixed but the height may stretch without limit.
		maxSize = new Dimension(toScreen(basicWidth), Integer.MAX_VALUE);
	}
	
	/**
	 * Scale a distance measure to the current scale factor
	 * @param value Measure to be scaled
	 * @return Scaled measure
	 */
	public int toScreen(int value) {
    	return (int)(value*config.scale);
    }
    
    /**
     * Scale a distance measure from the current scale factor
     * @param value	Scaled measure
     * @return Unscaled measure
     */
    public int fromScreen(int value) {
    	return (int)(value/config.scale);
    }
    
    public void updateUI() {
    	super.updateUI();
    	font = (Font) (UIManager.getDefaults().get("sigma.font"));
    	this.setFont(font);
    	updateSizes();
    }
    
/*
 * State
 */
	FontRenderContext frc = null;
	Rectangle2D rSize;
	int basicWidth;
	int basicHeight;
}
