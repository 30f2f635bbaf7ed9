/*
 * Draws a summation or product sign, chosen by isProduct, with text boxes placed around it: upper
 * limit above, variable = lower limit below, summand to the right, and before and after text on
 * either side. Layout sizes are worked out in unscaled units from the bounds of "X" in the sigma
 * font. toScreen and fromScreen turn them into pixels and back by the configured scale. When a
 * ResponseElement is given, two mouse listeners share the hovered field. The motion listener sets
 * it on the box under the pointer, and a click inside that box is passed on to it.
 */
package dordafen;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.UIManager;

import lorlalia.Config;

public class SigmaArea extends JPanel {
    
    public SigmaArea(String b,
		     String v, 
		     String l, 
		     String u, 
		     String s, 
		     String a, 
		     ResponseElement responseElement,
		     boolean isProduct) {
	super();
	// A null responseElement gives a read-only area: no mouse listeners, and the question colour
	// as background.
	editable = responseElement != null;
	hovered = null;
	font = (Font) UIManager.getDefaults().get("sigma.font");
	setFont(font);
	textBoxes = new LinkedList<>();
	
	// Before and after are not added to textBoxes, so they can never be hovered or clicked.
	before = new SelectableTextBox(0,0,b,editable, getFont());

	variable = new SelectableTextBox(0,0,v,editable, getFont());
	textBoxes.add(variable);

	// The equals sign is fixed and not editable, but it is in textBoxes, so it can still take the
	// hover state.
	equals = new SelectableTextBox(0,0,"=",false, getFont());
	textBoxes.add(equals);

	lower = new SelectableTextBox(0,0,l, editable, getFont());
	textBoxes.add(lower);

	upper = new SelectableTextBox(0,0,u,editable, getFont());
	textBoxes.add(upper);

	summand = new SelectableTextBox(0,0,s,editable, getFont());
	textBoxes.add(summand);

	after = new SelectableTextBox(0,0,a,editable, getFont());

	this.isProduct = isProduct;
	frc = Directory.getDirectory().getFontRenderContext();
	config = Directory.getDirectory().getConfig();
	// The question colour is set first and is replaced by the answer colour below only when the
	// area is editable.
	setBackground(config.questionColour);

	if (editable) {
	    this.responseElement = responseElement;
	    addMouseListener(new SAMouseListener());
	    addMouseMotionListener(new SAMouseMotionListener());
	    setBackground(config.answerColour);
	} 

	// This must run after every box exists, because it reads their widths and heights to set size.
	updateSizes();
    }

    public SigmaArea(String l, String u, String s,
		     ResponseElement responseElement,
		     boolean isProduct) {
	// Short form with empty before, variable and after text.
	this("","",l,u,s,"",responseElement,isProduct);
    }

    public Dimension getMinimumSize() {
	return size;
    }
   
    public Dimension getPreferredSize() {
	return size;
    }

