/*
 * Builds a matrix-answer question part from an XML element and keeps each text field in three
 * forms: raw, converted to ASCII VDM-SL (the AV fields) and XML-escaped (the EX fields). The
 * constructor fills every field that the getters, the two XML serialisers and checkAnswer read. An
 * answer is marked by parsing it and each expected answer as MatrixData and comparing them with
 * equals. The grid is always one row by two columns.
 */
package dordafen;

import java.util.Vector;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class MatrixAnswer extends Part {
	String pText;
	String pTextEX;
	String preamble;
	String preambleAV;
	String preambleEX;
	String syntaxText;
	String syntaxTextEX;
	Vector<String> aText;
	Vector<String> aTextf;
	Vector<String> aTextAV;
	Vector<String> aTextfAV;
	Vector<String> aTextEX;
	Vector<String> aTextfEX;
	Vector<String> aTextr;
	Vector<String> aTextrAV;
	Vector<String> aTextrEX;
	Vector<String> syntax;
	Vector<String> syntaxAV;
	Vector<String> syntaxEX;
	Vector<String> aTextrn;
	Vector<String> aTextrnAV;
	Vector<String> aTextrnEX;
	Vector<Pattern> patterns;
	Vector<Pattern> npatterns;
	int numRows;
	int numColumns;
	
	MatrixAnswer(AssignmentElement a, Element e, String d, VDMJInterface vdmj, SymbolHandler symbolHandler){
		super(a,e,d,vdmj, symbolHandler);
		pText = getOptionalElement(e, "ptext");
		// Each EX form is derived once here, so the serialisers below only concatenate strings.
		pTextEX = symbolHandler.xmlToEscapedXml(pText);
		preamble = getOptionalElement(e, "preamble");
		preambleAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(preamble);
		preambleEX = symbolHandler.xmlToEscapedXml(preamble);
		syntaxText = getOptionalElement(e, "syntaxtext");
		syntax = getElements(e, "syntax");
		syntaxEX = symbolHandler.xmlToEscapedXmlVector(syntax);
		syntaxTextEX = symbolHandler.xmlToEscapedXml(syntaxText);
		syntaxAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(syntax);
		aText = getElements(e, "atext");
		aTextAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aText);
		aTextEX = symbolHandler.xmlToEscapedXmlVector(aText);
		aTextf = getElements(e, "atextf");
		aTextfAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextf);
		aTextfEX = symbolHandler.xmlToEscapedXmlVector(aTextf);
		aTextr = getElements(e, "atextr");
		aTextrAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextr);
		aTextrEX = symbolHandler.xmlToEscapedXmlVector(aTextr);
		aTextrn = getElements(e, "atextrn");
		aTextrnAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextrn);
		aTextrnEX = symbolHandler.xmlToEscapedXmlVector(aTextrn);
		patterns = new Vector<Pattern>();
		for(String atp : aTextrAV) {
			// With Pattern.COMMENTS, whitespace in the converted atextr text is ignored and "#"
			// starts a comment. An invalid expression throws PatternSyntaxException out of the
			// constructor.
			patterns.add(Pattern.compile(atp,Pattern.COMMENTS));
		}
		npatterns = new Vector<Pattern>();
		for(String atp : aTextrnAV) {
			npatterns.add(Pattern.compile(atp,Pattern.COMMENTS));
		}
		// These sizes are fixed and do not depend on the element's content.
		numRows = 1;
		numColumns = 2;
	}
	
	@Override
	public String getPText() {
		return pText;
	}

	@Override
	public String getPreamble() {
		return this.preamble;
	}

	@Override
	public Vector<String> getSyntax() {
		return this.syntax;
	}

	@Override
	public String getPreambleAV() {
		return preambleAV;
	}

	@Override
	public Vector<String> getSyntaxAV() {
		return this.syntaxAV;
	}

	@Override
	public Vector<String> getATextAV() {
		return this.aTextAV;
	}
	
	@Override
	public String getFirstAnswer() {
		// An empty list yields "" rather than the NoSuchElementException that firstElement would
		// throw.
		if(aText.size()>0) {
			return aText.firstElement();
		}
		return "";
	}

	@Override
	public Vector<String> getATextfAV() {
		return this.aTextfAV;
	}

	@Override
	public Vector<String> getAText() {
		return this.aText;
	}

	@Override
	public Vector<String> getATextf() {
		return this.aTextf;
	}

	@Override
	public String getStringWithoutAnswers() {
		StringBuilder sb = new StringBuilder();
		// The text fields written here use the escaped forms prepared in the constructor. The
		// marks value is inserted as it is.
		sb.append("<part marks=\""+marks+"\" kind=\"matrixanswer\">\n");
		sb.append("<ptext>"+pTextEX+"</ptext>\n");
		for(PanelPart pp : panels) {
			sb.append(pp.getXML());
		}
		sb.append("<preamble>"+preambleEX+"</preamble>\n");
		for(String s : syntaxEX) {
			sb.append("<syntax>"+s+"</syntax>\n");
		}
		sb.append("<syntaxtext>"+this.syntaxTextEX+"</syntaxtext>\n");
		sb.append("</part>\n");
		return sb.toString();
	}

	@Override
	public String getSyntaxText() {
		return syntaxText;
	}

	@Override
	public String getStringWithAnswers() {
		StringBuilder sb = new StringBuilder();
		sb.append("<part marks=\""+marks+"\" kind=\"matrixanswer\">\n");
		sb.append("<ptext>"+pTextEX+"</ptext>\n");
		for(PanelPart pp : panels) {
			sb.append(pp.getXML());
		}
		sb.append("<preamble>"+preambleEX+"</preamble>\n");
		for(String s : syntaxEX) {
			sb.append("<syntax>"+s+"</syntax>\n");
		}
		sb.append("<syntaxtext>"+this.syntaxTextEX+"</syntaxtext>\n");
		// The expected answers follow syntaxtext in the order atext, atextf, atextr, atextrn.
		// Apart from these tags the output matches getStringWithoutAnswers.
		for(String s : aTextEX) {
			sb.append("<atext>"+s+"</atext>\n");
		}
		for(String s : aTextfEX) {
			sb.append("<atextf>"+s+"</atextf>\n");
		}
		for(String s : aTextrEX) {
			sb.append("<atextr>"+s+"</atextr>\n");
		}
		for(String s : aTextrnEX) {
			sb.append("<atextrn>"+s+"</atextrn>\n");
		}
		sb.append("</part>\n");
		return sb.toString();
	}

	@Override
	public int getAssessedMarks(String answer) {
		// This returns 0 for every answer.
		return 0;
	}

	@Override
	public boolean checkSyntaxList(String module, String type,
			Vector<String> syntaxlist) {
		boolean matches = false;
		// An empty list matches any type. Otherwise the result is true if any entry has the same
		// class name as the type, as reported by vdmjInterface. For example, the list ["a","b"]
		// matches when "b" shares the type's class. The loop does not stop at the first match.
		if(syntaxlist.isEmpty())
			matches = true;
		for(String c : syntaxlist) {
			if(this.vdmjInterface.className(module, type).equals(this.vdmjInterface.className(module, c)))
				matches = true;
		}
		return matches;
	}

	public boolean isWFF(String answer, DordaFenGUI dordaFenGUI) {
		// This clears any shown error and accepts every answer without a syntax check.
		dordaFenGUI.clearError();
		return true;
	}

	@Override
	public boolean checkAnswer(String eav) {
		boolean rc = false;
		try {
			MatrixData answer = new MatrixData(eav);
			int i = 0;
			// The loop counts over aText but compares with the converted aTextAV entry at the same
			// index, and it stops at the first equal matrix.
			while(i<aText.size()&&!rc) {
				MatrixData other = new MatrixData(aTextAV.get(i));
				rc = other.equals(answer);
				i++;
			}
		}catch(Exception e) {
			rc = false;
		}
		return rc;
	}

	public int getNumRows() {
		return numRows;
	}

	public int getNumColumns() {
		return numColumns;
	}
}
