/*
 * Builds one question from an XML element. Each text (question text, module, preamble, answer
 * translations, syntax) is kept as read, as plain ASCII VDM-SL (the AV forms) for evaluation, and
 * as escaped XML (the EX forms) for writing back. vargroup elements become VarGroups that fill
 * variableMap. part elements become Part subclasses chosen by their kind attribute and labelled
 * with roman numerals. checkAnswer evaluates a candidate answer through vdmjInterface. The two
 * getString methods write the question back as XML, with each $name$ placeholder replaced from the
 * variable map. chooseRandomVariables redraws the variables and rebuilds the map, so later strings
 * use the new values.
 */
package dordafen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Question extends AssignmentElement
{
  String number;
  /**
   * Fields come in sets: the text as read, its AV form for evaluation, and its EX form for output.
   */
  String syntaxText;
  String syntaxTextEX;
  String qText;
  String module;
  String preamble;
  String moduleAV;
  String preambleAV;
  String qTextEX;
  String moduleEX;
  String preambleEX;
  Vector<Part> parts;
  Vector<VarGroup> varGroups;
  Vector<String> aText;
  Vector<String> aTextf;
  Vector<String> aTextAV;
  Vector<String> aTextfAV;
  Vector<String> aTextEX;
  Vector<String> aTextfEX;
  Vector<String> syntax;
  Vector<String> syntaxAV;
  Vector<String> syntaxEX;
  NodeList partsNodeList;
  NodeList truthTablesNodeList;
  NodeList varGroupsNodeList;
  String newSectionName;
  /**
   * Maps a variable name, without dollar signs, to its text. It is filled from the VarGroups and
   * read by mapVariables.
   */
  HashMap<String,String> variableMap;

  Question(AssignmentElement parent, Element element, String qNumber, VDMJInterface vdmjInterface, SymbolHandler symbolHandler)
  {
    super(parent, element, qNumber, vdmjInterface, symbolHandler);
    newSectionName = getOptionalElement(element, "section");
    this.qText = getOptionalElement(element, "qtext");
    qTextEX = symbolHandler.xmlToEscapedXml(this.qText);
    module = getOptionalElement(element, "module");
    moduleAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(module);
    moduleEX = symbolHandler.xmlToEscapedXml(module);
    preamble = getOptionalElement(element, "preamble");
    preambleAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSL(preamble);
    preambleEX = symbolHandler.xmlToEscapedXml(preamble);
    aText = getElements(element, "atext");
    aTextAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aText);
    aTextEX = symbolHandler.xmlToEscapedXmlVector(aText);
    aTextf = getElements(element, "atextf");
    aTextfAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(aTextf);
    aTextfEX = symbolHandler.xmlToEscapedXmlVector(aTextf);
    syntax = getElements(element, "syntax");
    syntaxText = getOptionalElement(element, "syntaxtext");
    syntaxTextEX = symbolHandler.xmlToEscapedXml(syntaxText);
    syntaxAV = symbolHandler.escapedASCIIVDMSLToASCIIVDMSLVector(syntax);
    syntaxEX = symbolHandler.xmlToEscapedXmlVector(syntax);

    // getElementsByTagName matches descendants at any depth, in document order, not just direct
    // children.
    partsNodeList = element.getElementsByTagName("part");
    parts = new Vector<Part>();
    varGroupsNodeList = element.getElementsByTagName("vargroup");
    varGroups = new Vector<VarGroup>();
    if(varGroupsNodeList.getLength() > 0)
    {
      for(int i = 0; i < varGroupsNodeList.getLength(); i++)
      {
        Element varGroupElement = (Element)varGroupsNodeList.item(i);
        VarGroup varGroup = new VarGroup(varGroupElement, vdmjInterface, symbolHandler);
        this.varGroups.add(varGroup);
      }
    }
    // The map must exist before resetVariableMap, which clears and refills it. It is filled only
    // after every VarGroup has been built.
    variableMap = new HashMap<String,String>();
    resetVariableMap();

    truthTablesNodeList = element.getElementsByTagName("truthtable");
    Part part;
    if(partsNodeList.getLength() > 0)
    {
      // The counter starts at 1 so the label matches the part's position: the third part is
      // "(iii)". The node list itself is indexed from 0.
      for(int i = 1; i <= partsNodeList.getLength(); i++)
      {
        String partNumber = "(" + romanPartNumber(i) + ")";
        Element partElement = (Element)partsNodeList.item(i - 1);
        String kind = getOptionalAttribute(partElement, "kind");
        // Any kind not listed below falls to the plain Part.
        if(kind.equals("truthtable"))
        {
          // Truth table
          part = new TruthTable(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else if(kind.equals("multiplechoice"))
        {
          // multiple choice elements
          part = new MultipleChoice(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else if(kind.equals("sigma"))
        {
          // sigma elements
          part = new Sigma(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else if(kind.equals("drawgraph"))
        {
          part = new DrawGraph(
              this,
              partElement,
              partNumber,
              vdmjInterface,
              symbolHandler);
        }

        else if(kind.equals("showgraph"))
        {
            part = new ShowGraph(
                this,
                partElement,
                partNumber,
                vdmjInterface,
                symbolHandler);
        }

        else if(kind.equals("sigmaanswer"))
        {
          // SigmaAnswer elements
          part = new SigmaAnswer(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else if(kind.equals("matrixanswer"))
        {
          // matrix answers
          part = new MatrixAnswer(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else if(kind.equals("freetext"))
        {
          part = new FreeText(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else if(kind.equals("binarynumber"))
        {
          part = new BinaryNumber(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else if(kind.equals("hexnumber"))
        {
          part = new HexNumber(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else if(kind.equals("decimalnumber"))
        {
          part = new DecimalNumber(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        else
        {
          part = new Part(this, partElement, partNumber, vdmjInterface, symbolHandler);
        }
        parts.add(part);
      }
    }
  }

  /**
   * Only 1 to 10 have numerals; every later part is labelled "-".
   */
  String romanPartNumber (int i)
  {
    switch(i)
    {
      case  1: return "i";
      case  2: return "ii";
      case  3: return "iii";
      case  4: return "iv";
      case  5: return "v";
      case  6: return "vi";
      case  7: return "vii";
      case  8: return "viii";
      case  9: return "ix";
      case 10: return "x";
      default: return "-";
    }
  }

  public String getQText()
  {
    return qText;
  }

  public String getPreamble()
  {
    return preamble;
  }

  public String getModule()
  {
    return module;
  }

  public String getPreambleAV()
  {
    return preambleAV;
  }

  public String getModuleAV()
  {
    return moduleAV;
  }

  public Vector<Part> getParts()
  {
    return parts;
  }

  public Vector<String> getSyntax()
  {
    return syntax;
  }

  public Vector<String> getSyntaxAV()
  {
    return syntaxAV;
  }

  public Vector<String> getAText()
  {
    return aText;
  }

  public Vector<String> getATextf()
  {
    return aTextf;
  }

  public Vector<String> getATextAV()
  {
    return aTextAV;
  }

  public Vector<String> getATextfAV()
  {
    return aTextfAV;
  }

  /**
   * Accepted if any atext translation equals the answer under the preamble and has the same
   * className as the answer. Failing that, it is accepted if any atextf template, with the answer
   * substituted, evaluates to "true". With no translations, the result is false. An answer that is
   * one whole expression goes verbatim into the evaluated expression, e.g. preamble + "(x+1)=(1+x)";
   * any other answer is wrong.
   */
  public boolean checkAnswer(String a)
  {
    // These locals shadow the fields, so evaluation uses the AV forms.
    String module = this.moduleAV;
    String preamble = this.preambleAV;
    // An answer whose class lookup starts with "Error" is rejected before any evaluation.
    if(vdmjInterface.className(module, a).startsWith("Error"))
    {
      return false;
    }

    boolean checked = false;
    String causeOfError = "";
    String translation;
    int i = 0;
    while(i < aText.size() && !checked)
    {
      translation = aTextAV.get(i);
      // With translation "{1,2}" and answer "{2,1}", this evaluates preamble + "({1,2})=({2,1})".
      String result =
        vdmjInterface.evaluate(module, preamble + "("+translation+")=("+a+")");
      if(result.equals("true"))
      {
        // An equal value alone is not enough; the answer's class name must also match the
        // translation's.
        String ca = vdmjInterface.className(module, a);
        String ct = vdmjInterface.className(module, translation);
        if(ca.equals(ct))
        {
          checked = true;
        }
      }
      i++;
    }
    i = 0;
    while(i < aTextf.size() && !checked)
    {
      // Templates are tried only if no atext matched. The substituted template must itself be a
      // boolean expression, since only the result "true" counts.
      translation = replaceAnswerIn(aTextfAV.get(i), a);
      String result =
        vdmjInterface.evaluate(module, preamble + translation);
      if(result.equals("true"))
      {
        checked = true;
      }
      i++;
    }
    return checked;
  }

  /**
   * Every answer scores 0 here.
   */
  public int getAssessedMarks(String a)
  {
    return 0;
  }

  /**
   * Writes the question without atext and atextf. Placeholders are replaced once over the whole
   * text, the parts' output included.
   */
  public String getStringWithoutAnswers()
  {
    StringBuilder s = new StringBuilder();
    s.append("<question>\n");
    s.append(getNewSectionNameElement());
    s.append("<qtext>" + qTextEX + "</qtext>\n");
    s.append("<module>" + moduleEX + "</module>\n");
    s.append("<preamble>" + preambleEX + "</preamble>\n");
    for(String x : syntaxEX)
      s.append("<syntax>" + x + "</syntax>\n");
    Iterator<Part> ip = parts.iterator();
    while(ip.hasNext())
    {
      Part part = ip.next();
      s.append(part.getStringWithoutAnswers());
    }
    s.append("</question>\n");
    return mapVariables(s.toString());
  }

  /**
   * Same layout as the version without answers, with the atext and atextf elements placed after
   * the syntax elements and before the parts.
   */
  public String getStringWithAnswers()
  {
    String r;
    StringBuilder s = new StringBuilder();

    s.append("<question>\n");
    s.append(getNewSectionNameElement());
    s.append("<qtext>"+qTextEX+"</qtext>\n");
    s.append("<module>" + moduleEX + "</module>\n");
    s.append("<preamble>" + preambleEX + "</preamble>\n");
    for(String x : syntaxEX)
      s.append("<syntax>" + x + "</syntax>\n");
    Iterator<String> iat = aTextEX.iterator();
    while(iat.hasNext())
    {
      r = iat.next();
      s.append("<atext>" + r + "</atext>\n");
    }
    iat = aTextfEX.iterator();
    while(iat.hasNext())
    {
      r = iat.next();
      s.append("<atextf>" + r + "</atextf>\n");
    }
    Iterator<Part> ip = parts.iterator();
    while(ip.hasNext())
    {
      Part part = ip.next();
      s.append(part.getStringWithAnswers());
    }
    s.append("</question>\n");
    return mapVariables(s.toString());
  }

  public String getNewSectionName()
  {
    return newSectionName;
  }

  public String getNewSectionNameElement()
  {
    // A null or empty section name writes no section element.
    if(newSectionName == null || newSectionName.equals(""))
    {
      return "";
    }
    else
    {
      return "<section>" + newSectionName + "</section>\n";
    }
  }

  /**
   * For each key v, "$v$" is replaced by its value. With n mapped to 5, "$n$+1" becomes "5+1".
   * HashMap iteration order is unspecified, so a value that itself contains a placeholder may or
   * may not be replaced.
   */
  public String mapVariables(String s)
  {
    String xs = s;
    for(String v: variableMap.keySet())
    {
      xs = xs.replace("$" + v + "$", variableMap.get(v));
    }
    return xs;
  }

  public void resetVariableMap()
  {
    variableMap.clear();
    Iterator<VarGroup> iv = varGroups.iterator();
    while(iv.hasNext())
    {
      VarGroup vg = iv.next();
      vg.addToMap(variableMap);
    }
  }

  /**
   * One Random is shared across the groups in list order, so a given seed feeds the groups the
   * same number sequence. The map is rebuilt afterwards so the new choices appear in the output
   * strings.
   */
  public void chooseRandomVariables(long seed)
  {
    Random rng = new Random(seed);
    Iterator<VarGroup> iv = varGroups.iterator();
    while(iv.hasNext())
    {
      VarGroup vg = iv.next();
      vg.chooseRandomVariables(rng);
    }
    resetVariableMap();
  }
}
