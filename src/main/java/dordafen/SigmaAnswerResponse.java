/*
 * Builds one grid row of the question panel for a sigma or product question: a label, the result
 * mark, the question text, an editable SigmaAnswerPane, a syntax-check control and, in practice
 * mode, a show-answer control. The answer moves through SymbolHandler between the pane's Unicode
 * text and ASCII or escaped ASCII VDM-SL forms. The SigmaAnswer element uses those forms for
 * checking, marking and saving. Any edit to the pane comes back here through resetAfterChanges,
 * which clears earlier results and records the time of the change.
 */
package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.time.LocalDateTime;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class SigmaAnswerResponse implements ResponseElement {
    public SigmaAnswerResponse(SigmaAnswer element,
			       String questionLabelText,
			       int marks,
			       int responseId,	
			       int panelPosition,
			       String question, 
			       String moduleText, 
			       String preamble,
			       Vector<String> testWFF, 
			       String WFFText, 
			       Vector<String> correctAnswers, 
			       Vector<String> correctAnswersf, 
			       Vector<String> correctAnswersEAV, 
			       InputMap inputMap,
			       ActionMap actionMap,
			       JPanel questionAnswerPanel,
			       GridBagConstraints questionLabelConstraints,
			       GridBagConstraints questionConstraints,
			       GridBagConstraints answerConstraints,
			       GridBagConstraints wffConstraints,
			       GridBagConstraints showAnswerConstraints,
			       GridBagConstraints separatorConstraints,
			       GridBagConstraints resultConstraints,
			       VDMJInterface vdmjInterface,
			       SymbolHandler symbolHandler,
			       DordaFenGUI.MyDocumentListener dl,
			       DordaFenGUI dordaFenGUI) {
	this.element = element;
	this.question = question;
	this.answer = "";
	this.correctAnswers = correctAnswers;
	this.correctAnswersEAV = correctAnswersEAV;
	this.correctAnswersf = correctAnswersf;
	this.preamble = preamble;
	this.responseId = responseId;
	this.panelPosition = panelPosition;
	this.vdmjInterface = vdmjInterface;
	this.symbolHandler = symbolHandler;
	this.moduleText = moduleText;
	this.testWFF = testWFF;
	this.WFFText = WFFText;
	this.marks = marks;
	this.dordaFenGUI = dordaFenGUI;

	// The shared document listener is pointed at this response, so later events are routed here.
	dl.setResponseElement(this);
	this.showAnswer = null;
	marksAwarded = 0;

	// questionLabel
	LabelWithFont ql = new LabelWithFont("bold.font",questionLabelText);
	// Every component in this response is put in the same row by setting gridy to panelPosition.
	// The constraints objects are changed in place before each add.
	questionLabelConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(ql, questionLabelConstraints);
	
	// resultLabel
	// this is the right-or-wrong or tick-or-cross label.
	this.resultLabel = new RightOrWrong(this.dordaFenGUI.getFontRenderContext());
	resultConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(this.resultLabel,resultConstraints);

	// questionPane
	questionPane = new QuestionArea(this.dordaFenGUI.getFontRenderContext(),
					this.element.getMarks());
	questionPane.setText(this.question);
	questionConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(questionPane, questionConstraints);

	// answerPane
	answerPane = new SigmaAnswerPane(dl, this, this.element.getIsProduct());
	answerConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(new JScrollPane(answerPane), answerConstraints);

	wffConstraints.gridy = this.panelPosition;
	checkWFF = new CheckWFF(this);
	questionAnswerPanel.add(checkWFF, wffConstraints);

	// The show-answer control is only added for practice questions.
	if (this.element.getPractice()) {
	    showAnswerConstraints.gridy = this.panelPosition;
	    questionAnswerPanel.add(new ShowAnswer(this), showAnswerConstraints);
	}

	// separator	
	JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
	separator.setPreferredSize(new Dimension(5,8));  // width height
	separator.setBackground(Color.black);
	separator.setForeground(Color.black);
	separator.setOpaque(true);
	separatorConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(separator,separatorConstraints);
    }
    
    /** replaces every occurrence of "%1" in the first parameter by the second parameter
     * @param mainString the string in which occurrences of %1 are to be replaced.
     * @param valueString the string which replaces %1.
     * @return the string which results from the replacement
     */
    String replaceAnswerIn(String mainString, String valueString) {
	return mainString.replace("%1", valueString);
    }	
    
    public void assessAnswer() {
	boolean result;
	// The whole six-part answer, converted to ASCII VDM-SL, goes to the element. There are no
	// partial marks, so the result is either full marks or zero.
	result = element.checkAnswer(getASCIIVDMSLAnswer());
	marksAwarded = 0;
	if (result) {
	    marksAwarded = marks;
	    // Choice 1 is shown for a correct answer and choice 2 for a wrong one, each with the marks
	    // awarded. For example, 3 marks shows choice 1 with 3, and a wrong answer shows choice 2
	    // with 0.
	    resultLabel.setChoice(1,marksAwarded);
	} else {
	    resultLabel.setChoice(2,marksAwarded);
	}
    }
    
    public String getASCIIVDMSLAnswer() {
	return symbolHandler.unicodeToASCIIVDMSL(answerPane.getAnswer());
    }

    public String getEscapedAnswer() {
	return symbolHandler.unicodeToEscapedASCIIVDMSL(answerPane.getAnswer());
    }

    public void putEscapedAnswer(String in) {
	// The escaped text is first decoded to Unicode, then its enclosing spaces are stripped, and
	// only then is it split into parts by the pane.
	answerPane.putAnswer(symbolHandler.stripEnclosingSpaces(symbolHandler.escapedASCIIVDMSLToUnicode(in)));
    }

    public int getMarksAwarded() {
	return marksAwarded;
    }

    public void showAnswer() {
	if (this.correctAnswers.size() > 0) {
	    // Loads the first escaped correct answer into the pane. This runs putAnswer, which also
	    // resets the check and result marks.
	    putEscapedAnswer(this.correctAnswersEAV.elementAt(0));
	}
    }
    
    public boolean checkSyntaxList(String module, String type,Vector<String> list) {
	boolean result = false;
	// An empty list accepts any type. Otherwise the result is true when any entry has the same
	// VDMJ class name as type; for example, type "nat" with list ["int","nat"] gives true. The
	// loop does not stop at the first match.
	if (list.isEmpty()) result = true;
	for ( String thisType : list) {
	    if (  vdmjInterface.className(module,type).equals(vdmjInterface.className(module,thisType))) {
		result = true;
	    }
	}
	return result;
    }

    public boolean isWFF() {
	String  s = symbolHandler.unicodeToASCIIVDMSL(answerPane.getAnswer());
	// if the answer string is non-empty then go for a full
	// wff check. 
	if (s.equals("")) {
	    dordaFenGUI.setError("No answer given");
	    return false;
	}
	return element.isWFF(s, dordaFenGUI);
    }

    public boolean isAnswerEmpty() {
	return answerPane.isAnswerEmpty();
    }

    public void clearAnswer() {
	// This string has the same six-empty-fields-plus-X shape that getAnswer gives for an empty
	// pane.
	putEscapedAnswer("::::::X");
    }

    public void resetAfterChanges() {
	checkWFF.reset();
	resultLabel.reset();
	dordaFenGUI.clearError();
	// Every change stamps the current time, so timeAnswered records the last edit, not the moment
	// of assessment.
	timeAnswered = LocalDateTime.now();
    }

    /**
     * perform syntax check
     */
    public boolean doSyntaxCheck() {
	return checkWFF.doCheck();
    }

    public LocalDateTime getTimeAnswered() {
	return timeAnswered;
    }

    public void setPreviousTime(LocalDateTime time) {
	this.timeAnswered = time;
    }

    public DordaFenGUI.MyDocumentListener getDocumentListener() {
	return null;
    }

    /**
     * This stays null until the first change or until setPreviousTime restores a saved time.
     */
    LocalDateTime timeAnswered = null;

    String question;
    String answer;
    String moduleText;
    String preamble;
    String syntaxErrorMessage;
    Vector<String> correctAnswers;
    Vector<String> correctAnswersf;
    Vector<String> correctAnswersEAV;
    SigmaAnswerPane answerPane;
    QuestionArea questionPane;
    int responseId;
    int panelPosition;
    RightOrWrong resultLabel;
    VDMJInterface vdmjInterface;
    SymbolHandler symbolHandler;
    int marks;
    int marksAwarded;
    String WFFText;
    Vector<String> testWFF;
    SigmaAnswer element;
    DordaFenGUI dordaFenGUI;
    CheckWFF checkWFF;
    ShowAnswer showAnswer;
}
