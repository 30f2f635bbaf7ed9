/*
 * Draws a labelled square box and tests clicks against it; position and the 40-unit extents stay
 * in model units, converted with toScreen for drawing and fromScreen for hit tests.
 */
package dordafen;

import java.awt.Graphics;

public class SelectableCheckBox extends Selectable {

	String name;
	int dx,dy;
	
	SelectableCheckBox(String ni,int xi,int yi){
		name=ni;x=xi;y=yi;
		dx = 40; dy = 40; // initial extents
	}
	
	public boolean inBounds(int xp,int yp) {
		int xp1 = fromScreen(xp);int yp1 = fromScreen(yp);
		// Strict comparisons leave the edges out; y is the bottom edge, so the box spans y-dy up
		// to y.
		return (x < xp1 && xp1 < x+dx && y-dy < yp1 && yp1 < y);
	}
	
	public Selectable duplicate(){
		return this;
	}
	
	public void click(){
		
	}
	
	public boolean onScreen(int w1,int h1,int l,int t){
		return true;
	}
	
	public boolean leftOfBar(int xp,int yp){;
	return true;
	}
	
	public void paintComponent(Graphics g){
		int xx=toScreen(x);int yy=toScreen(y);
		int dxx = toScreen(dx); int dyy = toScreen(dy);
		g.drawRect(xx, yy-dyy, dxx, dyy);
		g.drawString(name,xx+2*dxx,yy);
	}


	
}
