/*
 * Reads one question part from its XML element and checks student answers to it. Each answer or
 * syntax text is kept in three forms: raw, escaped by xmlToEscapedXml for output, and converted by
 * escapedASCIIVDMSLToASCIIVDMSL for the VDMJ interface. The constructor also builds the display
 * panels, the graphs and the regex filters. isWFF decides whether an answer is acceptable to
 * grade, and checkAnswer grades it through VDMJ evaluation, then the regex filters, a
 * duplicate-set check and amark partial marks. partialMarks is state set by checkAnswer, so
 * getPartialMarks is only meaningful after a checkAnswer call.
 */
package dordafen;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Part extends AssignmentElement {

	// XML form of the data
	String pText;
	/**
	 * Raw preamble; its converted form is put in front of every expression that checkAnswer
	 * evaluates.
	 */
	String preamble;
	Vector<String> syntax;
	String syntaxText;
	/**
	 * isWFF and checkAnswer loop over the raw vector's size but read the matching AV vector, so
	 * the two are expected to have equal length.
	 */
	Vector<String> aText;
	Vector<String> aTextf;
	Vector<String> aTextr;
	Vector<String> aTextrn;
	Vector<String> aMark;

	String pTextEX;
	String preambleEX;
	String preambleAV;
	String syntaxTextEX;
	Vector<String> syntaxEX;
	Vector<String> aTextEX;
	Vector<String> aTextfEX;
	Vector<String> aTextrEX;
	Vector<String> aTextrnEX;
	Vector<String> aMarkEX;

	Vector<String> aTextAV;
	Vector<String> aTextfAV;
	Vector<String> aTextrAV;
	Vector<String> aTextrnAV;
	Vector<String> aMarkAV;
	Vector<String> syntaxAV;



	/**
	 * Reset to 0 at the start of every checkAnswer and set from the first amark expression that
	 * evaluates to a non-zero integer.
	 */
	int partialMarks = 0;


	/**
	 * Each entry is compiled from one aTextrAV text with spaces removed; a correct answer must
	 * match every one.
	 */
	Vector<Pattern> patterns;
	/**
	 * Each entry is compiled from one aTextrnAV text; an answer matching any one is marked wrong.
	 */
	Vector<Pattern> npatterns;

	/**
	 * One Graph per graph element, in document order, at the same index as its text in graphDefs.
	 */
	public Vector<Graph>graphs;

	public Vector<String> graphDefs; // XML definitions of the graphs

	public Vector<PanelPart> panels;

	public Graph getFirstGraph() {
		return firstGraph;
	}

	/**
	 * Built from the data of the first panel whose kind is "graph"; stays null if there is no such
	 * panel.
	 */
	Graph firstGraph=null;

	/**
	 * Stays 0 when the numgraphcolumns attribute is empty or not an integer.
	 */
	int numGraphColumns = 0;

	/**
	 * Kept after construction because readMatrixAreaElements reads it later.
	 */
	Element element;

	DummyErrorDisplayer dummyErrorDisplayer = new DummyErrorDisplayer();

	NodeList panelNodeList;


	Part(AssignmentElement theParent, Element part, String partNumber,
			VDMJInterface theVDMJInterface,
			SymbolHandler theSymbolHandler) {
		super(theParent,part,partNumber,theVDMJInterface,theSymbolHandler);

		element = part;

		String numGraphColumnsString;

		// Get information from XML
		pText = getOptionalElement(element,"ptext");
		pTextEX = symbolHandler.xmlToEscapedXml(pText);
		// Case-sensitive exact match, so only the value "matrix" turns matrix answers on.
		matrixAnswer = getOptionalAttribute(element,"answerkind").equals("matrix") ? true : false;

		preamble = getOptionalElement(element,"preamble");
		preambleAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(preamble);
		preambleEX = symbolHandler.xmlToEscapedXml(preamble);

		syntaxText = getOptionalElement(element,"syntaxtext");
		syntax =  getElements(element,"syntax");
		syntaxEX = symbolHandler.xmlToEscapedXmlVector(syntax);
		syntaxTextEX = symbolHandler.xmlToEscapedXml(syntaxText);

		syntaxAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(syntax);

		aText = getElements(element,"atext");
		aTextAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aText);
		aTextEX = symbolHandler.xmlToEscapedXmlVector(aText);

		aMark = getElements(element,"amark");
		aMarkAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aMark);
		aMarkEX = symbolHandler.xmlToEscapedXmlVector(aMark);

		aTextf = getElements(element,"atextf");
		aTextfAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextf);
		aTextfEX = symbolHandler.xmlToEscapedXmlVector(aTextf);

		aTextr = getElements(element,"atextr");
		aTextrAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextr);
		aTextrEX = symbolHandler.xmlToEscapedXmlVector(aTextr);

		aTextrn = getElements(element,"atextrn");
		aTextrnAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextrn);
		aTextrnEX = symbolHandler.xmlToEscapedXmlVector(aTextrn);


		panels = new Vector<PanelPart>();



		// getElementsByTagName returns all descendant panel elements in document order, not only
		// direct children.
		panelNodeList = element.getElementsByTagName("panel");

		for(int panel=0;panel<panelNodeList.getLength();++panel) {
			Element thePanel = (Element) panelNodeList.item(panel);
			String kind = getOptionalAttribute(thePanel,"kind");

			// A panel whose kind matches none of these tests adds nothing to panels.
			if(kind.equals("operator")) {
				String opstring = getOptionalAttribute(thePanel,"opstring");
				OperatorPanelPart operatorPanelPart = new OperatorPanelPart(opstring);
				panels.add(operatorPanelPart);
			}

			if(kind.equals("scalar")) {
				String data = getOptionalAttribute(thePanel,"data");
				ScalarPanelPart scalarPanelPart = new ScalarPanelPart(data);
				panels.add(scalarPanelPart);
			}
			else if(kind.equals("matrix")) {
				String data = getOptionalAttribute(thePanel,"data");
				MatrixPanelPart panelPart = new MatrixPanelPart(data);
				panels.add(panelPart);
			}
			else if(kind.equals("graph")) {
				String data = getOptionalAttribute(thePanel,"data");
				GraphPanelPart graphPanelPart = new GraphPanelPart(data);
				panels.add(graphPanelPart);
				// Only the first graph panel sets firstGraph; any later ones only add a panel.
				if(firstGraph == null) {
					firstGraph = new Graph(graphPanelPart.getData());
				}
			}
			else if(kind.equals("table")) {
				String data = getOptionalAttribute(thePanel,"data");
				TablePanelPart tablePanelPart= new TablePanelPart(data);
				panels.add(tablePanelPart);
			}
		}

		// For example, "3" gives 3 columns, while "three" makes parseInt throw, the exception is
		// swallowed and the count stays 0.
		numGraphColumnsString = getOptionalAttribute(element,"numgraphcolumns");
		if(!"".equals(numGraphColumnsString)) {
			try {
				numGraphColumns = Integer.parseInt(numGraphColumnsString);
			}
			catch (Exception e) {}
		}

		patterns = new Vector<Pattern>();

		Iterator<String> iter = aTextrAV.iterator();
		while(iter.hasNext()) {
			String s = iter.next();
			// Spaces are stripped here and from the answer in checkAnswer. Pattern.COMMENTS also
			// makes the regex ignore other whitespace and treat # up to the end of the line as a
			// comment.
			patterns.add(Pattern.compile(s.replace(" ",""),Pattern.COMMENTS));
		}
		npatterns = new Vector<Pattern>();
	    iter = aTextrnAV.iterator();
		while(iter.hasNext()) {
			String s = iter.next();
			npatterns.add(Pattern.compile(s.replace(" ",""),Pattern.COMMENTS));
		}


		//====================================================
		//
		// Graphs
		//
		//====================================================

		NodeList xmlgraphs = element.getElementsByTagName("graph");
		graphs = new Vector<Graph>();
		graphDefs = new Vector<String>();

		// For each graph element, this builds a Graph and a normalised XML string that holds only
		// the fields read here.
		if(xmlgraphs.getLength()>0) {
			for(int i=0;i<xmlgraphs.getLength();++i) {
				String gt = "";
				String wd = "";
				String ht = "";
				Element graph = (Element) xmlgraphs.item(i);

				String gtext = getOptionalElement(graph,"gtext");
				// gtext is always written, even when empty, but gtitle is written only when
				// non-empty.
				gt += "<gtext>" + gtext + "</gtext>";

				Graph gr = new Graph(gtext);

				String gtitle = getOptionalElement(graph,"gtitle");
				gr.setTitle(gtitle);
				if(!"".equals(gtitle)) {
					gt += "<gtitle>" + gtitle + "</gtitle>";
				}

				String width = getOptionalAttribute(graph,"width");
				if(!width.equals("")) {
					// A width that is not an integer throws NumberFormatException out of the
					// constructor; height below behaves the same way.
					gr.setWidth(Integer.parseInt(width));
					wd = " width=\"" + width + "\"";
				}

				String height = getOptionalAttribute(graph,"height");
				if(!height.equals("")) {
					gr.setHeight(Integer.parseInt(height));
					ht = " height=\"" + height + "\"";
				}

				// With width "300", no height and gtext "x", this gives <graph
				// width="300"><gtext>x</gtext></graph>.
				String s = "<graph" + wd + ht +">" + gt + "</graph>";
				graphDefs.add(s);

				graphs.add(gr);

			}

		}

	}

	/**
	 * Builds one MatrixInfo for each matrixareaelement of kind "matrix", searching all descendants
	 * of the part. numrows and numcolumns must parse as integers or parseInt throws, and the
	 * element's whole text content is passed on unchanged.
	 */
	Vector<MatrixAreaElement> readMatrixAreaElements() {
		Vector ans = new Vector();

		NodeList eles = element.getElementsByTagName("matrixareaelement");
		for(int i=0;i<eles.getLength();++i) {
			Element ele = (Element)eles.item(i);
			if("matrix".equals(getOptionalAttribute(ele,"kind"))) {
				int nr = Integer.parseInt(getOptionalAttribute(ele,"numrows"));
				int nc = Integer.parseInt(getOptionalAttribute(ele,"numcolumns"));
				String s = ele.getTextContent();
				ans.add(new MatrixInfo(nr,nc,s));

			}

		}

		return(ans);
	}

	@Override
	public boolean getMatrixAnswer() {
		return(matrixAnswer);
	}


	public String getPText() {
		return(pText);
	}

	public String getPreamble() {
		return(preamble);
	}

	public Vector<String> getSyntax() {
		return(syntax);
	}



	//============================================================
	//
	// get the forms
	//
	//============================================================

	public String getPreambleAV() {
		return(preambleAV);
	}


	public Vector<String> getSyntaxAV() {
		return(syntaxAV);
	}

	public Vector<String> getATextAV() {
		return(aTextAV);
	}

	/**
	 * Returns the raw first atext, or "" when the part has none.
	 */
	public String getFirstAnswer() {
		if(aText.size()>0) {
			return(aText.firstElement());
		}
		else {
			return("");
		}
	}

	public Vector<String> getATextfAV() {
		return(aTextfAV);
	}

	// get the actual version
	public Vector<String> getAText() {
		return(aText);
	}

	public Vector<String> getATextf() {
		return(aTextf);
	}


	@Override
	public String getStringWithoutAnswers() {
		StringBuilder sb = new StringBuilder();

		String matAns = "";
		if(matrixAnswer) {
			matAns="matrix";
		}
		sb.append("<part marks=\""+marks + "\" " + "answerkind=\"" + matAns + "\">\n");
		sb.append("<ptext>" + pTextEX + "</ptext>\n");
		Iterator<PanelPart> iter = panels.iterator();
		while(iter.hasNext()) {
			PanelPart panelPart = iter.next();
			sb.append(panelPart.getXML());
		}

		sb.append("<preamble>" + preambleEX + "</preamble>\n");

		Iterator iter1 = syntaxEX.iterator();
		while(iter1.hasNext()) {
			String s = (String)iter1.next();
			sb.append("<syntax>" + s + "</syntax>\n");
		}
		sb.append("<syntaxtext>" + syntaxTextEX + "</syntaxtext>\n");
		sb.append("</part>\n");

		return(sb.toString());
	}

	public String getSyntaxText() {
		return(syntaxText);
	}


	@Override
	public String getStringWithAnswers() {
		StringBuilder sb = new StringBuilder();
		String matAns = "";
		if(matrixAnswer) {
			matAns="matrix";
		}
		sb.append("<part marks=\"" + marks + "\" " + "answerkind=\"" + matAns + "\">\n");
		sb.append("<ptext>" + pTextEX + "</ptext>\n");

		Iterator<PanelPart> i = panels.iterator();
		while(i.hasNext()) {
			PanelPart panelPart = i.next();
			sb.append(panelPart.getXML());
		}

		sb.append("<preamble>" + preambleEX + "</preamble>\n");

		Iterator iter1 = syntaxEX.iterator();
		while(iter1.hasNext()) {
			String s = (String)iter1.next();
			sb.append("<syntax>" + s + "</syntax>\n");
		}
		sb.append("<syntaxtext>" + syntaxTextEX + "</syntaxtext>\n");

		Iterator iter = aTextEX.iterator();
		while(iter.hasNext()) {
			String s = (String)iter.next();
			sb.append("<atext>" + s + "</atext>\n");
		}
		iter = aMarkEX.iterator();
		while(iter.hasNext()) {
			String s = (String)iter.next();
			sb.append("<amark>" + s + "</amark>\n");
		}
		iter = aTextfEX.iterator();
		while(iter.hasNext()) {
			String s = (String)iter.next();
			sb.append("<atextf>" + s + "</atextf>\n");
		}
		iter = aTextrEX.iterator();
		while(iter.hasNext()) {
			String s = (String)iter.next();
			sb.append("<atextr>" + s + "</atextr>\n");
		}
		iter = aTextrnEX.iterator();
		while(iter.hasNext()) {
			String s = (String)iter.next();
			sb.append("<atextrn>" + s + "</atextrn>\n");
		}
		sb.append("</part>\n");

		return(sb.toString());
	}



	public Vector<Graph> getGraphs() {
		return(graphs);
	}

	@Override
	public int getAssessedMarks(String answer) {
		return(0);
	}


	@Override
	public boolean checkSyntaxList(String module,String ans,Vector<String> syntaxList) {
		Iterator<String> iter;
		boolean wff=false;
		if(syntaxList.isEmpty()) {
			wff = true; // no constraint means all answers are OK
		}
		iter = syntaxList.iterator();
		while(iter.hasNext()) {
			String s = iter.next();
			// The answer is wrapped in parentheses here but the syntax entries are not.
			if((vdmjInterface.className(module,"(" + ans + ")")).equals(vdmjInterface.className(module,s))) {
				wff = true;
			}
			if(Directory.getDirectory().getConfig().getDebug())System.out.println("Comparing syntax " + s + " " + ans + " " + vdmjInterface.className(module,s) + " " + vdmjInterface.className(module,ans) );

		}
		return(wff);
	}

	/**
	 * This no-argument form does no checking and always returns true.
	 */
	public boolean isWFF() {
		return(true);
	}

	// Test the answer to see it's well formed
	@Override
	public boolean isWFF(String studentAnswer,ErrorDisplayer errorDisplayer,String extraErrorMessageIfUseSyntaxOnly) {
		String parse;


		// Free-text parts and matrix answers skip every check below.
		if(this instanceof FreeText) {// all answers are OK for freetext questions
			return(true);
		}

		if(getMatrixAnswer()) {
			return(true);
		}

		// These are plain substring replacements, and their order matters. Because "forall" is
		// replaced before "or", it becomes "FORALL"; if "or" ran first, it would become "fORall"
		// and no longer match "forall".
		studentAnswer = studentAnswer.replace("exists","EXISTS");
		studentAnswer = studentAnswer.replace("forall","FORALL");
		studentAnswer = studentAnswer.replace("and","AND");
		studentAnswer = studentAnswer.replace("or","OR");
		studentAnswer = studentAnswer.replace("not","NOT");
		String studentAnswerAV = symbolHandler.unicodeToASCIIVDMSL(studentAnswer);

		// The test is made after unicodeToASCIIVDMSL, so it looks at the converted answer.
		if(studentAnswerAV.equals("")) {
			errorDisplayer.setError("No answer given");
			return(false);
		}

		String module = ((Question)parent).getModuleAV();
		if(useVDMSyntax()) { // use the VDMJ syntax

			// checkSyntax returns null when the parse succeeds and an error message otherwise; the
			// answer is parenthesised before parsing.
			parse = vdmjInterface.checkSyntax(module, "(" + studentAnswerAV + ")");
			if(Directory.getDirectory().getConfig().getDebug())System.out.println("Syntax of " + module + studentAnswerAV + " = " + parse);
			if(parse != null) {

				if(extraErrorMessageIfUseSyntaxOnly.equals("")) {
					errorDisplayer.setError(parse);
				}
				else {
					errorDisplayer.setError(extraErrorMessageIfUseSyntaxOnly + "\n\n" + parse);
				}
				return(false);

			}
			else {
				// test for duplicates in set enumerations
				boolean ok = vdmjInterface.checkUniqueSetEnumeration(module,studentAnswerAV);
				if(!ok) {
					errorDisplayer.setError("Set contains duplicate values");
					return(false);
				}
				// An answer whose VDMJ class name equals that of any atext is accepted here,
				// before the syntax list is consulted.
				for(int i=0;i<aText.size();++i) {
					String s = aTextAV.get(i);
					if((vdmjInterface.className(module,studentAnswerAV)).equals(vdmjInterface.className(module,s))) {
						errorDisplayer.clearError();
						if(Directory.getDirectory().getConfig().getDebug())System.out.println("Matches atext " + i);
						return(true);
					}
				}

				if(checkSyntaxList(module,studentAnswerAV,syntaxAV)) {
					errorDisplayer.clearError();
					return(true);
				}
				else {
					errorDisplayer.setError("Wrong type of expression. " + extraErrorMessageIfUseSyntaxOnly);
					return(false);
				}
			}
		}
		else { // just check against the syntax rather than using VDMJ
			// Without VDMJ parsing, an empty syntax list accepts any non-empty answer.
			if(syntaxAV.isEmpty()) {
				errorDisplayer.clearError();
				return(true);
			}
			else {

				if(checkSyntaxList(module,studentAnswerAV,syntaxAV)) {
					errorDisplayer.clearError();
					return(true);
				}
				else {
					errorDisplayer.setError("Wrong type of expression. " + extraErrorMessageIfUseSyntaxOnly);
					return(false);
				}
			}
		}
	}

	@Override
	public boolean checkAnswer(String studentAnswer) {
		boolean ans=false;
		partialMarks = 0;
		String evaluatedAnswer;
		Iterator<Pattern> iter;

		String module = "";

		module = ((Question)parent).getModuleAV();
		// An answer that is not one whole expression would change the expressions it is put into.
		if(!matrixAnswer && vdmjInterface.className(module,studentAnswer).startsWith("Error")) {
			return(false);
		}
		if(matrixAnswer) {
			// Matrix answers are compared as exact strings with the first converted atext, which
			// must exist.
			ans = aTextAV.elementAt(0).equals(studentAnswer);
		}
		else {
			for(int i=0;i<aText.size() && !ans;++i) {
				String atextav = aTextAV.get(i);
				// For atext "2" and answer "1+1", this evaluates the preamble followed by "(
				// (2)=(1+1) )". The answer matches only if that returns "true" and both sides have
				// the same VDMJ class name.
				evaluatedAnswer = vdmjInterface.evaluate(module, preambleAV+ "( (" + atextav + ")=(" + studentAnswer + ") )");
				if(Directory.getDirectory().getConfig().getDebug())System.out.println(module + preambleAV + "( (" + atextav+")=(" + studentAnswer + ") ) is "+ evaluatedAnswer+vdmjInterface.className(module,studentAnswer)+vdmjInterface.className(module,atextav));
				if(Directory.getDirectory().getConfig().getDebug())System.out.println(vdmjInterface.className(module,studentAnswer) + " " + vdmjInterface.className(module,atextav));
				if(evaluatedAnswer.equals("true") && vdmjInterface.className(module,studentAnswer).equals(vdmjInterface.className(module,atextav))) {
					ans=true;
					if(Directory.getDirectory().getConfig().getDebug())System.out.println("Matches atext " + i);
				}
			}
			// atextf forms are tried only while no atext has matched; each must evaluate to "true"
			// after replaceAnswerIn puts the answer into it.
			for(int i=0;i<aTextf.size() && !ans;++i) {
				String atextfav = aTextfAV.get(i);
				atextfav = replaceAnswerIn(atextfav,studentAnswer);
				evaluatedAnswer = vdmjInterface.evaluate(module, preambleAV+ "(" + atextfav  + ")");
				if(Directory.getDirectory().getConfig().getDebug())System.out.println(module + preambleAV  + atextfav+evaluatedAnswer);
				if(evaluatedAnswer.equals("true") ) {
					ans=true;
					if(Directory.getDirectory().getConfig().getDebug())System.out.println("Matches atextf " + i);
				}
			}
		}

		// check regexes against the answer
		iter = patterns.iterator();
		while(iter.hasNext()) {
			if(Directory.getDirectory().getConfig().getDebug())System.out.println("checking pattern against " + studentAnswer);
			Pattern p = iter.next();
			if(!p.matcher(studentAnswer.replace(" ","")).matches()) {
				ans = false;
			}
		}

		iter = npatterns.iterator();
		while(iter.hasNext()) {
			Pattern p = iter.next();
			if(p.matcher(studentAnswer.replace(" ","")).matches()) {
				ans = false;
			}
		}


		if(ans) {
			// test for duplicates in set enumerations
			boolean ok = vdmjInterface.checkUniqueSetEnumeration(module,studentAnswer);
			if(!ok) {
				ans = false;
			}
			else {
				ans = true;
			}
		}

		// give partial marks if answer is wrong
		if(!ans) {
			// amark expressions are tried in order until one yields a non-zero integer. A result
			// of "0" or one that does not parse lets the loop go on. With marks = 2, a result of
			// "1" sets partialMarks to 1 and leaves the answer wrong, while "2" makes it correct.
			for(int i=0;i<aMarkAV.size() && partialMarks==0;++i) {
				String amarkAV = aMarkAV.get(i);
				amarkAV = replaceAnswerIn(amarkAV,studentAnswer);
				evaluatedAnswer = vdmjInterface.evaluate(module, preambleAV + "(" + amarkAV  +  ")");
				if(Directory.getDirectory().getConfig().getDebug())System.out.println("amark:" + module + preambleAV + amarkAV + " = " + evaluatedAnswer);
				try {
					partialMarks = Integer.parseInt(evaluatedAnswer);
					if(partialMarks == marks) {
						ans = true;
					}
				}
				catch(Exception e) {}
			}
		}

		return(ans);


	}

	@Override
	public int getPartialMarks() {
		return(partialMarks);
	}

	public int getNumGraphColumns() {
		return(numGraphColumns);
	}

	public Vector<PanelPart> getPanelParts() {
		return(panels);
	}

}
