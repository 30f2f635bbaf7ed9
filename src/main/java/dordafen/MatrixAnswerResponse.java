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

/**
 * Class to manage matrix answer items.
 */
public class MatrixAnswerResponse implements ResponseElement{
	
	/**
	 * Stays null until the first change or a call to setPreviousTime.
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
	MatrixArea answerPane;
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
	MatrixAnswer element;
	DordaFenGUI dordaFenGUI;
	CheckWFF checkWFF;
	ShowAnswer showAnswer;
	int numRows;
	int numColumns;
	MatrixAreaElement maeDummy = null;
	DordaFenGUI.MyDocumentListener dl;

	/**
	 * answer is the string valued answer, with default value being "" to be displayed in a
	 * question answer window.
	 * question is the string version of the question
	 */
	public MatrixAnswerResponse(MatrixAnswer me,
			String difficulty, 	
			int markOfQuestion, 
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
			JPanel panel,
			GridBagConstraints glc,
			GridBagConstraints gqc,
			GridBagConstraints gac,
			GridBagConstraints gcc,
			GridBagConstraints gsc,
			GridBagConstraints grc,
			GridBagConstraints gllc,
			VDMJInterface vdmjInterface,
			SymbolHandler symbolHandler,
			DordaFenGUI.MyDocumentListener dl,
			DordaFenGUI dordaFenGUI){
		element = me;
		this.question = question;
		answer = "";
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
		this.marks = markOfQuestion;
		this.dordaFenGUI = dordaFenGUI;
		this.dl = dl;
		showAnswer = null;
		marksAwarded = 0;
		LabelWithFont tempLabel =
				new LabelWithFont("bold.font",difficulty);
		// Every widget for this question goes in the grid row panelPosition. The shared
		// constraints can be reused because GridBagLayout copies them when add is called.
		glc.gridy =
				this.panelPosition;
		panel.add(tempLabel,glc);
		// Then the right / wrong label
		resultLabel =
				new RightOrWrong(this.dordaFenGUI.getFontRenderContext());
		gllc.gridy =
				this.panelPosition;
		panel.add(resultLabel,gllc);
		// Then the question pane
		if(element.getPanelParts().size()>0) {
			questionPane = new QuestionArea
					(this.dordaFenGUI.getFontRenderContext(),
							this.element.getPanelParts(),
							this.element.getMarks()); 
		}else { 
			questionPane = new QuestionArea
					(this.dordaFenGUI.getFontRenderContext(),
							this.element.getMarks());
		}
		questionPane.setText(this.question);
		gqc.gridy =
				this.panelPosition;
		panel.add(questionPane,gqc);
        // Then the answer pane 
		numRows = me.getNumRows();
		numColumns = me.getNumColumns();
		answerPane =
				new MatrixArea
				(1,1,
				this,null,dl
				);
		gac.gridy =
				this.panelPosition;
		panel.add(new JScrollPane(answerPane),gac);
		// Then the check button
		gcc.gridy =
				this.panelPosition;
		checkWFF = new CheckWFF(this);
		panel.add(checkWFF,gcc);
		// Then the show answer button
		if(this.element.getPractice()){
			gsc.gridy = this.panelPosition;
			panel.add(new ShowAnswer(this),gsc);
		}
		JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
		separator.setPreferredSize(new Dimension(5,8));
		separator.setBackground(Color.black);
		separator.setForeground(Color.black);
		separator.setOpaque(true);
		grc.gridy =
				this.panelPosition;
		panel.add(separator,grc);
	}

	String replaceAnswerIn(String syntaxref, String answer){
		// Replaces every occurrence of "%1", not just the first.
		return syntaxref.replace("%1",answer);
	}

	// Check the answer, then change the rightorwrong indicator. 
	public void assessAnswer(){
		// Answer given
		boolean rc =	element.checkAnswer(this.getASCIIVDMSLAnswer());
		// There are no partial marks: a right answer gets the full mark with choice 1, and a wrong
		// one gets 0 with choice 2.
		marksAwarded = 0;
		if (rc){
			marksAwarded = marks;
			resultLabel.setChoice(1,marksAwarded);
		} else {
			resultLabel.setChoice(2,marksAwarded);
		}
	}

	// Return the answer in ASCII VDMSL
    public String getASCIIVDMSLAnswer(){
		return symbolHandler.unicodeToASCIIVDMSL(answerPane.getAnswer());
    }

	// Return the answer in escaped ASCII VDMSL
    public String getEscapedAnswer(){
		return symbolHandler.unicodeToEscapedASCIIVDMSL(answerPane.getAnswer());
    }

	// Put an escaped ASCII VDMSL answer into the answer pane as unicode
    public void putEscapedAnswer(String eav){
	 	// Enclosing spaces are stripped after conversion to unicode, before the text reaches the
	 	// pane.
	 	answerPane.putAnswer(symbolHandler.stripEnclosingSpaces(symbolHandler.escapedASCIIVDMSLToUnicode(eav)));
    }

	// Return the marks awarded
    public int getMarksAwarded(){
		return marksAwarded;
    }

    // Put the first correct answer into the answer pane rather than
    // the one the user typed in.
	public void showAnswer(){
		// Does nothing when there are no correct answers. Otherwise the first escaped form is
		// shown.
		if(correctAnswers.size()>0)
			putEscapedAnswer(correctAnswersEAV.elementAt(0));
	}

	// Returns false if no entry in the list has the same class as the type;
	// an empty list always matches.
	public boolean checkSyntaxList
		(String module, String type,Vector<String> syntaxlist){
		boolean matches = false;
		if(syntaxlist.isEmpty())
			matches = true;
		for(String c : syntaxlist)
			if(this.vdmjInterface.className(module, type).
					equals(this.vdmjInterface.className(module, c)))
				matches = true;
		return matches;
	}

	// Syntax check the answer.
	// If there is no answer then it is not well formed
	public boolean isWFF(){
		String answer =
				symbolHandler.unicodeToASCIIVDMSL(answerPane.getAnswer());

		// The emptiness test runs on the ASCII form of the text. Only a non-empty answer is passed
		// to the element's own check.
		if(answer.equals("")){
			dordaFenGUI.setError
			 ("No answer given");
			return false;
		}
		return element.isWFF(answer, dordaFenGUI);
	}

	public boolean isAnswerEmpty(){
		return answerPane.isAnswerEmpty();
	}
	public void clearAnswer(){
		// Clearing puts the text "[[0]]" into the pane rather than leaving it blank.
		putEscapedAnswer("[[0]]");
	}
	
	public void resetAfterChanges(){
		// Resetting the check button and the result label first stops a stale verdict from showing
		// for edited text.
		checkWFF.reset();
		resultLabel.reset();
		dordaFenGUI.clearError();
		// Records the time of this latest change.
		timeAnswered = LocalDateTime.now();
		dl.resetAfterChanges();
	}
	
	public boolean doSyntaxCheck() {
		return checkWFF.doCheck();
	}

	@Override
	public LocalDateTime getTimeAnswered() {
		return timeAnswered;
	}

	@Override
	public void setPreviousTime(LocalDateTime timeAnswer) {
		timeAnswered = timeAnswer;
	}

	@Override
	public DordaFenGUI.MyDocumentListener getDocumentListener() {
		return dl;
	}
}
