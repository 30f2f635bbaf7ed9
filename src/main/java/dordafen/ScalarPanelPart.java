/*
 * Holds one scalar string and writes it as a panel element of kind "scalar", with its data escaped
 * by the symbol handler.
 */
package dordafen;

public class ScalarPanelPart extends PanelPart {
	
	ScalarPanelPart(String data) {
		this.data = data;
	}
	
	public String getData() {
		return data;
	}
	
	public String getXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<panel");
		sb.append(" kind=\"scalar\"");
		sb.append(" data=\"" + Directory.getDirectory().getSymbolHandler().xmlToEscapedXml(getData()) + "\"");
		sb.append("></panel>\n");
		return sb.toString();
	}

	String data;
	
}
