package dordafen;

public class MatrixPanelPart extends PanelPart {
	String data;

	public MatrixPanelPart(String data) {
			this.data = data;
	}
	
	public String getData() {
		return data;
	}
	
	@Override
	public String getXML() {
		// Writes the data string into the data attribute, escaped.
		return "<panel kind=\"matrix\" data=\""+Directory.getDirectory().getSymbolHandler().xmlToEscapedXml(getData())+"\"></panel>\n";
	}
}
