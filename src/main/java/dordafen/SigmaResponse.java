/*
 * Builds one grid row of the question panel for a sigma question answered as plain text in an
 * AnswerPane. The row holds a label, the result mark, a scrolled question area, the scrolled
 * answer pane, a syntax-check control and, in practice mode, a show-answer control. Assessment
 * first checks the Unicode text for well-formedness against WFFText. It then asks the Sigma
 * element to check the ASCII VDM-SL form, and can award the element's partial marks for a wrong
 * but well-formed answer. Edits reach resetAfterChanges through the shared document listener,
 * which clears earlier results and records the time of the change.
 */
package dordafen;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.time.LocalDateTime;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class SigmaResponse implements ResponseElement {
    
    public SigmaResponse(Sigma element,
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
	this.dordaFenGUI = dordaFenGUI;
	this.element = element;
	this.answer = "";
	this.correctAnswers = correctAnswers;
	this.preamble = preamble;
	this.responseId = responseId;
	this.panelPosition = panelPosition;
	this.vdmjInterface = vdmjInterface;
	this.symbolHandler = symbolHandler;
	this.moduleText = moduleText;
	this.marks = marks;
	this.marksAwarded = 0;
	this.testWFF = testWFF;
	this.WFFText = WFFText;
	this.dl = dl;
	// The listener is kept in dl and also pointed at this response, so document events on the
	// answer pane are routed here.
	dl.setResponseElement(this);

	// questionLabel
	LabelWithFont ql = new LabelWithFont("bold.font",questionLabelText);
	questionLabelConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(ql, questionLabelConstraints);
	
	// resultLabel
	// this is the right-or-wrong or tick-or-cross label.
	this.resultLabel = new RightOrWrong(this.dordaFenGUI.getFontRenderContext());
	resultConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(this.resultLabel,resultConstraints);
	// questionPane
	questionPane = new QuestionArea(this.dordaFenGUI.getFontRenderContext(),
					this.element,
					this.element.getMarks());
	questionPane.setText(question);
	// answerPane
	answerPane = new AnswerPane(dl);
	answerPane.setInputMap(JComponent.WHEN_FOCUSED,inputMap);
	answerPane.setActionMap(actionMap);
						
	wffConstraints.gridy = this.panelPosition;
	checkWFF = new CheckWFF(this);
	questionAnswerPanel.add(checkWFF, wffConstraints);
	questionConstraints.gridy = this.panelPosition;
	// The question area and answer pane are each wrapped in a scroll pane before going into the
	// same gridy row as the rest.
	questionAnswerPanel.add(new JScrollPane(this.questionPane), questionConstraints);
	answerConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(new JScrollPane(this.answerPane), answerConstraints);
	// The show-answer control is only added for practice questions.
	if (this.element.getPractice()==true) {
	    showAnswerConstraints.gridy = this.panelPosition;
	    questionAnswerPanel.add(new ShowAnswer(this), showAnswerConstraints);
	}

	// separator	
	JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
	separator.setBackground(Color.black);
	separator.setForeground(Color.black);
	separator.setOpaque(true);
	separatorConstraints.gridy = this.panelPosition;
	questionAnswerPanel.add(separator,separatorConstraints);
    }
    
    public String spaceIfEmpty(String s) {
	// Turns an empty string into a single space; any other string is returned unchanged.
	if (s.equals("")) return " "; else return s;
    }
	    
    public String getASCIIVDMSLAnswer() {
	return symbolHandler.unicodeToASCIIVDMSL(this.answerPane.getText());
    }
    
    public String getEscapedAnswer() {
	return symbolHandler.unicodeToEscapedASCIIVDMSL(this.answerPane.getText());
    }
    
    public void putEscapedAnswer(String in) {
	this.answerPane.setText(symbolHandler.stripEnclosingSpaces(symbolHandler.escapedASCIIVDMSLToUnicode(in)));
    }
    
    public int getMarksAwarded() {
	return marksAwarded;
    }
    
    public void assessAnswer() {
	boolean result;
	// The well-formedness check works on the Unicode text. An answer that fails it gets zero marks
	// and choice 2, and is never checked for correctness.
	if (!element.isWFF(this.answerPane.getText(), dordaFenGUI, WFFText)) {
	    marksAwarded = 0;
	    resultLabel.setChoice(2,marksAwarded);
	} else {
	    // Correctness is checked on the ASCII VDM-SL form, not the Unicode text.
	    result = element.checkAnswer(getASCIIVDMSLAnswer());
	    marksAwarded = 0;
	    if (result) {
		marksAwarded = marks;
		resultLabel.setChoice(1,marksAwarded);
	    } else {
		// A well-formed wrong answer still shows choice 2 but can earn partial marks. For example,
		// with marks 4 and partial marks 1, it shows choice 2 with 1.
		marksAwarded = element.getPartialMarks();
		resultLabel.setChoice(2,marksAwarded);
	    }
	}
    }
    
    public boolean checkSyntaxList(String module, String type,Vector<String> list) {
	boolean result = false;
	if (list.isEmpty()) result = true;
	for ( String thisType : list) {
	    if (  vdmjInterface.className(module,type).equals(vdmjInterface.className(module,thisType))) {
		result = true;
	    }
	}
	return result;
    }

    public boolean isWFF() {
	// Unlike assessAnswer, this only reports well-formedness and changes no marks.
	return (element.isWFF(this.answerPane.getText(), dordaFenGUI, WFFText));
    }

    public void showAnswer() {
	// With no correct answers this does nothing; otherwise the first one is decoded and put into
	// the pane.
	if (correctAnswers.size() < 1) return;
	putEscapedAnswer(correctAnswers.elementAt(0));
    }

    public boolean isAnswerEmpty() {
	return answerPane.isAnswerEmpty();
    }

    public void resetAfterChanges() {
	checkWFF.reset();
	resultLabel.reset();
	dordaFenGUI.clearError();
	timeAnswered = LocalDateTime.now();
    }

    public void clearAnswer() {
	// Sets empty text directly; no escaping or conversion is needed for an empty answer.
	answerPane.setText("");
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
    String expression;
    Vector<String> correctAnswers;
    QuestionArea questionPane;
    AnswerPane answerPane;
    int responseId;
    int panelPosition;
    RightOrWrong resultLabel;
    VDMJInterface vdmjInterface;
    SymbolHandler symbolHandler;
    int marks;
    int marksAwarded;
    Sigma element;
    DordaFenGUI dordaFenGUI;
    String WFFText;
    Vector<String> testWFF;
    DordaFenGUI.MyDocumentListener dl;
    CheckWFF checkWFF;
}
