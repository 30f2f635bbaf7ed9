/*
 * An edge of a graph drawing, kept in unscaled coordinates as two endpoints (x1,y1) and (x2,y2),
 * each of which may be attached to a GraphNode. An edge is built either at a default spot taken
 * from Config or from a semicolon-separated record whose node ids index an array of nodes, and
 * toStringAbstract writes the node-id, flag and weight fields of that record. Painting converts
 * the endpoints with toScreen and picks a solid, dotted or dashed stroke from how many ends are
 * attached. Dragging relies on setSelectionPoint, which chooses the end that moveTo, link, unlink
 * and the selection circle act on. Each endpoint-changing method ends with setLength, which
 * refreshes the cached length l used by hit testing and arrow heads.
 */
package dordafen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

import lorlalia.Config;

public class Edge extends Selectable{
	/**
	 * Kept as text; rightClick stores only its digits, new edges start at "10" and duplicates at
	 * "0".
	 */
	public String weight;
	//directed - A directed edge is one where there is only one arrow
	public boolean isDirected, isWeighted, isSource;
	/**
	 * l is the endpoint distance rounded down, recomputed by setLength.
	 */
	public int x1,y1,x2,y2,l;
	int absWidth, absHeight, absRSquared;
	/**
	 * True when the end grabbed last is end 1; set by setSelectionPoint.
	 */
	public boolean end1Selected;
	public GraphNode node1, node2;
	NodeComparator nodeComparator;
	/**
	 * -1 marks an end with no node, matching nodeFromId and nodeIdInt.
	 */
	public int node1Id, node2Id;
	
	/**
	 * Vertical edge with both ends free, so it draws dotted; for a 1000 by 800 panel it runs from
	 * (50,160) to (50,400) with l = 240.
	 */
	Edge(){
		Config config = Directory.getDirectory().getConfig();
		x1 = config.absPanelWidth/20;
		y1 = 2*config.absPanelHeight/10;
		x2 = x1;
		y2 = 5*config.absPanelHeight/10;
		setLength();
		node1 = null;
		node2 = null;
		isDirected = false;
		isWeighted = false;
		weight = "10";
		isSource = false;
		nodeComparator = new NodeComparator();
	}

	/**
	 * Any id other than -1 is used directly as an array index, so an id past the array throws
	 * ArrayIndexOutOfBoundsException, which the record constructor catches.
	 */
	GraphNode nodeFromId(int id, GraphNode[] nodes){
		GraphNode node;
		if(id == -1){
			node = null;
		}else{
			node = nodes[id];
		}
		return node;
	}

	Edge(String s, GraphNode[] nodes){
		// Fields are x1;y1;x2;y2;node1 id;node2 id;directed;weighted;weight, and the limit -1
		// keeps trailing empty fields. "10;20;30;40;0;-1;1;0;5;" gives node1 = nodes[0], no node2,
		// directed, unweighted, weight "5". With too few fields the error is printed and the
		// fields parsed before the failure stay set while nodeComparator stays null; a non-numeric
		// number throws NumberFormatException, which is not caught here.
		String fields[] = s.split(";", -1);
		try{

			x1 = Integer.parseInt(fields[0]);
			y1 = Integer.parseInt(fields[1]);
			x2 = Integer.parseInt(fields[2]);
			y2 = Integer.parseInt(fields[3]);
			node1Id = Integer.parseInt(fields[4]);
			node1 = nodeFromId(node1Id, nodes);
			// End 1 is registered in the node's edges1 list and end 2 in edges2, so the node can
			// tell which end it holds.
			if(node1 != null) node1.edges1.add(this);
			node2Id = Integer.parseInt(fields[5]);
			node2 = nodeFromId(node2Id, nodes);
			if(node2 != null) node2.edges2.add(this);
			isDirected = fields[6].equals("1");
			isWeighted = fields[7].equals("1");
			weight = fields[8];
			isSource = false;
			setLength();
			nodeComparator = new NodeComparator();
		}catch(ArrayIndexOutOfBoundsException aioobe){
			System.err.println("Error creating edge from "+s);
			System.err.println("Size of fields is "+fields.length);
			for(int i = 0; i<fields.length; i++){
				System.err.println(fields[i]);
			}
			System.err.println("-----------");
		}
	}

