/*
 * A question part whose answer is checked by evaluating expressions through the VDMJ interface.
 * The constructor reads the prompt, the preamble, four kinds of answer text and the panel
 * descriptions from the XML element. Each answer text is kept raw, converted for evaluation (AV)
 * and escaped for writing (EX). checkAnswer uses the AV forms. The two string methods write the EX
 * forms back out as a part element, with or without the answers.
 */
package dordafen;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

public class ShowGraph extends Part {

	// kind = "showgraph"

	String preamble;
	String syntax;
	String expression;
	Question parentQuestion;
	
	String expressionEX,lowerEX,upperEX,summandEX;

	String graphText;
	
	boolean matrixAnswer;

	ShowGraph(AssignmentElement parent, Element partElement,String di,VDMJInterface v,SymbolHandler symbolHandler){
		super(parent,partElement,di,v,symbolHandler);

		pText  =  getOptionalElement(partElement,"ptext");
		// Only the exact value "matrix" switches checkAnswer to plain string comparison.
		matrixAnswer = getOptionalAttribute(partElement,"answerkind").equals("matrix");

		pTextEX=symbolHandler.xmlToEscapedXml(pText);

		partElement.getElementsByTagName("graph");

		// elements of the answer

		aText  = getElements(partElement, "atext");	
		aTextAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aText);
		aTextEX = symbolHandler.xmlToEscapedXmlVector(aText);
		aTextf = getElements(partElement,"atextf");
		aTextfAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextf);
		aTextfEX=symbolHandler.xmlToEscapedXmlVector(aTextf);

		aTextr = getElements(partElement,"atextr");
		aTextrAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextr);
		aTextrEX=symbolHandler.xmlToEscapedXmlVector(aTextr);

		aTextrn = getElements(partElement,"atextrn");
		aTextrnAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextrn);
		aTextrnEX=symbolHandler.xmlToEscapedXmlVector(aTextrn);

		preamble = getOptionalElement(partElement,"preamble");
		preambleAV=symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(preamble);
		preambleEX=symbolHandler.xmlToEscapedXml(preamble);

		panels = new Vector<PanelPart>();
		panelNodeList = partElement.getElementsByTagName("panel");
		// Each panel element becomes one panel part chosen by its kind attribute; an unknown kind
		// adds nothing.
		for (int i=0;i<panelNodeList.getLength();i++){
			Element pe = (Element) panelNodeList.item(i);
			String panelKind = getOptionalAttribute(pe, "kind");
			if (panelKind.equals("operator")){
				String os = getOptionalAttribute(pe,"opstring");
				OperatorPanelPart opp = new OperatorPanelPart(os);
				panels.add(opp);				
			}
			if (panelKind.equals("scalar")){
				String d = getOptionalAttribute(pe,"data");
				ScalarPanelPart spp = new ScalarPanelPart(d);
				panels.add(spp);				
			} else {
				if (panelKind.equals("matrix")){
					String d = getOptionalAttribute(pe, "data");
					MatrixPanelPart mpp = new MatrixPanelPart(d);
					panels.add(mpp);
				} else {
					if (panelKind.equals("graph")){
						String d = getOptionalAttribute(pe, "data");
						GraphPanelPart gpp = new GraphPanelPart(d);
						panels.add(gpp);
					}
				}

			}
		}

	}

	@Override
	public String getPText(){
		return pText;
	}

	public boolean checkAnswer(String ans){
		String expr1 = "",expr2="";
		boolean res = true;
		if (matrixAnswer){
			// The matrix case compares against the first converted expected answer only and needs
			// at least one atext element.
			String ex = aTextAV.elementAt(0);
			res = ex.equals(ans);
			return res;
		}
		res = false;
		// The parent must be a Question, since the module name used for every evaluation comes
		// from it.
		String module = ((Question)parent).getModuleAV();
		// An answer that is not one whole expression would change the expressions it is put into.
		if (vdmjInterface.className(module, ans).startsWith("Error"))
			return false;
		// first check the syntax
		if (checkSyntaxList(module,ans,syntaxAV)){
			if (Directory.getDirectory().getConfig().getDebug())
				System.out.println("SyntaxList ok "+ans);
		} else {
			if (Directory.getDirectory().getConfig().getDebug())
				System.out.println("Syntax not ok for "+ans);
			return false;
		}
		// next check the answers

		for (int i = 0;i<aText.size()&&!res;i++){
			String expr3 = aTextAV.get(i);
			expr1=preambleAV+"( ("+expr3+")=("+ans+") )";
			String rm1 = vdmjInterface.evaluate(module,expr1);
			if (Directory.getDirectory().getConfig().getDebug())
				System.out.println(expr1+" is "+rm1+vdmjInterface.className(module,ans)+vdmjInterface.className(module,expr3));
			if (rm1.equals("true")&&(vdmjInterface.className(module, ans).equals(vdmjInterface.className(module, expr3))))
				res = true;
		}
		for (int i =0;i<aTextf.size()&&!res;i++){
			// Tried only when no atext matched; replaceAnswerIn puts the answer into the formula,
			// and the result, after the preamble, must evaluate to true.
			expr2 = replaceAnswerIn(aTextfAV.get(i),ans);
			String rm12 = vdmjInterface.evaluate(module,preambleAV+"("+expr2+")");
			if (Directory.getDirectory().getConfig().getDebug()){				
				System.out.println(module+preambleAV+expr2+rm12);
			}
			if (rm12.equals("true"))
				res = true;
		}
		if (res) {
			// A matched answer is still rejected if checkUniqueSetEnumeration fails on it.
			res = vdmjInterface.checkUniqueSetEnumeration(module, ans);
		}
		return res;
	}

	@Override
	public String getFirstAnswer(){
		// Returns the raw, unconverted first expected answer, or "" when there is none.
		String res = "";
		if (aText.size()>0)
			res =aText.firstElement();
		return res;
	}

	@Override
	public String getStringWithoutAnswers(){
		// Writes the part without any answer elements; answerkind is empty unless this is a matrix
		// answer.
		StringBuilder sb = new StringBuilder();
		String ki = "";
		if (matrixAnswer)
			ki = "matrix";
		sb.append("<part marks=\""+marks+"\" numgraphcolumns=\""+numGraphColumns+"\" kind=\"showgraph\" answerkind=\""+ki+"\">\n");
		sb.append("<ptext>"+pTextEX+"</ptext>\n");
		for (PanelPart p:panels){
			sb.append(p.getXML());
		}
		
		for (String s:graphDefs){
			sb.append(s);
		}
		sb.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String s:syntaxEX) sb.append("<syntax>"+s+"</syntax>\n");
		sb.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		sb.append("</part>\n");
		
		return sb.toString();
	}

	@Override
	public String getStringWithAnswers(){
		StringBuilder sb = new StringBuilder();
		String ki = "";
		if (matrixAnswer)
			ki = "matrix";
		sb.append("<part marks=\""+marks+"\" numgraphcolumns=\""+numGraphColumns+"\" kind=\"showgraph\" answerkind=\""+ki+"\">\n");
		sb.append("<ptext>"+pTextEX+"</ptext>\n");
		for (PanelPart p:panels){
			sb.append(p.getXML());
		}
		
		for (String s:graphDefs){
			sb.append(s);
		}
		sb.append("<preamble>"+preambleEX+"</preamble>\n");
		for (String s:syntaxEX) sb.append("<syntax>"+s+"</syntax>\n");
		sb.append("<syntaxtext>"+syntaxTextEX+"</syntaxtext>\n");
		// After the fields shared with getStringWithoutAnswers, the four answer lists follow in
		// their escaped forms, in the order atext, atextf, atextr, atextrn.
		Iterator it = aTextEX.iterator();
		while (it.hasNext()){			
			sb.append("<atext>"+(String) it.next()+"</atext>\n");
		}
		Iterator itf = aTextfEX.iterator();
		while (itf.hasNext()){			
			sb.append("<atextf>"+(String) itf.next()+"</atextf>\n");
		}
		Iterator itr = aTextrEX.iterator();
		while (itr.hasNext()){			
			sb.append("<atextr>"+(String) itr.next()+"</atextr>\n");
		}
		Iterator itrn = aTextrnEX.iterator();
		while (itrn.hasNext()){			
			sb.append("<atextrn>"+(String) itrn.next()+"</atextrn>\n");
		}		
		sb.append("</part>\n");
		
		return sb.toString();
	}
	
	@Override
	public Vector<Graph> getGraphs(){
		return graphs;
	}
}
