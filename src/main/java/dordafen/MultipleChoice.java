/*
 * Holds one multiple-choice part read from an XML problem element: the number of choices, the
 * question text and the accepted answers. The answers are kept in three forms: raw, converted by
 * SymbolHandler to ASCII VDM-SL for comparison, and XML-escaped for output. The two getString
 * methods write the part back as XML, one with the atext answers and one without. Both use the
 * marks, graph, preamble and syntax values inherited from Part.
 */
package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;

public class MultipleChoice extends Part
{
  MultipleChoice(AssignmentElement assignmentElement, Element problem, String partNumber, VDMJInterface vdmjInterface, SymbolHandler symbolHandler)
  {
    super(assignmentElement, problem, partNumber, vdmjInterface, symbolHandler);
    // Integer.parseInt throws NumberFormatException if the numchoices value is not a decimal
    // integer.
    numChoices = Integer.parseInt(getOptionalAttribute(problem, "numchoices"));
    pText = getOptionalElement(problem, "ptext");
    aText = getElements(problem, "atext");
    aTextAV = this.symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aText); 
   aTextEX = this.symbolHandler.xmlToEscapedXmlVector(aText);
    problem.getElementsByTagName("graph");
  }
  public String getPText()
  {
    return(pText);
  }
  public int getNumChoices()
  {
    return(numChoices);
  }

  public Vector<String> getATextAV()
  {
    return(aTextAV);
  }
  
  /**
   * Rejects only an empty answer, passing the message to displayer; infixRelation is not used.
   */
  public boolean isWFF(String answer, ErrorDisplayer displayer, String infixRelation)
  {
    boolean isWFF = true;
    
    if(answer.equals(""))
    {
      isWFF = false;
      displayer.setError("No answer given");
    }
    
    return(isWFF);
  }
    
  /**
   * Compares against the converted aTextAV, not the raw aText, so the response's answer, such as
   * "B", must match an atext after conversion. An empty aText never matches.
   */
  public boolean checkAnswer(String answer)
  {
    // This returns true if answer equals one of the aText
    
    boolean found = false;
    for(int i = 0; i < aText.size() && !found; i++)
      if(aTextAV.get(i).equals(answer))
        found = true;
    return(found);
  }
  
  public String getStringWithoutAnswers()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<part marks=\"" + marks + "\" numgraphcolumns=\"" + numGraphColumns + "\" kind=\"multiplechoice\" numchoices=\"" + numChoices + "\">\n");
    sb.append("<ptext>" + pTextEX + "</ptext>\n");
    for(String s: graphDefs)
      sb.append(s);
    sb.append("<preamble>" + preambleEX + "</preamble>\n");
    for(String s: syntaxEX)
      sb.append("<syntax>" + s + "</syntax>\n");
    sb.append("</part>\n");
    return(sb.toString());
  }
  
  public String getStringWithAnswers()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<part marks=\"" + marks + "\" numgraphcolumns=\"" + numGraphColumns + "\" kind=\"multiplechoice\" numchoices=\"" + numChoices + "\">\n");
    sb.append("<ptext>" + pTextEX + "</ptext>\n");
    for(String s: graphDefs)
      sb.append(s);
    sb.append("<preamble>" + preambleEX + "</preamble>\n");
    for(String s: syntaxEX)
      sb.append("<syntax>" + s + "</syntax>\n");
    // This loop is the only difference from getStringWithoutAnswers.
    for(String s: aTextEX)
      sb.append("<atext>" + s + "</atext>\n");
    sb.append("</part>\n");
    return(sb.toString());
  }
  
  String pText;
  String preamble;
  String syntax;
  Question parentQuestion;
  int numChoices;
  Vector<String> aText;
  Vector<String> aTextf;
  Vector<String> aTextAV;
  Vector<String> aTextEX;
}
