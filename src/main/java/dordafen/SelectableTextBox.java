/*
 * A text item on the canvas that can be a plain label, an outlined box or an editable field. Its
 * width and height are measured from the text and font by updateSize, which runs again on every
 * paint. The hover state picks between a blue highlight and the text itself. A right click opens
 * an input dialog, may check the entry with a StringValidator, stores it, and tells the
 * ResponseElement only when the text really changed.
 */
package dordafen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

public class SelectableTextBox extends Selectable {
	
	boolean editable;
	boolean drawBox;
	int width;
	int height;
	String text;
	String inputValue;
	Font font;
	
	/**
	 * When set, x is the right edge instead of the left, so inBounds and paintComponent shift the
	 * box left by its width.
	 */
	boolean rightJustified;
	
	StringValidator stringValidator;
	
	public SelectableTextBox(int xi,int yi,String ti,boolean ei, boolean db, Font f){
		x=xi; y=yi;text=ti;font=f;
		updateSize(font);
		editable=ei;drawBox=db;
		
		rightJustified=false;
		
		stringValidator=null;
	}
	
	public SelectableTextBox(int xi,int yi,String ti,boolean ei,Font f){
		this(xi,yi,ti,ei,false,f);
	}
	
	public void setRightJustified(boolean b){
		rightJustified=b;
	}
	
	public void setStringValidator(StringValidator sv){
		stringValidator=sv;
	}

	public boolean inBounds(int xx,int yy) {
		int xp=x;
		if (rightJustified)
			xp=x-width;
		// Only editable or boxed fields answer hits, so plain labels never become hovered; y is
		// the baseline, with the box running from y-height up to y.
		return (editable||drawBox)&&(xp<=xx&&xx<=xp+width&&y-height<=yy&&yy<=y); 
	}
	
	public boolean onScreen(int w1,int h1,int l,int t){
		return true;
	}
	
	public boolean leftOfBar(int xp,int yp){
		return false;
	}

	public void paintComponent(Graphics g){
		// Measuring with the graphics font keeps hit tests matched to what was last drawn rather
		// than to the constructor font.
		updateSize(g.getFont());
		int xp=x;
		if (rightJustified)
			xp=x-width;
		if (selectionState==SelectionState.HOVERED){
			Color c0 = g.getColor();
			g.setColor(Color.BLUE);
			g.fillRect(toScreen(xp),toScreen(y-height), toScreen(width),toScreen(height));
			g.setColor(c0);
		} else {
			if (drawBox)
				g.drawRect(toScreen(xp),toScreen(y-height), toScreen(width),toScreen(height));
			if (text.equals("")){
				if (editable)
					g.drawRect(toScreen(xp),toScreen(y-height), toScreen(width),toScreen(height));
					
			}
			else
				g.drawString(text,toScreen(xp),toScreen(y));		
		}			
	}
	
	public void setSelectionState(SelectionState selectionState){
		this.selectionState=selectionState;
	}
	
	public Selectable duplicate(){
		return this;
	}

	public SelectionState getSelectionState(){
		return selectionState;
	}
	
	public void setSelectionPoint(int x1,int y1){
		xOffset=x-x1;
		yOffset=y-y1;
	}
	
	public void rightClick(Component c,ResponseElement re){			
		// Cancelling returns null and leaves the text as it was. A change is judged after
		// trimming, so text "12" and input " 12 " gives no reset.
		inputValue = JOptionPane.showInputDialog(c,"Enter a value for this field",text);
		boolean textFieldChanged=false;
		if (inputValue!=null){
			inputValue=inputValue.trim();
			if (stringValidator!=null){
				if (stringValidator.isValid(inputValue)){
					if (!inputValue.equals(text))
						textFieldChanged=true;
					setText(inputValue);
				} else {
					JOptionPane.showMessageDialog(null,stringValidator.getErrorMessage(),"alert",JOptionPane.ERROR_MESSAGE);
				}
			} else {
				if (!inputValue.equals(text))
					textFieldChanged=true;
				setText(inputValue);
			}
			if (re!=null && textFieldChanged)
				re.resetAfterChanges();
		}
	}

	public void moveTo(int xn,int yn){
		x=xn;
		y=yn;
	}
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	
	public void moveCentreTo(int xNew,int yNew,int width,int height){
		moveTo(xNew,yNew,width,height);
	}
	
	public void setText(String t){
		text=t;
	}
	
	public void setEditable(boolean b){
		editable=b;
	}
	
	public String getText(){
		return text;
	}

	void updateSize(Font f){
		String s=text;
		// Empty text is measured as four spaces so an empty editable field still has a box to draw
		// and click.
		if (s.equals(""))
			s="    ";
		Rectangle2D r = f.getStringBounds(s,frc);
		width  = fromScreen((int) r.getWidth());
		height = fromScreen((int) r.getHeight());
	}
}