	/**
	 * The parameters are screen coordinates but l is the stored length. headx and heady are the
	 * edge direction turned by 45 degrees each way: for a horizontal edge with dx = 60 and l = 60
	 * both are 30, giving barbs back to (midX-30, midY±30).
	 */
	void paintArrowHead(Graphics g, int x1, int y1, int x2, int y2){
		//The head sits five sixths of the way along the edge
		int midX = (x1 + 5*x2)/6;
		int midY = (y1 + 5*y2)/6;
		// Avoids dividing by zero when both ends coincide; note that this writes the field.
		if(l < 2){
			l = 5;
		}
		int headx = 30*(x2 + y2 - (x1 + y1))/l;
		int heady = 30*(x2 + y1 - (x1 + y2))/l;
		g.drawLine(midX, midY, midX - headx, midY + heady);
		g.drawLine(midX, midY, midX - heady, midY - headx);
	}
  
  /**
   * Uses the same stroke choice as paintComponent but draws only the weight label, plus the blue
   * line when hovered.
   */
  void paintWeightIfNeeded(Graphics g){
    Graphics2D g2 = (Graphics2D) g;
	Stroke oldStroke = g2.getStroke();
    
    
    //An edge attached at both ends gets a solid line
    if(isSource || (node1 != null && node2 != null)){
      g2.setStroke(new BasicStroke(5*config.scale));
    }else if(node1 == null && node2 == null){//If not, then maybe a dotted line
  		g2.setStroke(new BasicStroke(5*config.scale, BasicStroke.CAP_SQUARE,
		     BasicStroke.JOIN_MITER , 10.0f, new float[]{20*config.scale,10*config.scale}, 0.0f));
    }else{//Dashed Line it is
      g2.setStroke(new BasicStroke(5*config.scale, BasicStroke.CAP_SQUARE,
		     BasicStroke.JOIN_MITER , 10.0f, new float[]{20*config.scale,5*config.scale}, 0.0f));
    }
    // Stored coordinates become screen positions here; all drawing below uses these.
    int xs1 = toScreen(x1);
    int xs2 = toScreen(x2);
    int ys1 = toScreen(y1);
    int ys2 = toScreen(y2);
    switch(selectionState){
    case UNSELECTED:
      	if(this.isWeighted) this.paintWeight(g,  xs1,  ys1, xs2, ys2);
		break;
	case HOVERED:
      	g.setColor(Color.blue);    	
     	g.drawLine(xs1, ys1, xs2, ys2);
      	if(this.isWeighted) this.paintWeight(g,  xs1,  ys1, xs2, ys2);
      	g.setColor(Color.black);
		break;
	case SELECTED_OFF_BOARD:
      	if(this.isWeighted) this.paintWeight(g,  xs1,  ys1, xs2, ys2);
		break;
	case SELECTED:
      	g.setColor(selectedColour);
      	if(this.isWeighted) this.paintWeight(g,  xs1,  ys1, xs2, ys2);
      	g.setColor(Color.black);
		break;
      default:
		break;
    }
    // Restores the caller's stroke so later painting is unaffected.
    g2.setStroke(oldStroke);
  }
  
  
  void paintWeight(Graphics g, int x1, int y1, int x2, int y2){
	  int weightx;
      int weighty;
	  if(this.isDirected){
		  // The label centre lies three fifths of the way from end 1 to end 2 whether or not the
		  // edge is directed; for (0,0) to (100,50) that is (60,30).
		  weightx = (2*x1 + 3*x2)/5;
    	  weighty = (2*y1 + 3*y2)/5;
      }else{
    	  weightx = (2*x1 + 3*x2)/5;
    	  weighty = (2*y1 + 3*y2)/5;
      }
      //Put the weight on a box of the background colour
      Graphics2D g2 = (Graphics2D) g;
	  Rectangle2D rectX = g.getFont().getStringBounds("X", g2.getFontRenderContext());
	  int fontWidth = (int) rectX.getWidth();
	  Rectangle2D rect = g.getFont().getStringBounds(weight, g2.getFontRenderContext());
      int strWidth = (int) rect.getWidth();
      int strHeight = (int) rect.getHeight();  	  
      // Centres the text box on the label point; the baseline sits (height + ascent)/2 below its
      // top.
      int tx = weightx - strWidth/2;
      int ty = weighty - strHeight/2;
      int wtx = tx;
      int wty = ty + (strHeight + g.getFontMetrics().getAscent())/2;
      Color tempColor = g.getColor();
      // A box of background colour hides the line under the label, then the caller's colour is
      // restored for the text.
      g.setColor(g2.getBackground());
      g.fillRect(tx, ty, strWidth, strHeight);
      g.setColor(tempColor);
      if(x1 == x2 || y1 == y2 || Math.signum(x2 - x1) == Math.signum(y2 - y1)){
    	  g.drawString(weight, wtx, wty);
      }else{
    	  g.drawString(weight, wtx, wty);
      }
  }
  
  
  
