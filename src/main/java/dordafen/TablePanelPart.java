package dordafen;

public class TablePanelPart extends PanelPart {
	
	String data;

	public TablePanelPart(String data) {	
		this.data = data;
	}
	
	public String getData() {
		return data;
	}
	
	public String getXML() {
		// data goes into the attribute escaped, so a double quote in it is written as "&quot;".
		return "<panel kind=\"table\" data=\""+Directory.getDirectory().getSymbolHandler().xmlToEscapedXml(getData())+"\"></panel>\n";
	}  
	
}
