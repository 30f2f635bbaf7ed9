package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *A Part whose answer is a drawn graph
 */
public class DrawGraph extends Part {

	String preamble;
	String syntax;
	String expression;
	String expressionEX;
	Question parentQuestion;
	String lower, upper, summand;
	String lowerEX, upperEX, summandEX;
	/** Table specification (if a table exists). */
	public Table table;
	/** String representation of the Sorted Tree */
	public String sortedTreeString;
	/** If true, check for the same sorted tree */
	public boolean isSortedTree;
	
	/**
	 * Constructor.
	 * @param ae Parent of the part
	 * @param pe Element of the part
	 * @param id Id of the part
	 * @param vi Interface to VDMJ
	 * @param sh Symbols used
	 */
	DrawGraph(AssignmentElement ae, Element pe, String id, 
			VDMJInterface vi, SymbolHandler sh) {
		super(ae, pe, id, vi, sh);

		pText = getOptionalElement(pe,"ptext");
		pTextEX = symbolHandler.xmlToEscapedXml(pText);
		
		table = null;
		// Only the first table element is used. Any later ones are ignored.
		NodeList tnl = pe.getElementsByTagName("table");
		if(tnl.getLength() > 0) {
			table = new Table((Element)tnl.item(0));
		}
				
		aText = getElements(pe,"atext");
		
		// The AV forms are used when checking answers, and the EX forms when writing XML.
		aTextAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aText);
		aTextEX = symbolHandler.xmlToEscapedXmlVector(aText);
		
		preamble = getOptionalElement(pe,"preamble");
		
		preambleAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(preamble);
		preambleEX = symbolHandler.xmlToEscapedXml(preamble);
		
		panels = new Vector<PanelPart>();
		panelNodeList = pe.getElementsByTagName("panel");
		
		// A panel whose kind matches none of the branches is skipped. The "operator" test is a
		// separate if, but no kind can match two branches, so no panel is added twice.
		for(int i=0; i< panelNodeList.getLength(); i++) {
			Element ele = (Element) panelNodeList.item(i);
			String kind = getOptionalAttribute(ele,"kind");
			if(kind.equals("operator")) {
				String opStr = getOptionalAttribute(ele,"opstring");
				OperatorPanelPart op = new OperatorPanelPart(opStr);
				panels.add(op);				
			}
			if (kind.equals("scalar")){
				String data = getOptionalAttribute(ele,"data");
				ScalarPanelPart sp = new ScalarPanelPart(data);
				panels.add(sp);
			}
			else if(kind.equals("matrix")){
				String data = getOptionalAttribute(ele,"data");
				MatrixPanelPart mp = new MatrixPanelPart(data);
				panels.add(mp);
			} else if(kind.equals("graph")) {
				String data = getOptionalAttribute(ele,"data");
				GraphPanelPart gp = new GraphPanelPart(data);
				panels.add(gp);
				// Set only while still null, so the first graph panel wins over later ones.
				if (firstGraph == null) {
					firstGraph = new Graph(gp.getData()); // the first graph panel sets this
				}	
			} else if(kind.equals("table")) {
				String data = getOptionalAttribute(ele,"data");
				TablePanelPart tp = new TablePanelPart(data);
				panels.add(tp);
			}
		}
		
		isSortedTree = trueValue(getOptionalAttribute(pe,"sortedtree"));

	}
	
	/**
	 * Return the question element text.
	 * Note: in this derived class there is no qtext so we get the ptext. 
	 * Note. Defined in {@link Part}.
	 * @return ptext string
	 */
	public String getPText() {
		return pText;	
	}
	
	/**
	 * Check the answer is correct.
	 * @param attempt The attempted answer (as a String).
	 * @return Is the answer correct?
	 */
	public boolean checkAnswer(String attempt) {
		boolean answered = false;
		// Reset on every call so a previous attempt's marks never carry over.
		partialMarks = 0;
		String genCode = "";
		// The parent must be a Question, or the cast throws.
		String modCode = ((Question)parent).getModuleAV();
		// create a graph for the attempt
		Graph answerGraph = new Graph(attempt);
		// foreach answer in the answer list
		for (int i=0; i < aText.size() && !answered; i++) {
			// Indexes aTextAV by aText's size, so both lists must have the same length.
			String a = aTextAV.get(i);
			// create a graph for this answer
			Graph expectedGraph = new Graph(a);
			// check the graphs match
			if(expectedGraph.correspondsTo(answerGraph)) { // check that the graph representations match
				answered = true;
				// Integer division, so 5 marks give 2 partial marks. This is awarded as soon as
				// the graph structure matches.
				partialMarks = marks / 2;
			}
			if(answered && isSortedTree) { // and check the sorted trees match
				// A sorted-tree mismatch turns answered back to false and the loop moves on to the
				// next answer. The half marks already set are kept.
				answered = expectedGraph.sameSortedTree(answerGraph);
			}
		}
		return answered;		
	}
	
	/**
	 * The first answer
	 * @return first of the answers, or an empty string
	 */
	public String getFirstAnswer() {
		// An empty answer list yields "" rather than an exception.
		if (aText.size() > 0)
			return aText.firstElement();
		else
			return "";
	}
	
	/**
	 * Return the XML string for this part without answers.
	 * @return XML string
	 */
	public String getStringWithoutAnswers() {
		StringBuilder result = new StringBuilder();
		// The sortedtree attribute is written as yes or no, matching what the constructor reads
		// back with trueValue.
		result.append("<part marks=\""+marks+"\" kind=\"drawgraph\" sortedtree=\""+(isSortedTree?"yes":"no")+"\">\n");	
		result.append("<ptext>"+pTextEX+"</ptext>\n");

		for (PanelPart pp : panels) {
			result.append(pp.getXML());
		}
			if (table!=null)
				result.append(table.toXML());
		result.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String s : syntaxEX) result.append("<syntax>"+s+"</syntax>\n");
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
		// Same layout as the version without answers, with the atext elements added after
		// syntaxtext.
		result.append("<part marks=\"" + marks + "\" kind=\"drawgraph\" sortedtree=\"" + (isSortedTree ? "yes" : "no") +  "\">\n");
		result.append("<ptext>"+pTextEX+"</ptext>\n");
		for (PanelPart pp : panels) {
			result.append(pp.getXML());
		}
		if (table != null) {
			result.append(table.toXML());
		}
		result.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String s : syntaxEX) result.append("<syntax>"+s+"</syntax>\n");
		result.append("<syntaxtext>" + syntaxTextEX + "</syntaxtext>\n");
		for (String s: aTextEX) {
			result.append("<atext>" + s + "</atext>\n");
		}
		
		result.append("</part>\n");
		return result.toString();
	}

	/**
	 * Returns the lower value.
	 * @return lower value
	 */
	public String getLower() {
		return lower;
	}

	/**
	 * Returns the upper value.
	 * @return upper value
	 */
	public String getUpper() {
		return upper;
	}

	/**
	 * Returns the summand.
	 * @return summand
	 */
	public String getSummand() {
		return summand;
	}
	
}
