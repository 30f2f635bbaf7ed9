package dordafen;

public class OperatorPanelPart extends PanelPart {

	String operator;

	OperatorPanelPart(String operator) {
		this.operator = operator;;
	}

	public String getOperator() {
		return operator;
	}

	@Override
	public String getXML() {
		String result = "";

		// The operator is escaped for the attribute, so "<" is written as "&lt;".
		result += "<panel kind=\"operator\" opstring=\"" + Directory.getDirectory().getSymbolHandler().xmlToEscapedXml(getOperator()) + "\"></panel>\n";

		return result;
	}

}
