/*
 * Builds the top of an assignment from its DOM element. It reads attributes and child elements,
 * pushes the graph size into the shared Config, and creates one Question per question element,
 * numbered Q1., Q2. and so on. The practice and assessment flags set here live in
 * AssignmentElement and are written back as attributes when the assignment is serialised.
 * chooseRandomVariables derives one seed from a name and the assignment number and gives each
 * question its own offset of it. The two serialisers produce the same assignment XML and differ
 * only in which question serialiser they call.
 */
package dordafen;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Top level class representing an entire assignment.
 */
public class Assignment extends AssignmentElement
{
	/**
	 * Starts empty and is replaced by the studentnumber element's text, or later through
	 * setStudentNumber.
	 */
	String studentNumber = "";
	String introductionText;
	/**
	 * The EX fields hold copies of the introduction, module code and module title passed through
	 * symbolHandler.xmlToEscapedXml; the serialisers write these copies, not the raw text.
	 */
	String introductionTextEX;
	String moduleCode;
	String moduleCodeEX;
	String moduleTitle;
	String moduleTitleEX;
	boolean pinNeeded;
	boolean passwordNeeded;
	String  password;       // Not used
	String setPassword;
	String endTime;
	Vector<Question> questions;
	String idName;
	/**
	 * Raw graphwidth and graphheight attribute text, kept so serialisation writes back exactly
	 * what was read, even when it was empty or not a number.
	 */
	String graphWidthString;
	String graphHeightString;
	/**
	 * Both versions default to 0 when their element is missing or not an integer.
	 */
	int serverVersion = 0;
	int questionsVersion = 0;
	
