/*
 * Represents a part whose answer is a summation or product entered as six colon-separated fields:
 * prefix, variable, lower limit, upper limit, summand expression and divisor. The constructor
 * reads the question text, preamble, syntax hints and the answer lists atext, atextf, atextr and
 * atextrn, keeping each in raw form, as ASCII VDM-SL and as escaped XML, and compiles the two
 * regex lists. isWFF checks the fields before marking. checkAnswer turns them into a VDM-SL
 * sequence reduction, substitutes it into each atextf template and asks VDMJ to evaluate the
 * result.
 */
package dordafen;

import java.util.Vector;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class SigmaAnswer extends Part
{
	SigmaAnswer(AssignmentElement myParent,Element thisElement,String partNumber,VDMJInterface myI,SymbolHandler myS)
	{
		super(myParent,thisElement,partNumber,myI,myS);
		
		pText=getOptionalElement(thisElement,"ptext");
		pTextEX=symbolHandler.xmlToEscapedXml(pText);
		
		preamble=getOptionalElement(thisElement,"preamble");
		preambleAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(preamble); // AV stands for ASCII VDMSL
		preambleEX=symbolHandler.xmlToEscapedXml(preamble);

		syntaxText=getOptionalElement(thisElement,"syntaxtext");
		syntax=getElements(thisElement,"syntax");
		syntaxEX=symbolHandler.xmlToEscapedXmlVector(syntax);
		syntaxTextEX=symbolHandler.xmlToEscapedXml(syntaxText);
		syntaxAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(syntax);

		aText=getElements(thisElement,"atext");
		aTextAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aText);
		aTextEX=symbolHandler.xmlToEscapedXmlVector(aText);

		aTextf=getElements(thisElement,"atextf"); // templates into which the student's answer is substituted
		aTextfAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextf);
		aTextfEX=symbolHandler.xmlToEscapedXmlVector(aTextf);

		aTextr=getElements(thisElement,"atextr");
		aTextrAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextr);
		aTextrEX=symbolHandler.xmlToEscapedXmlVector(aTextr);

		aTextrn=getElements(thisElement,"atextrn");
		aTextrnAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextrn);
		aTextrnEX=symbolHandler.xmlToEscapedXmlVector(aTextrn);

		patterns=new Vector<Pattern>();
		
		for (String s : aTextrAV)
		{
			// Pattern.COMMENTS makes the regex ignore whitespace and treat # as the start of a
			// comment. A malformed pattern throws PatternSyntaxException here, during
			// construction.
			patterns.add(Pattern.compile(s,Pattern.COMMENTS));
		}

		npatterns=new Vector<Pattern>();
		
		for (String s : aTextrnAV)
		{
			npatterns.add(Pattern.compile(s,Pattern.COMMENTS));
		}

		String ip=getOptionalAttribute(thisElement,"isproduct");;
		isProduct=trueValue(ip);
	}

	@Override
	public String getPText() 
	{
		return pText;
	}

	@Override
	public String getPreamble()
	{
		return preamble;
	}

	@Override
	public Vector<String> getSyntax()
	{
		return syntax;
	}

	@Override
	public String getPreambleAV()
	{
		return preambleAV;
	}

	@Override
	public Vector<String> getSyntaxAV()
	{
		return syntaxAV;
	}

	@Override
	public Vector<String> getATextAV()
	{
		return aTextAV;
	}
	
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
	public Vector<String> getATextfAV()
	{
		return aTextfAV;
	}
	
	@Override
	public Vector<String> getAText()
	{
		return aText;
	}

	@Override
	public Vector<String> getATextf()
	{
		return aTextf;
	}
	
	@Override
	public String getStringWithoutAnswers()
	{
		StringBuilder s=new StringBuilder();
		// isproduct is written only when true, so a plain sum part has no such attribute.
		String p=isProduct?" isproduct=\"Yes\"":"";
		s.append("<part marks=\""+marks+"\" kind=\"sigmaanswer\""+p+">\n");
		s.append("<ptext>"+pTextEX+"</ptext>\n");
		s.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String x : syntaxEX)
		{
			s.append("<syntax>"+x+"</syntax>\n");
		}
		s.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		s.append("</part>\n");
		return s.toString();
	}

	@Override
	public String getSyntaxText()
	{
		return syntaxText;
	}
	
	@Override
	public String getStringWithAnswers()
	{
		StringBuilder s=new StringBuilder();
		String p=isProduct?" isproduct=\"Yes\"":"";
		s.append("<part marks=\""+marks+"\" kind=\"sigmaanswer\""+p+">\n");
		s.append("<ptext>"+pTextEX+"</ptext>\n");
		s.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String x : syntaxEX)
		{
			s.append("<syntax>"+x+"</syntax>\n");
		}
		s.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		for (String x : aTextEX)
		{
			s.append("<atext>"+x+"</atext>\n");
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
		s.append("</part>\n");
		return s.toString();
	}
	
	@Override
	public int getAssessedMarks(String answer) 
	{
		return 0;
	}

	/**
	 * An empty exprs always gives true. Otherwise the result becomes true once any expression's
	 * VDMJ class name equals the answer's.
	 */
	@Override
	public boolean checkSyntaxList(String moduleText,String expressionAnswer,Vector<String> exprs)
	// returns true if expressionAnswer matches one of the elements of exprs
	// returns false if none of them match, or if expressionAnswer is not syntactically correct
	{
		boolean result=false;
		if (exprs.isEmpty()) {result=true;}

		for (String expr : exprs)
		{
			if (vdmjInterface.className(moduleText,expressionAnswer).equals(vdmjInterface.className(moduleText,expr)))
			{
				result=true;
			}
		}

		return result;
	}

	/**
	 * Accepts a non-empty name whose first character is a letter and whose other characters are
	 * letters or digits, so "n2" passes while "2n" and "n_2" fail. Character.isLetter accepts
	 * non-ASCII letters too.
	 */
	boolean validVariable(String v)
	{
		boolean result=true;
		
		if (v.equals("")) {return false;}
		
		if (!Character.isLetter(v.charAt(0))) {return false;}
		
		for (int i=0;result && i<v.length();i++)
		{
			result=Character.isDigit(v.charAt(i))||Character.isLetter(v.charAt(i));
		}
		
		return result;
	}

	public boolean isWFF(String expression,DordaFenGUI dordaFenGUI)
	{
		// The expression is in this form:
		// prefix:variable:minf:maxf:expr:divisor
		// where the divisor may be empty
		
		String[] p=expression.split(":");
		
		// Fewer than six fields fails without setting any error message, and fields past the sixth
		// are ignored.
		if (p.length<6)
		{
			return false;
		}
		
		String prefix=p[0];
		String variable=p[1];
		String minf=p[2];
		String maxf=p[3];
		String apply=p[4];
		String divisor=p[5];
		
		// Checks stop at the first invalid field and show its message. The prefix and divisor are
		// never checked.
		if (!validVariable(variable)) {dordaFenGUI.setError("variable <"+variable+"> should start with a letter and only contain letters and digits");return false;}
		if (minf.equals("")) {dordaFenGUI.setError("Lower limit must not be empty");return false;}
		if (maxf.equals("")) {dordaFenGUI.setError("Upper limit must not be empty");return false;}
		if (apply.equals("")) {dordaFenGUI.setError("Expression must not be empty");return false;}
		
		dordaFenGUI.clearError();
		return true;
	}

	@Override
	public boolean checkAnswer(String expression)
	{
		boolean result=false;

		// Create a seqReduce function in VDM-SL

		// The expression is in this form:
		// prefix:variable:minf:maxf:expr:divisor
		// where the divisor may be empty
		
		String p[]=expression.split(":");
		
		if (p.length<6)
		{
			return false;
		}
		
		String prefix=p[0];
		String variable=p[1];
		String minf=p[2];
		String maxf=p[3];
		String apply=p[4];
		String divisor=p[5];
		
		// Builds a VDM-SL sequence comprehension over the limits. For example, variable i, limits
		// 1 and 3 and summand i*i give "[i*i| i in set {1,...,3}]".
		String summand="["+symbolHandler.unicodeToASCIIVDMSL(apply)+"| "+variable+" in set {"+minf+",...,"+maxf+"}]";
		
		// parent must be a Question here, because the module text comes from it.
		String moduleAV=((Question)parent).getModuleAV();
		
		// seqReduce folds the sequence with + starting from 0, or with * starting from 1 when
		// isProduct is set. The example above gives 1+4+9 = 14 for a sum or 1*4*9 = 36 for a
		// product. realClose is true when r1 and r2 differ by less than one hundredth of r1.
		String seqReduce="seqReduce: seq of real -> real\n"+"seqReduce(s) == if s = [] then "+(isProduct?"1":"0")+" else hd s "+(isProduct?"*":"+")+" seqReduce (tl s);";
		String realClose="realClose: real * real -> bool\nrealClose(r1,r2) == abs(r1-r2) < r1/100;";
		String moduleStuff=moduleAV+" functions\n"+seqReduce+realClose;
		
		// A non-empty divisor d becomes "/(d)", which divides the whole reduction.
		if (!divisor.equals(""))
		{
			divisor="/("+divisor+")";
		}
		
		int i=0;
		
		// Templates are tried in order, and the loop stops at the first one whose evaluation
		// returns exactly "true".
		while (i<aTextf.size() && !result)
		{
			String template=aTextfAV.get(i);
			
			// The student's answer in the template is replaced by the prefix, the seqReduce call
			// and the divisor.
			String realTemplate=replaceAnswerIn(template,"("+prefix+"seqReduce("+summand+") )"+divisor);

			String result1=vdmjInterface.evaluate(moduleStuff,preambleAV+"("+realTemplate+")");
			if (Directory.getDirectory().getConfig().getDebug())
			{
				// In debug mode the full evaluated text and its result are printed to standard
				// output.
				System.out.println(moduleStuff+preambleAV+realTemplate+result1);
			}
			if (result1.equals("true"))
			{
				result=true;
			}
			
			i++;
		}
		return result;
	}
	
	public boolean getIsProduct()
	{
		return isProduct;
	}
	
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
	
	boolean isProduct=false;
}
