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
		// data goes into the attribute unescaped; a double quote in it would end the attribute.
		return "<panel kind=\"table\" data=\""+getData()+"\"></panel>\n";
	}  
	
}