	public Assignment(Element assignmentElement, VDMJInterface vdmji, SymbolHandler symbolHandler) 
	{	
		super(assignmentElement, vdmji, symbolHandler);
		// Any exception while reading is printed and the constructor returns normally, leaving
		// fields not yet reached at their defaults.
		try
		{
			// A missing endtime attribute leaves endTime as an empty string.
			endTime = getOptionalAttribute(assignmentElement, "endtime");
			if (endTime == null)
			{
				endTime = "";
			}

			graphWidthString = getOptionalAttribute(assignmentElement, "graphwidth");
			// A missing or non-numeric width or height falls back to the config's absPanelWidth or
			// absPanelHeight; for example graphwidth="abc" gives absPanelWidth.
			config.setGraphWidth(intValue(graphWidthString, config.absPanelWidth));
			graphHeightString = getOptionalAttribute(assignmentElement, "graphheight");
			config.setGraphHeight(intValue(graphHeightString, config.absPanelHeight));

			// A missing attribute reads as an empty string and so gives false.
			resubmit = trueValue(getOptionalAttribute(assignmentElement, "resubmit"));
			assessed = trueValue(getOptionalAttribute(assignmentElement, "assessed"));
			practice = trueValue(getOptionalAttribute(assignmentElement, "practice"));
			relationPractice = trueValue(getOptionalAttribute(assignmentElement, "relationpractice"));
			basesPractice = trueValue(getOptionalAttribute(assignmentElement, "basespractice"));
			primesPractice = trueValue(getOptionalAttribute(assignmentElement, "primespractice"));
			sigmaPractice = trueValue(getOptionalAttribute(assignmentElement, "sigmapractice"));
			matrixPractice = trueValue(getOptionalAttribute(assignmentElement, "matrixpractice"));
			graphPractice = trueValue(getOptionalAttribute(assignmentElement, "graphpractice"));
			statisticsPractice = trueValue(getOptionalAttribute(assignmentElement, "statisticspractice"));
			pinNeeded = trueValue(getOptionalAttribute(assignmentElement, "pin"));
			passwordNeeded = trueValue(getOptionalAttribute(assignmentElement, "passwordneeded"));
			setPassword = getOptionalAttribute(assignmentElement, "setpassword");
			// getElementsByTagName matches question elements at any depth below the assignment, in
			// document order.
			NodeList qList = assignmentElement.getElementsByTagName("question");
			questions = new Vector<Question>();

			this.symbolHandler = symbolHandler;
			
			// Each of these takes the text of the first matching descendant element, or "" when
			// there is none.
			studentNumber = getOptionalElement(assignmentElement, "studentnumber");
			introductionText = getOptionalElement(assignmentElement, "introduction");
			introductionTextEX = this.symbolHandler.xmlToEscapedXml(introductionText);
			moduleCode = getOptionalElement(assignmentElement, "modulecode");
			idName = getOptionalElement(assignmentElement, "idname");
			serverVersion = intValue(getOptionalElement(assignmentElement,"serverversion"),0);
			questionsVersion = intValue(getOptionalElement(assignmentElement,"questionsversion"),0);
			moduleCodeEX = this.symbolHandler.xmlToEscapedXml(moduleCode);
			moduleTitle = getOptionalElement(assignmentElement, "moduletitle");
			moduleTitleEX = this.symbolHandler.xmlToEscapedXml(moduleTitle);
			number = getOptionalAttribute(assignmentElement, "number");
			// Questions are built last, after assessed and practice are set, because each child
			// constructor copies those two flags from this parent.
			for (int i=1; i <= qList.getLength(); i++)
			{
				// Numbering is 1-based, so the third question element is labelled "Q3.".
				String qNumber = "Q" + i + ".";
				Element qe = (Element)qList.item(i-1);
				Question q = new Question(this, qe, qNumber, vdmjInterface, symbolHandler);
				questions.add(q);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The seed is a position-weighted sum of the characters of name followed by number; for
	 * example name "ab" and number "1" give 1*97 + 2*98 + 3*49 = 440, so the questions get seeds
	 * 441, 442 and so on. The same name and number always lead to the same seeds.
	 */
	public void chooseRandomVariables(String name)
	{
		String key = name + number;
		long seed = 0;
		for (int i = 0; i < key.length(); i++)
		{
			seed = seed + (i + 1) * key.charAt(i);
		}
		long questionNumber = 1;
		for (Question q: questions)
		{
			q.chooseRandomVariables(seed + questionNumber);
			questionNumber++;
		}
	}
	/**
	 * @param idName the idName to set
	 */
	public void setIdName(String idName) {
		this.idName = idName;
	}

	/**
	 * @return the idName
	 */
	public String getIdName() {
		return idName;
	}

	public String getIntroduction()
	{
		return introductionText;
	}

	public String getModuleCode()
	{
		return moduleCode;
	}

	public String getModuleTitle()
	{
		return moduleTitle;
	}

	public Vector<Question> getQuestions()
	{
		return questions;
	}
	
	/**
	 * Always returns 0 for a whole assignment.
	 */
	public int getAssessedMarks(String answer) 
	{
		return 0;
	}

	public boolean getPINNeeded()
	{
		return pinNeeded;
	}

	public boolean getPasswordNeeded()
	{
		return passwordNeeded;
	}

	public String getSetPassword()
	{
		return setPassword;
	}

	/**
	 * Builds the extra attributes for the opening assignment tag: each enabled practice flag adds
	 * one space-padded name="yes" pair, and the result is empty when none is set.
	 */
	String getPracticeCommands()
	{
		StringBuffer practiceString = new StringBuffer();
		
		if (primesPractice)
		{
			practiceString.append(" primespractice=\"yes\" ");
		}
		if (relationPractice)
		{
			practiceString.append(" relationpractice=\"yes\" ");
		}
		if (basesPractice)
		{
			practiceString.append(" basespractice=\"yes\" ");
		}
		if (matrixPractice)
		{
			practiceString.append(" matrixpractice=\"yes\" ");
		}
		if (sigmaPractice)
		{
			practiceString.append(" sigmapractice=\"yes\" ");
		}
		if (graphPractice)
		{
			practiceString.append(" graphpractice=\"yes\" ");
		}
		if (statisticsPractice)
		{
			practiceString.append(" statisticspractice=\"yes\" ");
		}
		return practiceString.toString();
	}
	
	/**
	 * @return a string version of this assignment.
	 * It contains an "&lt;assignment&gt;" element, and has the elements from an opened assignment
	 * apart from the answers. The elements have XML tags, not UTF8 equivalents.
	 */
	public String getStringWithoutAnswers() 
	{
		// Attributes come from the stored flags and the raw graph strings; studentNumber and
		// idName go in as stored, while module code, title and introduction use the escaped
		// copies.
		StringBuilder assignmentStringWithoutAnswers = new StringBuilder();
		String assessedFlag = "no";
		if (getAssessed())
		{
			assessedFlag = "yes";
		}
		
		String practiceFlag = "no";
		if (getPractice())
		{
			practiceFlag = "yes";
		}
		
		String pinNeededString = "no";
		if (getPINNeeded())
		{
			pinNeededString = "yes";
		}
		
		String passwordNeededString = "no";
		if (getPasswordNeeded())
		{
			passwordNeededString = "yes";
		}
		
		assignmentStringWithoutAnswers.append("<assignment assessed=\"" + assessedFlag + "\" practice=\"" + practiceFlag + 
				"\" number=\"" + getNumber() + "\" graphwidth=\"" + graphWidthString +
				"\" graphheight=\"" + graphHeightString +
				"\" pin=\"" + pinNeededString + "\" passwordneeded=\"" + passwordNeededString + "\" " + getPracticeCommands() + ">\n");
		assignmentStringWithoutAnswers.append("<studentnumber>" + studentNumber + "</studentnumber>\n");
		assignmentStringWithoutAnswers.append("<idname>" + idName + "</idname>\n");
		assignmentStringWithoutAnswers.append("<serverversion>" + serverVersion + "</serverversion>");
		assignmentStringWithoutAnswers.append("<questionsversion>" + questionsVersion + "</questionsversion>");
		assignmentStringWithoutAnswers.append("<modulecode>" + moduleCodeEX + "</modulecode>\n");
		assignmentStringWithoutAnswers.append("<moduletitle>" + moduleTitleEX + "</moduletitle>\n");
		assignmentStringWithoutAnswers.append("<introduction>" + introductionTextEX + "</introduction>\n");
		for (Question question: questions)
		{
			assignmentStringWithoutAnswers.append(question.getStringWithoutAnswers());
		}
		assignmentStringWithoutAnswers.append("</assignment>");
		return assignmentStringWithoutAnswers.toString();
	}

	/**
	 * @return a string version of this assignment, including answers.
	 * It contains an "&lt;assignment&gt;" element, and has the elements from an opened assignment
	 * together with the answers. The elements have XML tags, not UTF8 equivalents.
	 */
	public String getStringWithAnswers() 
	{
		// Same header as getStringWithoutAnswers; only the per-question call differs, so a change
		// to the header has to be made in both.
		StringBuilder assignmentStringWithAnswers = new StringBuilder();
		String assessedFlag = "no";
		if (getAssessed())
		{
			assessedFlag = "yes";
		}
		
		String practiceFlag = "no";
		if (getPractice())
		{
			practiceFlag = "yes";
		}
		
		String pinNeededString = "no";
		if (getPINNeeded())
		{
			pinNeededString = "yes";
		}
		
		String passwordNeededString = "no";
		if (getPasswordNeeded())
		{
			passwordNeededString = "yes";
		}
		
		assignmentStringWithAnswers.append("<assignment assessed=\"" + assessedFlag + "\" practice=\"" + practiceFlag + 
				"\" number=\"" + getNumber() + "\" graphwidth=\"" + graphWidthString +
				"\" graphheight=\"" + graphHeightString + 
				"\" pin=\"" + pinNeededString + "\" passwordneeded=\"" + passwordNeededString + "\" " + getPracticeCommands() + ">\n");
		assignmentStringWithAnswers.append("<studentnumber>" + studentNumber + "</studentnumber>\n");
		assignmentStringWithAnswers.append("<idname>" + idName + "</idname>\n");
		assignmentStringWithAnswers.append("<serverversion>" + serverVersion + "</serverversion>");
		assignmentStringWithAnswers.append("<questionsversion>" + questionsVersion + "</questionsversion>");
		assignmentStringWithAnswers.append("<modulecode>" + moduleCodeEX + "</modulecode>\n");
		assignmentStringWithAnswers.append("<moduletitle>" + moduleTitleEX + "</moduletitle>\n");
		assignmentStringWithAnswers.append("<introduction>" + introductionTextEX + "</introduction>\n");
		for (Question question: questions)
		{
			assignmentStringWithAnswers.append(question.getStringWithAnswers());
		}
		assignmentStringWithAnswers.append("</assignment>");
		return assignmentStringWithAnswers.toString();
	}

	public String getEndTime() {
		return endTime;
	}
	
	/**
	 * Changes the value written to serverversion by the next serialisation.
	 */
	public void setServerVersion(int ver)
	{
		serverVersion = ver;
	}

	public int getServerVersion()
	{
		return serverVersion;
	}
	
	public int getQuestionsVersion()
	{
		return questionsVersion;
	}
	
	public void setStudentNumber(String aModelStudentNumber)
	{
		this.studentNumber = aModelStudentNumber;
	}
	
	public String getStudentNumber()
	{
		return this.studentNumber;
	}
}
