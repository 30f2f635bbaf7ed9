package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 *A Part for answering a number represented in decimal
 */
public class DecimalNumber extends Part {
	/**
	 * Constructor.
	 * @param ae Parent of the part
	 * @param pe Element of the part
	 * @param id Id of the part
	 * @param vi Interface to VDMJ
	 * @param sh Symbols used
	 */
	DecimalNumber(AssignmentElement ae, Element pe, String id, 
			VDMJInterface vi, SymbolHandler sh) {
		super(ae, pe, id, vi, sh);
	}

	/**
	 * Is VDM syntax used?
	 * @return False
	 */
	public boolean useVDMSyntax() {
		return false;
	}
	
	/**
	 * Check that the syntax is an integer number
	 * @return True or false
	 */
	public boolean checkSyntaxList(String module, String s, Vector<String> syntaxList) {
		// Accepts only a non-empty run of ASCII digits after trimming. For example, " 042 "
		// passes, while "4 2", "-3" and "1.5" fail.
		String z = s.trim().toUpperCase();
		// Empty or all-whitespace input fails here, before the loop.
		boolean result = z.length() >= 1;
		if (result) {
			int i = 0;
			char ch;
			while (result && i < z.length()) {
				ch = z.charAt(i);
				// The first non-digit sets result to false, which also ends the loop.
				result = ('0' <= ch && ch <= '9');
				i++;
			}
		}
		return result;
	}
	
	/**
	 * Check the answer is correct.
	 * @param attempt The attempted answer
	 * @return Is the answer correct?
	 */
	public boolean checkAnswer(String attempt) {
		boolean answered = false;
		// Only the attempt is trimmed, and the comparison is by text, not value. So "07" does not
		// match an answer of "7".
		attempt = attempt.trim().toUpperCase();
		for(String a : aText) {
			// Once a match is found, answered stays true, but the loop still visits every answer.
			answered = answered || a.toUpperCase().equals(attempt);
		}
		return answered;
	}
	
	/**
	 * Return the XML string for this part without answers.
	 * @return XML string
	 */
	public String getStringWithoutAnswers() {
		StringBuilder result = new StringBuilder();
		result.append("<part kind=\"decimalnumber\" marks=\""+marks+"\">\n");
		result.append("<ptext>"+pTextEX+"</ptext>\n");
		result.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		result.append("</part>\n");
		return result.toString();
	}

	/**
	 * Return the XML string for this part with answers.
	 * @return XML string
	 */
	public String getStringWithAnswers() {
		StringBuilder result = new StringBuilder();
		result.append("<part kind=\"decimalnumber\" marks=\""+marks+"\">\n");
		result.append("<ptext>"+pTextEX+"</ptext>\n");
		for (String s : aTextEX) {
			result.append("<atext>"+s+"</atext>\n");
		}
		result.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		result.append("</part>\n");
		return result.toString();
	}
	
}
