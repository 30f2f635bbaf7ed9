/*
 * Common base for every node of an assignment tree. It holds the number, marks and flags, a link
 * to the parent, and the VDMJ interface, symbol handler and shared Config that subclasses use.
 * Every constructor chain reaches the no-argument constructor, so Config is fetched first; the
 * child constructor then records number and parent, copies assessed and practice from the parent,
 * and reads marks. Helper methods read optional attributes and elements from DOM elements and turn
 * text into booleans and integers, and subclasses override the answer, syntax and serialisation
 * methods.
 */
package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import lorlalia.Config;

/**
 * Abstract class for any element of an assignment.
 */
public abstract class AssignmentElement 
{
	String number;
	/**
	 * -1 means no marks attribute was given; see the child constructor.
	 */
	int marks;
	boolean assessed;
	boolean practice;
	boolean resubmit;
	/**
	 * Only assessed and practice are copied from a parent by the constructors here; these practice
	 * flags are read by Assignment's constructor.
	 */
	boolean sigmaPractice;
	boolean relationPractice;
	boolean primesPractice; 
	boolean basesPractice;
	boolean matrixPractice;
	boolean graphPractice;
	boolean statisticsPractice;
	
	AssignmentElement parent;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	Config config;
	
	public AssignmentElement(Element anElement, VDMJInterface vdmji, SymbolHandler symbolHandler)
	{
		this();
		this.vdmjInterface = vdmji;
		this.symbolHandler = symbolHandler;
	}
	
	public AssignmentElement(AssignmentElement parent, Element anElement, String n, VDMJInterface vdmji, SymbolHandler symbolHandler)
	{
		this(anElement, vdmji, symbolHandler);
		number = n;
		this.parent = parent;
		this.assessed = parent.getAssessed();
		this.practice = parent.getPractice(); 
		String marksString = getOptionalAttribute(anElement, "marks");
		// if there's a marks attribute
		if (marksString != null && !marksString.equals(""))
		{
			// A non-numeric marks value makes parseInt throw NumberFormatException out of the
			// constructor.
			marks = Integer.parseInt(marksString);
		}
		else
		{
			// signifies that it is not set
			marks = -1;
		}
	}
	
	public AssignmentElement() 
	{
		config = Directory.getDirectory().getConfig();
	}

	/**
	 * @param aString
	 * @return true if aString looks like "yes", "Yes", "YES", "true", "True", or "TRUE",
	 * else return false.
	 */
	boolean trueValue(String aString) 
	{
		return aString.equals("yes") || 
		aString.equals("Yes") || 
		aString.equals("YES") ||
		aString.equals("true") || 
		aString.equals("True") ||
		aString.equals("TRUE");
	}

	/**
	 * Not meant to be called on this class; prints a message and exits the program.
	 */
	public boolean isWFF(String startString, ErrorDisplayer allocatedErrorDisplayer, String preString) {
		System.out.println("Should not be called");
		System.exit(0);
		return true;
	}

	/**
	 * Returns defaultValue when parsing fails for any reason, including null, "" or "12a";
	 * intValue("40", 0) gives 40.
	 */
	int intValue(String string, int defaultValue) {
		int value = defaultValue;
		try {
			value = Integer.parseInt(string);
		} catch (Exception e) {
		}
		return value;
	}
	
	public boolean getMatrixAnswer()
	{
		return matrixAnswer;
	}

	/**
	 * Check the syntax of an answer entered in an input box.
	 * @return false by default; subclasses override this.
	 */
	public boolean checkSyntaxList(String module, String ans, Vector<String> syntaxList) 
	{
		return false;
	}
	
	public boolean useVDMSyntax()
	{
		return true;
	}
	
	public String getNumber() 
	{
		return number;
	}
	
	public int getMarks()
	{
		return marks;
	}
	
	/**
	 * Fills a template: %1 becomes the answer and %2 its upper-case form, so "Got %1/%2" with "ab"
	 * gives "Got ab/AB".
	 */
	String replaceAnswerIn(String result, String answer)
	{
		return result.replace("%1", answer).replace("%2", answer.toUpperCase());
	}
	
	/**
	 * Searches all descendants, not only direct children, and gives the text of the first match in
	 * document order, or "" if none matches.
	 */
	public String getOptionalElement(Element e, String elementName)
	{
		String result = "";
		NodeList nList = e.getElementsByTagName(elementName);
		if (nList.getLength() > 0)
		{
			result = nList.item(0).getTextContent();
		}
		return result;
	}

	/**
	 * DOM getAttribute returns an empty string, not null, for an absent attribute.
	 */
	public String getOptionalAttribute(Element e, String attributeName)
	{
		return e.getAttribute(attributeName);
	}

	/**
	 * Collects every matching descendant's text in document order; the vector is empty when none
	 * match.
	 */
	public Vector<String> getElements(Element e, String elementName)
	{
		Vector<String> result = new Vector<String>();
		NodeList nList = e.getElementsByTagName(elementName);
		for (int i=0; i < nList.getLength(); i++)
		{
			result.add(nList.item(i).getTextContent());
		}
		return result;
	}

	
	public boolean getAssessed()
	{
		return assessed;
	}
	
	public boolean getPractice()
	{
		return practice;
	}
	
	public boolean getSigmaPractice()
	{
		return sigmaPractice;
	}
	
	public boolean getPrimesPractice()
	{
		return primesPractice;
	}
	
	public boolean getBasesPractice()
	{
		return basesPractice;
	}
	
	public boolean getRelationPractice()
	{
		return relationPractice;
	}
	
	public boolean getMatrixPractice()
	{
		return matrixPractice;
	}

	public boolean getGraphPractice() {
		return graphPractice;
	}
	
	public boolean getStatisticsPractice() {
		return statisticsPractice;
	}
	
	public abstract String getStringWithoutAnswers(); 
	
	public abstract String getStringWithAnswers(); 
	
	/**
	 * Consumes the next answer from the shared list and scores it with the subclass's string
	 * version, so elements must be asked in the same order the answers were queued.
	 */
	public int getAssessedMarks(AnswerList answerList)
	{
		return getAssessedMarks(answerList.getNext());
	}

	public abstract int getAssessedMarks(String answer);
	
	public boolean checkAnswer(String answer)
	{
		return false;
	}
	
	public boolean getResubmit()
	{
		return resubmit;
	}
	
	public int getPartialMarks()
	{
		return 0;
	}
	
	/**
	 * Initialised false; no code in this class changes it.
	 */
	boolean matrixAnswer = false;
}
