/*
 * Keeps a matrix's size and value text and builds a MatrixAnswerPane filled with those values,
 * which getJPanel returns.
 */
package dordafen;

import javax.swing.JPanel;

public class MatrixInfo implements MatrixAreaElement {
	
	int numRows;
	int numColumns;
	String values;
	
	MatrixAnswerPane matrixAnswerPane;
	
	public MatrixInfo(int numRows, int numColumns, String values) {
		this.numRows = numRows;
		this.numColumns = numColumns;
		this.values = values;
		
		matrixAnswerPane = new MatrixAnswerPane(this.numRows, this.numColumns, null, null);
		matrixAnswerPane.putAnswer(this.values);
	}

	@Override public JPanel getJPanel() {
		return matrixAnswerPane;
	}

}
