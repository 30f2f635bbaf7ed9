package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A hexadecimal number answer, marked as BinaryNumber marks its answers.
 */
public class HexNumber extends BinaryNumber
{
	HexNumber(AssignmentElement parent, Element pElement, String n , VDMJInterface vdmji, SymbolHandler symbolHandler)
	{
		super(parent, pElement, n, vdmji, symbolHandler);
	}

	/**
	 * After trimming, requires "0x" or "0X" followed by at least one hexadecimal digit.
	 */
	public boolean checkSyntaxList(String module, String ans, Vector<String> syntaxList)
	{
		return ans.trim().matches("0[xX][0-9a-fA-F]+");
	}

	public String getStringWithoutAnswers()
	{
		return super.getStringWithoutAnswers().replaceFirst("binarynumber", "hexnumber");
	}

	public String getStringWithAnswers()
	{
		return super.getStringWithAnswers().replaceFirst("binarynumber", "hexnumber");
	}
}
