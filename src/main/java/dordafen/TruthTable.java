/*
 * A truth-table question part read from XML, with 2^numvars rows and numcols columns. The numvars
 * variables are named P, Q, R and so on. checkAnswer evaluates the expression through
 * vdmjInterface under each row's assignment and compares the result with the T or F given in the
 * answer string. getAText builds the model answer by passing an all-T answer through the same
 * check. The two XML writers produce identical text with no answers.
 */
package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;

public class TruthTable extends Part {
	
	String pText;
	String preamble;
	String syntax;
	String expression;
	String expressionEX;
	
	Question parentQuestion;

	int numVars;
	int numCols;
	int numRows;
	
	TruthTable(AssignmentElement parentAssignmentElement, Element element, String partNumber, VDMJInterface vdmjInterface, SymbolHandler symbolHandler) {
		super(parentAssignmentElement,element,partNumber,vdmjInterface,symbolHandler);
		numVars = Integer.parseInt(getOptionalAttribute(element,"numvars"));
		numCols = Integer.parseInt(getOptionalAttribute(element,"numcols"));
		pText = getOptionalElement(element,"ptext");
		expression = getOptionalElement(element,"expression");
		expressionEX = symbolHandler.xmlToEscapedXml(expression);
		// One row per assignment; for example, 3 variables give 8 rows.
		numRows = 1 << numVars;
	}

	public String getPText() {	
		return pText;
	}
	
	public String getExpression() {
		return expression;
	}

	public int getNumCols() {
		return numCols;
	}
	
	public int getNumVars() {
		return numVars;
	}
	
	public int getNumRows() {
		return numRows;
	}
	
	public boolean checkAnswer(String asc, boolean[] correct, StringBuilder calculatedAnswer) {
		boolean result = true;
		int xStart = 0;
		// Skips the intermediate columns, each an escaped string followed by numRows answer
		// characters. The returned position plus numRows becomes the next start, leaving xStart at
		// the final column's answers; the extracted text itself is discarded.
		for (int i=numVars; i<numCols-1; i+=1) {
			StringBuilder sb = new StringBuilder();
			int xlen = symbolHandler.extractEscapedString(xStart,asc,sb);
			xStart = xlen + numRows;
		}

		for (int i=1; i<=numRows; i++) {
			StringBuilder sb = new StringBuilder();
			sb.append("let ");
			for (int j=0; j<numVars; j++) {
				char c = (char)('P'+j);
				String s;
				// Row i-1's bits give the values, with the highest bit for P; with 2 variables,
				// row index 2 (binary 10) sets P=true and Q=false.
				if ((i-1 & (1 << (numVars-(j+1)))) == 0) {
					s = "false";
				}
				else {
					s = "true";
				}
				if (j>0) {
					sb.append(",");
				}
				sb.append(c+"="+s);
			}
			sb.append(" in ");
			char correctAnswer = asc.charAt(xStart+i-1);
			String correctAnswerString;
			// Any character other than T is compared as false, but a blank or '*' still marks the
			// row wrong whatever the evaluator says.
			if (correctAnswer == 'T') {
				correctAnswerString = "true";
			}
			else {
				correctAnswerString = "false";
			}
			StringBuilder sb2 = new StringBuilder(sb);
			// Produces for example "let P=true,Q=false in (expr) = (true)", asking the evaluator
			// whether the given answer matches.
			sb2.append("("+symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(expression)+") = ("+correctAnswerString+")");
			String ev1 = vdmjInterface.evaluate("",sb2.toString());
			if (ev1.equals("true") && correctAnswer != ' ' && correctAnswer != '*') {
				correct[i-1] = true;
			}
			else {
				result = false;
				correct[i-1] = false;
			}

			// Evaluates the expression alone under the same bindings to record the model value,
			// which is T only when the evaluator returns exactly "true".
			String ev2 = vdmjInterface.evaluate("",sb.toString()+symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(expression));
			if (ev2.equals("true")) {
				calculatedAnswer.append("T");
			}
			else {
				calculatedAnswer.append("F");
			}
		}
		return result;
	}
		
	public boolean checkAnswer(String asc) {
		// These overloads supply scratch storage when the caller wants only the overall result or
		// only the model answers.
		boolean[] correct = new boolean[numRows];
		StringBuilder calculatedAnswer = new StringBuilder();
		return checkAnswer(asc,correct,calculatedAnswer);
	}
	
	public boolean checkAnswer(String asc, StringBuilder calculatedAnswer) {
		boolean[] correct = new boolean[numRows];
		return checkAnswer(asc,correct,calculatedAnswer);
	}
	
	public Vector<String> getAText() {
		StringBuilder before = new StringBuilder();	
		StringBuilder after = new StringBuilder();		
		// Builds an empty quoted string and numRows blanks for each intermediate column. before
		// copies that prefix, and after then adds an all-T final column.
		for (int j=getNumVars(); j<getNumCols()-1; j++) {
			after.append("\"\"");
			for (int i=0; i<getNumRows(); i++) {
				after.append(" ");
			}
		}
		before.append(after.toString());
		for (int i=0; i<getNumRows(); i++) {
			after.append("T");
		}
		checkAnswer(after.toString(),before);			
		int n = getNumRows();
		String s = before.toString();
		int m = s.length();
		// checkAnswer appended one model character per row to before, so its last numRows
		// characters are the answer, for example four characters for two variables.
		String ans = s.substring(m-n,m);
		Vector<String> v = new Vector<String>();
		v.add(ans);
		return v;
	}
	
	public String getStringWithoutAnswers() {
		StringBuilder sb = new StringBuilder();
		// marks, pTextEX, preambleEX and syntaxEX are inherited from Part; no answer column is
		// written.
		sb.append("<part marks=\""+marks+"\" kind=\"truthtable\" numvars=\""+numVars+"\" numcols=\""+numCols+"\">\n");
		sb.append("<ptext>"+pTextEX+"</ptext>\n");
		sb.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String s : syntaxEX) sb.append("<syntax>"+s+"</syntax>\n");
		sb.append("<expression>"+expressionEX+"</expression>\n");
		sb.append("</part>\n");	
		return sb.toString();
	}
	
	public String getStringWithAnswers() {
		StringBuilder sb = new StringBuilder();
		// Writes exactly the same text as getStringWithoutAnswers.
		sb.append("<part marks=\""+marks+"\" kind=\"truthtable\" numvars=\""+numVars+"\" numcols=\""+numCols+"\">\n");
		sb.append("<ptext>"+pTextEX+"</ptext>\n");
		sb.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String s : syntaxEX) sb.append("<syntax>"+s+"</syntax>\n");
		sb.append("<expression>"+expressionEX+"</expression>\n");
		sb.append("</part>\n");	
		return sb.toString();
	}

}