    void updateSizes() {
	// All sizes come from the bounds of "X". For example, at scale 1 with "X" 10 wide and 20 high:
	// basicHeight 20, hSigma 36, wSigma 23 (casts truncate) and gap 3. Then totalWidth is wBefore
	// + 60 + 23 + wSummand + wAfter, and the width is at least 345. The height is 108.
	rSigmaBasic = font.getStringBounds("X",frc);
	basicHeight = fromScreen((int) rSigmaBasic.getHeight());
	hSigma =  fromScreen((int) (1.8 * rSigmaBasic.getHeight()));
	wSigma =  fromScreen((int) (2.3 * rSigmaBasic.getWidth()));
	hLower = lower.getHeight();
	hUpper = upper.getHeight();
	hSummand = summand.getHeight();
	wSummand = summand.getWidth();
	wAfter = after.getWidth();
	wBefore = before.getWidth();
	gap = hSigma / 10;
	int totalWidth = wBefore + gap*20 + wSigma + wSummand + wAfter;
	int sigmaWidth = 15*wSigma;
	// The width is the larger of 15 sign widths and the total width of the contents, so short
	// expressions still get a wide panel.
	int width = sigmaWidth > totalWidth ? sigmaWidth : totalWidth;
	size = new Dimension(toScreen(width), 
			     toScreen(3*hSigma));
    }

    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D) g;
	// The graphics' own font render context replaces the one from Directory, and sizes are worked
	// out again with it before layout.
	frc = g2.getFontRenderContext();
	updateSizes();
	// The sign starts six gaps to the right of the before text, leaving room for it.
	int left = before.getWidth() + gap*6;
	Stroke saveStroke = g2.getStroke();
	// The line width is one twentieth of the sign height; for example, hSigma 36 gives 1. The old
	// stroke is saved so the text boxes are drawn with it.
	g2.setStroke(new BasicStroke(hSigma/20));
	int lowHeight = hLower + hUpper + hSigma + gap; 
	int sumHeight = hUpper + gap + hSummand/4 + hSigma/2;
	int baseHeight = lowHeight + basicHeight + gap;

	// Product sign: a top bar with two uprights at one quarter and three quarters of the sign
	// width, each hSigma tall.
	if (isProduct) {
	    g.drawLine(toScreen(left),toScreen(hUpper + gap),
		       toScreen(left + wSigma),toScreen(hUpper + gap));
	    g.drawLine(toScreen(left + wSigma/4),toScreen(hUpper + gap),
		       toScreen(left + wSigma/4),toScreen(hUpper + gap + hSigma));
	    g.drawLine(toScreen(left + 3*wSigma/4),toScreen(hUpper + gap),
		       toScreen(left + 3*wSigma/4),toScreen(hUpper + gap + hSigma));
	} else {
	    // Sigma sign: a top bar, a diagonal to the middle right, a diagonal back to the bottom
	    // left, and a bottom bar.
	    g.drawLine(toScreen(left),toScreen(hUpper + gap),
		       toScreen(left + wSigma),toScreen(hUpper + gap));
	
	    g.drawLine(toScreen(left),toScreen(hUpper + gap),
		       toScreen(left + wSigma),toScreen(hUpper + hSigma/2 + gap));
	    g.drawLine(toScreen(left + wSigma),toScreen(hUpper + hSigma/2 + gap),
		       toScreen(left),toScreen(hUpper + hSigma + gap));
	    g.drawLine(toScreen(left),toScreen(hUpper + hSigma + gap),
		       toScreen(left + wSigma),toScreen(hUpper + hSigma + gap));
	}
	g2.setStroke(saveStroke);
		
	// Boxes are moved on every paint because their widths can change with their text. Variable,
	// equals and lower sit in a row, and each starts where the one before ends.
	before.moveTo(0,sumHeight);
	variable.moveTo(left,lowHeight);
	int nextX = left+variable.getWidth();
	equals.moveTo(nextX,lowHeight);
	nextX += equals.getWidth();
	lower.moveTo(nextX,lowHeight);
	summand.moveTo(left + wSigma + gap, sumHeight);
	after.moveTo(left + wSigma + gap + summand.getWidth(), sumHeight);
	upper.moveTo(left,hUpper);

	// before and after are not in textBoxes, so they are painted here, and only when they hold
	// text, as they cannot be clicked.
	if (!before.getText().equals("")) before.paintComponent(g);
	if (!after.getText().equals("")) after.paintComponent(g);
	// Each box in textBoxes is painted, even when empty, so an empty editable box can still be
	// found by the pointer.
	for (Selectable s: textBoxes) {
	    s.paintComponent(g);
	}
    }
	
    public void setVariable(String s) {
	variable.setText(s);
	// Each setter works the sizes out again, so getPreferredSize follows the new text.
	updateSizes();
    }

    public String getVariable() {
	return  variable.getText();
    }
    
   public void setLower(String s) {
	lower.setText(s);
	updateSizes();
    }
    
    public String getLower() {
	return lower.getText();
    }

   public void setUpper(String s) {
	upper.setText(s);
	updateSizes();
    }
   
   public String getUpper() {
       return upper.getText();
   }

   public void setSummand(String s) {
	summand.setText(s);
	updateSizes();
    }
   
   public String getSummand() {
       return summand.getText();
   }

   public void setBefore(String s) {
       before.setText(s);
       updateSizes();
   }

   public String getBefore() {
       return before.getText();
   }

   public String getAfter() {
       return after.getText();
   }

   public void setAfter(String s) {
       after.setText(s);
       updateSizes();
   }

   /**
    * listener that passes a click on the hovered text box to that box
    */
   class SAMouseListener extends MouseAdapter {
	
	public void mouseClicked(MouseEvent e) {
	    int x = fromScreen(e.getX());
	    int y = fromScreen(e.getY());
	    int count = 0;
	    boolean gotIt = false;
	    Iterator<Selectable> it = textBoxes.iterator();
	    // something already hovered
	    if (hovered != null) {  
		// Only the box already marked by the motion listener can take a click, and only when the
		// click is inside its bounds. The box gets this area and the response element, then it is
		// unselected.
		if (hovered.inBounds(x,y)) {
		    hovered.rightClick(SigmaArea.this,responseElement);
		    hovered.setSelectionState(SelectionState.UNSELECTED);
		    repaint();
		} 
		// Hover is cleared after every click, inside or outside, so the next click needs another
		// mouse move first.
		hovered = null;
	    } 
	}
	
	@Override
	public void mousePressed(MouseEvent e) {}
    }

    /**
     * mouse motion listener that highlights the text box under the mouse
     */
    class SAMouseMotionListener extends MouseMotionAdapter {

	public void mouseDragged(MouseEvent event) {}

	public void mouseMoved(MouseEvent event) {
	    int x = fromScreen(event.getX());
	    int y = fromScreen(event.getY());
	    boolean gotIt = false;
	    // A hovered box that the pointer has left is unselected, so the search below can find a
	    // new one.
	    if (hovered != null) {
		if (!hovered.inBounds(x,y)) {
		hovered.setSelectionState(SelectionState.UNSELECTED);
		    hovered = null;
		    repaint();
		}
	    }
	    if (hovered == null) {
		// over a new text box
		Iterator<Selectable> it = textBoxes.iterator();
		// Boxes are searched in insertion order (variable, equals, lower, upper, summand), and the
		// first match wins when bounds overlap.
		while (!gotIt && it.hasNext()) {
		    Selectable sel =  it.next();
		    if (sel.inBounds(x,y)) {
			sel.setSelectionState(SelectionState.HOVERED);
			hovered = sel;
			gotIt = true;
			repaint();
		    }
		}
	    }
	}
    }

    @Override
    public void updateUI() {
	super.updateUI();
	// reload the font when the look and feel changes; skipped while the superclass constructor runs
        if (lower != null) {
	    font = (Font) UIManager.getDefaults().get("sigma.font");
	    setFont(font);
	    updateSizes();
	}
    }
   
    /**
     * Multiplies by the scale and truncates; for example, a scale of 2 maps 10 to 20.
     */
    public int toScreen(int x) {
	return (int) (x*config.scale);
    } 
    
    /**
     * Divides by the scale and truncates, so with a scale of 2 both 20 and 21 map to 10.
     */
    public int fromScreen(int x) {
	return (int) (x/config.scale);
    } 

    /**
     * This is set by updateSizes, first in the constructor, and returned as both the minimum and
     * the preferred size.
     */
    Dimension size = null;
    FontRenderContext frc;
    int hSigma;
    int wSigma; 
    int hLower; 
    int hUpper;
    int hSummand;
    int wSummand;
    int gap;
    int wAfter;
    int wBefore;
    int basicHeight;

    Rectangle2D rVariable;
    Rectangle2D rLower;
    Rectangle2D rUpper;
    Rectangle2D rSigmaBasic;
    Rectangle2D rSummand;

    SelectableTextBox lower;
    SelectableTextBox upper;
    SelectableTextBox summand;
    SelectableTextBox variable;
    SelectableTextBox equals;
    SelectableTextBox before;
    SelectableTextBox after;
    Font font;
    Config config;
    boolean editable;
    LinkedList<Selectable> textBoxes;
    /**
     * Shared by both listeners: set on hover, and cleared on leaving or clicking.
     */
    Selectable hovered;
    ResponseElement responseElement;
    boolean isProduct;
}
