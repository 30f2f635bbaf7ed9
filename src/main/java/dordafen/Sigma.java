/*
 * Holds one summation or product question part read from XML. The constructor reads the optional
 * variable, before, lower, upper, summand and after elements and the isproduct attribute, keeping
 * each in raw form and in escaped XML form. The two getString methods write the part back as a
 * part element of kind sigma. One writes only the question text, preamble and syntax hints; the
 * other adds the inherited answer lists.
 */
package dordafen;

import org.w3c.dom.Element;

public class Sigma extends Part
{
	/**
	 * Each value keeps a raw copy for the getters and an escaped-XML copy used only when the part
	 * is written out.
	 */
	Sigma(AssignmentElement myParent,Element thisElement,String partNumber,VDMJInterface myI,SymbolHandler myS)
	{
		super(myParent,thisElement,partNumber,myI,myS);
		
		variable=getOptionalElement(thisElement,"variable");
		variableEX=symbolHandler.xmlToEscapedXml(variable);
		
		before=getOptionalElement(thisElement,"before");
		beforeEX=symbolHandler.xmlToEscapedXml(before);
		
		lower=getOptionalElement(thisElement,"lower");
		lowerEX=symbolHandler.xmlToEscapedXml(lower);
		
		upper=getOptionalElement(thisElement,"upper");
		upperEX=symbolHandler.xmlToEscapedXml(upper);
		
		summand=getOptionalElement(thisElement,"summand");
		summandEX=symbolHandler.xmlToEscapedXml(summand);
		
		after=getOptionalElement(thisElement,"after");
		afterEX=symbolHandler.xmlToEscapedXml(after);
		
		String ip=getOptionalAttribute(thisElement,"isproduct");
		isProduct=trueValue(ip);
		
		// The preamble is kept in three forms: raw, ASCII VDM-SL for evaluation, and escaped XML
		// for output.
		preamble=getOptionalElement(thisElement,"preamble");
		preambleAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(preamble); // AV stands for ASCII VDMSL
		preambleEX=symbolHandler.xmlToEscapedXml(preamble);
	}
	
	@Override
	public String getPText() 
	{
		return pText;
	}

	public boolean getIsProduct()
	{
		return isProduct;
	}
	
	/**
	 * Returns the first answer text, or an empty string when the part has no answers.
	 */
	@Override
	public String getFirstAnswer()
	{
		if (aText.size()>0)
		{
			return aText.firstElement();
		}
		else
		{
			return "";
		}
	}
	
	@Override
	public String getStringWithoutAnswers()
	{
		StringBuilder s=new StringBuilder();
		// isproduct is always written, as "yes" or "no".
		s.append("<part marks=\""+marks+"\" kind=\"sigma\" isproduct=\""+(isProduct?"yes":"no")+"\">\n");
		s.append("<ptext>"+pTextEX+"</ptext>\n");
		s.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String x : syntaxEX)
		{
			s.append("<syntax>"+x+"</syntax>\n");
		}
		s.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		s.append("<variable>"+variableEX+"</variable>\n");
		s.append("<before>"+beforeEX+"</before>\n");
		s.append("<lower>"+lowerEX+"</lower>\n");
		s.append("<upper>"+upperEX+"</upper>\n");
		s.append("<summand>"+summandEX+"</summand>\n");
		s.append("<after>"+afterEX+"</after>\n");
		s.append("</part>\n");
		return s.toString();
	}

	@Override
	public String getStringWithAnswers()
	{
		StringBuilder s=new StringBuilder();
		s.append("<part marks=\""+marks+"\" kind=\"sigma\" isproduct=\""+(isProduct?"yes":"no")+"\">\n");
		s.append("<ptext>"+pTextEX+"</ptext>\n");
		s.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String x : syntaxEX)
		{
			s.append("<syntax>"+x+"</syntax>\n");
		}
		s.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		// Answer elements are written grouped by kind in a fixed order: atext, amark, atextf,
		// atextr, then atextrn.
		for (String x : aTextEX)
		{
			s.append("<atext>"+x+"</atext>\n");
		}
		for (String x : aMarkEX)
		{
			s.append("<amark>"+x+"</amark>\n");
		}
		for (String x : aTextfEX)
		{
			s.append("<atextf>"+x+"</atextf>\n");
		}
		for (String x : aTextrEX)
		{
			s.append("<atextr>"+x+"</atextr>\n");
		}
		for (String x : aTextrnEX)
		{
			s.append("<atextrn>"+x+"</atextrn>\n");
		}
		s.append("<before>"+beforeEX+"</before>\n");
		s.append("<variable>"+variableEX+"</variable>\n");
		s.append("<lower>"+lowerEX+"</lower>\n");
		s.append("<upper>"+upperEX+"</upper>\n");
		s.append("<summand>"+summandEX+"</summand>\n");
		s.append("<after>"+afterEX+"</after>\n");
		s.append("</part>\n");
		return s.toString();
	}

	public String getLower()
	{
		return lower;
	}
	
	public String getUpper()
	{
		return upper;
	}
	
	public String getSummand()
	{
		return summand;
	}
	
	public String getVariable()
	{
		return variable;
	}
	
	public String getBefore()
	{
		return before;
	}
	
	public String getAfter()
	{
		return after;
	}
	
	String preamble;
	Question parentQuestion;
	String before;
	String variable;
	String lower;
	String upper;
	String summand;
	String after;
	String beforeEX;
	String variableEX;
	String lowerEX;
	String upperEX;
	String summandEX;
	String afterEX;

	/**
	 * Stays false unless trueValue returns true for the isproduct attribute.
	 */
	boolean isProduct=false;
}