  @Override
  public void paintComponent(Graphics g){
    //Paints the edge, its arrow head and weight according to the selection state
    Graphics2D g2 = (Graphics2D) g;
	Stroke oldStroke = g2.getStroke();
    
    
    //An edge attached at both ends gets a solid line
    if(isSource || (node1 != null && node2 != null)){
      g2.setStroke(new BasicStroke(5*config.scale));
    }else if(node1 == null && node2 == null){//If not, then maybe a dotted line
  		g2.setStroke(new BasicStroke(5*config.scale, BasicStroke.CAP_SQUARE,
		     BasicStroke.JOIN_MITER , 10.0f, new float[]{20*config.scale,10*config.scale}, 0.0f));
    }else{//Dashed Line it is
      g2.setStroke(new BasicStroke(5*config.scale, BasicStroke.CAP_SQUARE,
		     BasicStroke.JOIN_MITER , 10.0f, new float[]{20*config.scale,5*config.scale}, 0.0f));
    }
    int xs1 = toScreen(x1);
    int xs2 = toScreen(x2);
    int ys1 = toScreen(y1);
    int ys2 = toScreen(y2);
    // Hovered draws blue, selected draws in selectedColour, and both reset the colour to black
    // afterwards; the other states use the current colour.
    switch(selectionState){
    case UNSELECTED:
      	g.drawLine(xs1, ys1, xs2, ys2);
		if(this.isDirected) this.paintArrowHead(g, xs1, ys1, xs2, ys2);
      	if(this.isWeighted) this.paintWeight(g,  xs1,  ys1, xs2, ys2);
		break;
	case HOVERED:
      	g.setColor(Color.blue);    	
     	g.drawLine(xs1, ys1, xs2, ys2);
		if(this.isDirected) this.paintArrowHead(g, xs1, ys1, xs2, ys2);
      	if(this.isWeighted) this.paintWeight(g,  xs1,  ys1, xs2, ys2);
      	g.setColor(Color.black);
		break;
	case SELECTED_OFF_BOARD:
      	g.drawLine(xs1, ys1, xs2, ys2);
		if(this.isDirected) this.paintArrowHead(g, xs1, ys1, xs2, ys2);
      	if(this.isWeighted) this.paintWeight(g,  xs1,  ys1, xs2, ys2);
		break;
	case SELECTED:
      	g.setColor(selectedColour);    	
     	g.drawLine(xs1, ys1, xs2, ys2);
		if(this.isDirected) this.paintArrowHead(g, xs1, ys1, xs2, ys2);
      	if(this.isWeighted) this.paintWeight(g,  xs1,  ys1, xs2, ys2);
      	// Marks the grabbed end with a 10-pixel circle whose top-left corner is that endpoint.
      	if(end1Selected) g.drawOval(xs1, ys1, 10, 10);
      	else g.drawOval(xs2, ys2, 10, 10);
      	g.setColor(Color.black);
		break;
      default:
		break;
    }
    g2.setStroke(oldStroke);
  }  
	
  @Override
  public boolean inBounds(int x, int y){
	// Rejects points more than 10 units outside the endpoints' bounding box on either axis.
	if((x < x1 - 10 && x < x2 - 10) || ( x > x1 + 10 && x > x2 + 10)){
		return false;
	}
	if((y < y1 - 10 && y < y2 - 10) || ( y > y1 + 10 && y > y2 + 10)){
		return false;
	}
	// The cross product equals the distance from the line times l, so this tests for a distance
	// under 10. For (0,0) to (100,0), the point (50,8) gives 800 < 1000. When l is 0 nothing
	// matches.
	return Math.abs((y - y1)*(x2 - x1) - (x - x1)*(y2 - y1))<10*l;
  }
	
