/*
 * Holds a graph's data text for a question panel and writes it out again as an escaped graph panel
 * element.
 */
package dordafen;

public class GraphPanelPart extends PanelPart {
	String data;

	public GraphPanelPart(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	@Override
	public String getXML() {
		return "<panel kind=\"graph\" data=\""+Directory.getDirectory().getSymbolHandler().xmlToEscapedXml(getData())+"\"></panel>\n";
	}
}
