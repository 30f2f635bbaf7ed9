package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A question part that accepts any syntax and any answer. It writes itself as a freetext part
 * element holding its marks, question text and syntax text; the version with answers adds one
 * atext element per stored answer. Texts are inserted as they are, without escaping.
 */
public class FreeText extends Part
{


	FreeText(AssignmentElement assignmentElement, Element element, String partNumber, VDMJInterface vdmFacade, SymbolHandler symbolHandler)
	{
		super(assignmentElement, element, partNumber, vdmFacade, symbolHandler);
	}
	
	@Override
	public boolean checkSyntaxList(String module, String ans, Vector<String> syntaxList){
		return true;
	}

	@Override
	public boolean checkAnswer(String input){
		return true;
	}

	@Override
	public String getStringWithoutAnswers()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<part kind=\"freetext\" marks=\""+marks+"\">\n");
		sb.append("<ptext>"+pTextEX+"</ptext>\n");
		sb.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		sb.append("</part>\n");
		return sb.toString();
	}

	@Override
	public String getStringWithAnswers()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<part kind=\"freetext\" marks=\""+marks+"\">\n");
		sb.append("<ptext>"+pTextEX+"</ptext>\n");
		
		for(String s : aTextEX)
		{
			sb.append("<atext>"+s+"</atext>\n");
		}
		
		sb.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		sb.append("</part>\n");
		return sb.toString();
	}

}