  @Override
  public void moveCentreTo(int x, int y, int screenX, int screenY){
	// Integer midpoint; both ends shift by the same amount so the length is kept.
	int centreX = (x1 + x2)/2;
	int centreY = (y1 + y2)/2;
	int dx = x - centreX;
	int dy = y - centreY;
	x1 = x1 + dx;
	x2 = x2 + dx;
	y1 = y1 + dy;
	y2 = y2 + dy;
	setLength();
  }
  
  public void setWeight(String newValue){
	  weight = newValue;
  }
  
  
  @Override
  public Selectable duplicate(){
	  // A fresh default-position edge with no nodes; only the two flags are copied.
	  Edge e = new Edge();
	  e.isDirected = this.isDirected;
	  e.isWeighted = this.isWeighted;
	  e.weight = "0";
	  return e;
  }

  @Override
  /*
   * True if either end lies left of the bar
   */
  public boolean leftOfBar(int x, int y){
	  return x1 < 0 || x2 < 0;
  }
  

  /**
   * Keeps only characters Character.isDigit accepts: "-5" becomes "5", "1.5" becomes "15" and
   * "abc" becomes "".
   */
  String filterWeight(String weight){
	  StringBuffer newWeight = new StringBuffer();
	  for(int i = 0; i<weight.length(); i++){
		  char currentChar = weight.charAt(i);
		  if(Character.isDigit(currentChar)){
			  newWeight.append(currentChar);
		  }
	  }
	  return newWeight.toString();
  }
  
  /*
   * Allow people to change weight of an edge by right clicking
   */
	@Override
	public void rightClick(Component owningFrame, ResponseElement re) {
	  if(this.isWeighted){
		  String newValue = JOptionPane.showInputDialog(owningFrame, "Enter a weight for this edge", weight);
		  // null means the dialog was cancelled; then neither the weight nor the response element
		  // changes.
		  if(newValue != null){
			  this.setWeight(filterWeight(newValue));
			  re.resetAfterChanges();
		  	}
	  	}
	}
	
	@Override
	public boolean onScreen(int x, int y, int screenWidth, int screenHeight){
		int screenX = x + xOffset;
		int screenY = y + yOffset;
		// Allows 20 units of slack past the left edge but needs at least 5 units inside the other
		// three; with width 800 the shifted x must lie strictly between -20 and 795.
		return (screenX + 20 > 0 && screenX + 5 < screenWidth && screenY - 5 > 0 && screenY + 5 < screenHeight);
	}
	
  public void setDirected(boolean b){
    this.isDirected = b;
  }
  
  public boolean getDirected(){
    return this.isDirected;
  }
  
  public void setWeighted(boolean b){
    this.isWeighted = b;
  }
  
  public boolean getWeighted(){
    return this.isWeighted;
  }
  
  public String getWeight(){
    return this.weight;
  }
  
  public void setSource(boolean b){
    this.isSource = b;
  }
  
  @Override
  public void setSelectionPoint(int x, int y){
	  // Compares squared distances to pick the nearer end; a tie selects end 2.
	  end1Selected = (x - x1)*(x - x1) + (y - y1)*(y - y1) < (x - x2)*(x - x2) + (y - y2)*(y - y2);  
  }
  
  
	int abs(int i){
		if(i>=0){
			return i;
		}else{
			// For Integer.MIN_VALUE the negation overflows and the value stays negative.
			return -i;
		}
	}
	
	@Override
  	public void moveTo(int x, int y, int screenWidth, int screenHeight){
		int threshold = 60;
		if(onScreen(x, y, screenWidth, screenHeight)){
			// The grabbed end moves only if it stays more than 60 units from the other end on at
			// least one axis; with end 2 at (100,100), dragging end 1 to (130,150) is ignored.
			if(end1Selected && (abs(x2 - x) > threshold || abs(y2 - y) > threshold)){
				x1 = x;
				y1 = y;
			}else if(!end1Selected && (abs(x1 - x) > threshold || abs(y1 - y) > threshold)){
				x2 = x;
				y2 = y;
			}
			setLength();
		}
	}
	
	void setLength(){
		// Rounds down: ends 3 and 4 apart give 5, ends 1 and 1 apart give 1.
		l = (int) Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
	}
	
