/*
 * Part for answers written as binary literals. Syntax requires a 0b or 0B prefix followed by only
 * 0s and 1s. Marking compares the trimmed answer with each accepted answer, ignoring case. The two
 * serialisers write a binarynumber part with or without its atext answers.
 */
package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;

public class BinaryNumber extends Part 
{
	BinaryNumber(AssignmentElement parent, Element pElement, String n , VDMJInterface vdmji, SymbolHandler symbolHandler)
	{
		super(parent, pElement, n, vdmji, symbolHandler);
	}
	
	public boolean useVDMSyntax()
	{
		return false;
	}
	
	/**
	 * The minimum length of 3 rejects a bare "0b"; for example " 0b101 " passes after trimming,
	 * while "0b12" fails at the '2', where the loop stops.
	 */
	public boolean checkSyntaxList(String module, String ans, Vector<String> syntaxList)
	{
		String binaryNumber = ans.trim();
		char ch;
		boolean result = binaryNumber.length() >= 3 && binaryNumber.substring(0,2).toUpperCase().equals("0B");
		for (int i=2; result && i < binaryNumber.length(); i++)
		{
			ch = binaryNumber.charAt(i);
			result = ch == '0' || ch == '1';
		}
		return result;
	}
	
	/**
	 * Check whether a student's answer matches the supplied answer (after removing redundant 
	 * white space characters).
	 * @param s - student's answer
	 * @return true or false
	 */
	public boolean checkAnswer(String s) 
	{
		boolean result = false;
		s = s.trim().toUpperCase();
		for (String answerText: aText)
		{
			result = result || answerText.toUpperCase().equals(s);
		}
		return result ;
	}
	
	/**
	 * Omits the atext elements, so the output holds the question but none of the accepted answers.
	 */
	public String getStringWithoutAnswers() 
	{
		StringBuilder binaryNumberString = new StringBuilder();
		binaryNumberString.append("<part kind=\"binarynumber\" marks=\"" + marks + "\">\n");
		binaryNumberString.append("<ptext>" + pTextEX + "</ptext>\n");
		binaryNumberString.append("<syntaxtext>" + syntaxTextEX + "</syntaxtext>\n");
		binaryNumberString.append("</part>\n");
		return binaryNumberString.toString();
	}

	public String getStringWithAnswers() 
	{
		StringBuilder binaryNumberString = new StringBuilder();
		binaryNumberString.append("<part kind=\"binarynumber\" marks=\"" + marks + "\">\n");
		binaryNumberString.append("<ptext>" + pTextEX + "</ptext>\n");
		for (String s: aTextEX)
		{
			binaryNumberString.append("<atext>" + s + "</atext>\n");
		}
		binaryNumberString.append("<syntaxtext>" + syntaxTextEX + "</syntaxtext>\n");
		binaryNumberString.append("</part>\n");
		return binaryNumberString.toString();
	}
}
