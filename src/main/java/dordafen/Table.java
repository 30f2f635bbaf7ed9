/*
 * Holds a grid of strings, row by row, and toXML writes it back as a table element. The grid is
 * built from a DOM table element, from a graph's node names plus colon-separated values, or from a
 * dotted text form. In both text forms, row 0 and column 0 carry the headings and the top-left
 * cell is empty, while the values fill the rest in row-major order.
 */
package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Table {
	
	public String[][] cells;
	
	public int numRows;
	public int numColumns;
	
	Element element;
	
	public Table(Element element) {
		this.element = element;
		String rowsText = getOptionalAttribute(this.element,"rows");
		String columnsText = getOptionalAttribute(this.element,"columns");
		// Both attributes must hold integers; getAttribute gives an empty string when the
		// attribute is absent, and parseInt then throws.
		numRows = Integer.parseInt(rowsText);
		numColumns = Integer.parseInt(columnsText);
		cells = new String[numRows][];
		NodeList rowNodes = this.element.getElementsByTagName("row");
		// Each row element's cell texts become that row, so rows may differ in length;
		// getElementsByTagName also matches nested descendants.
		for (int i=0; i<numRows; i++) {
			Vector cellTexts = getElements((Element)rowNodes.item(i),"cell");
			cells[i] = (String[])cellTexts.toArray(new String[0]);
		}
	}
	
	public Table(Graph graph, String data) {
		numRows = graph.getNumNodes()+1;
		numColumns = graph.getNumNodes()+1;
		String[] headings = graph.getNodeNames();
		cells = new String[numRows][];
		String[] cellValues = data.split(":");
		for (int i=0; i<numRows; i++) {
			cells[i] = new String[numColumns];
		}
		
		cells[0][0] = "";
		for (int i=1; i<numRows; i++) {
			cells[0][i] = headings[i-1];
			cells[i][0] = headings[i-1];
		}
		// If fewer values are given than the (n-1)*(n-1) body cells, the body stays null and only
		// the headings are filled; for example, 3 nodes give a 4x4 table that needs 9 values.
		if (cellValues.length < (numRows-1)*(numColumns-1)) {
			// do nothing
		}
		else {
			for (int i=1; i<numRows; i++) {
				for (int j=1; j<numColumns; j++) {
					// Row-major index: with numColumns 4, cell [2][3] takes value (2-1)*3+(3-1) =
					// 5.
					cells[i][j] = cellValues[(i-1)*(numColumns-1)+(j-1)];
				}
			}
		}
	}
	
	int stringToInt(String s) {
		int x;
		try {
			x = Integer.parseInt(s);
		}
		catch(Exception e) {
			x = 0;
		}
		return x;
	}
	
	/**
	 * Expects "rows:columns.headings.values", each part colon-separated; a dimension that does not
	 * parse becomes 0. The same numRows-1 headings label both row 0 and column 0.
	 */
	public Table(String data) {
		String[] fields = data.split("\\.");
		String[] dims = fields[0].split(":");
		numRows = stringToInt(dims[0]);
		numColumns = stringToInt(dims[1]);
		String[] headings = fields[1].split(":");
		cells = new String[numRows][];
		String[] cellValues = fields[2].split(":");
		for (int i=0; i<numRows; i++) {
			cells[i] = new String[numColumns];
		}
		
		cells[0][0] = "";
		for (int i=1; i<numRows; i++) {
			cells[0][i] = headings[i-1];
			cells[i][0] = headings[i-1];
		}
		for (int i=1; i<numRows; i++) {
			for (int j=1; j<numColumns; j++) {
				cells[i][j] = cellValues[(i-1)*(numColumns-1)+(j-1)];
			}
		}
	}
	
	public String getOptionalElement(Element parent, String tag) {
		String text = "";
		NodeList nodeList = parent.getElementsByTagName(tag);
		if (nodeList.getLength() > 0) {
			Element en = (Element)nodeList.item(0);
			text = en.getTextContent();
		}
		return text;	
	}
	
	public String getOptionalAttribute(Element parent, String tag) {
		String text = "";
		text = parent.getAttribute(tag);
		return text;	
	}
	
	
	public Vector<String> getElements(Element parent, String tag) {
		Vector<String> v = new Vector<String>();
		NodeList nodeList = parent.getElementsByTagName(tag);
		for (int i=0; i<nodeList.getLength(); i++) {
			Element en = (Element)nodeList.item(i);
			v.add(en.getTextContent());
		}
		return v;	
	}
	
	
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		// A null cell is written as the text null by string concatenation.
		sb.append("<table rows=\""+numRows+"\" columns=\""+numColumns+"\">");		
		for (int i=0; i<numRows; i++) {
			sb.append("<row>");
			for (int j=0; j<numColumns; j++) {
				sb.append("<cell>"+cells[i][j]+"</cell>");
			}
			sb.append("</row>");
		}
		sb.append("</table>");
		return sb.toString();
	}

}