	/**
	 * Unlike moveTo, this applies no distance or screen check and leaves links alone.
	 */
	public void moveEnd(int x, int y, boolean end1){
		if(end1){
			x1 = x;
			y1 = y;
		}else{
			x2 = x;
			y2 = y;
		}
		setLength();
	}
	
	//Establish a link with node
  public void link(GraphNode n){
    // Works on the grabbed end, first detaching any node already there; n must not be null because
    // n.link is called on it.
    if(end1Selected){
    	if(node1 != null){
    		node1.unlink(this, end1Selected);
    	}
      node1 = n;
    }else{
    	if(node2 != null){
    		node2.unlink(this, end1Selected);
    	}
      node2 = n;
    }
    n.link(this, end1Selected);
  }
  
  /**
   * Only asks the node at the grabbed end to drop this edge; node1 and node2 are not changed here.
   */
  public void unlink(){
	if(end1Selected){
		if(node1 != null){
			node1.unlink(this, end1Selected);
		}
	}else{
		if(node2 != null){
			node2.unlink(this, end1Selected);
		}
	}
  }
  
	public void remove(boolean end1){
		if(end1){
			if(node1 != null){
				node1.unlink(this, true);
			}
		}else{
			if(node2 != null){
				node2.unlink(this, false);
			}
		}
	}
	
	/**
	 * Detaches both ends from their nodes.
	 */
	public void remove(){
		remove(true);
		remove(false);
	}
	
	String nodeString(GraphNode g){
		if(g == null){
			return "null";
		}else{
			return g.name;
		}
	}
	
	
	/**
	 * "-1" is the same no-node marker that nodeFromId reads back.
	 */
	String nodeIdString(GraphNode g){
		if(g == null){
			return "-1";
		}else{
			return ""+g.tempId;
		}
	}
	
	int nodeIdInt(GraphNode g){
		if(g == null){
			return -1;
		}else{
			return g.tempId;
		}
	}


	/**
	 * Produces the "1"/"0" form that the record constructor compares against.
	 */
	String booleanToInt(boolean b){
		if(b){
			return "1";
		}else{
			return "0";
		}
	}

	
  @Override
  public String toString(){
    return "<"+((isDirected)?"directed":"undirected")+" "+((isWeighted)?"weight="+weight:"unweighted")+" "+nodeString(node1)+" "+nodeString(node2)+">";
  }
	
  
	/**
	* Find out if one edge clashes with another.
	*
	* @param e The edge to test against
	* @return True if both edges join the same pair of nodes
	*/
	public boolean clashes(Edge e){
		// Two directed edges clash only in the same orientation; if either is undirected, reversed
		// ends also clash, and two edges with no nodes clash.
		if(isDirected && e.isDirected){
			return node1 == e.node1 && node2 == e.node2;
		}
		return (node1 == e.node1 && node2 == e.node2) || (node1 == e.node2 && node2 == e.node1);
	}
	
	public String toStringAbstract(){
		GraphNode nd1 = node1;
		GraphNode nd2 = node2;
		// For undirected edges, swaps the ends when the comparator returns exactly 1, so A-B and
		// B-A give one string. Also refreshes node1Id and node2Id; an unweighted edge writes
		// weight 0.
		if(!isDirected && nodeComparator.compare(nd1, nd2) == 1){
			GraphNode temp = nd2;
			nd2 = nd1;
			nd1 = temp;
		}
		node1Id = nodeIdInt(nd1);//Gets a temp id number
		node2Id = nodeIdInt(nd2);//Gets a temp id number
		return nodeIdString(nd1)+";"+nodeIdString(nd2)+";"
				+booleanToInt(this.isDirected)+";"+booleanToInt(this.isWeighted)+";"+((isWeighted)?weight:0)+";";
	}
	
  public GraphNode getFirstNode(){
    return node1;
  }
  
  public GraphNode getSecondNode(){
    return node2;
  }
  
  /**
   * Sets the field only; unlike link, the node is not told.
   */
  public void setFirstNode(GraphNode n){
    node1 = n;
  }
  
  public void setSecondNode(GraphNode n){
    node2 = n;
  }
  
  /**
   * One green shared by every edge.
   */
  static Color selectedColour = new Color(0,150,0);
}
