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

		// The operator is written into the attribute exactly as given, with no escaping.
		result += "<panel kind=\"operator\" opstring=\"" + getOperator() + "\"></panel>\n";

		return result;
	}

}
