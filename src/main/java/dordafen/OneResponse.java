package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.time.LocalDateTime;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * This class represents a question that the test taker needs to answer.
 */
public class OneResponse
implements ResponseElement {

	/**
	 * Builds one grid row at position: label, result mark, question, answer (matrix or text),
	 * check button, the show-answer button in practice mode only, and a separator. Registers
	 * itself with dl so that edits reach this element.
	 */
	public OneResponse(AssignmentElement pelt, String labeltext, int marksfor,
			int response, int position,
			String question, 
			String moduleStuff,
			String preambleStuff,
			Vector<String> syntaxVec,
			String WFFString,
			Vector<String> vanswers, Vector<String> vfanswers, Vector<String> vansEAV,
			InputMap im, ActionMap am, JPanel layoutPanel,
			GridBagConstraints cqlabel, GridBagConstraints cqquestion, GridBagConstraints cqanswer,
			GridBagConstraints cqcheck, GridBagConstraints cqplus,
			GridBagConstraints cqseparator, GridBagConstraints cqresult, 
			VDMJInterface vdmj, SymbolHandler symbolHandle,
			DordaFenGUI.MyDocumentListener dl, DordaFenGUI gui) {

		element = pelt;
		
		this.question = question;

		answer = "";

		correctAnswers = vanswers;
		correctAnswersEAV = vansEAV;
		correctAnswersf = vfanswers;

		preamble = preambleStuff;

		responseId = response;
		panelPosition = position;
		
		vdmjInterface = vdmj;
		symbolHandler = symbolHandle;
		moduleText = moduleStuff;

		testWFF = syntaxVec;
		WFFText = WFFString;

		marks = marksfor;
		
		dordaFenGUI = gui;

		// Tell the document listener about this element so that it can
		// tell us if the document changed.
		dl.setResponseElement(this);

		// Initially there is no show answer.
		showAnswer = null;
		// Until assessAnswer runs, getMarksAwarded reports zero.
		marksAwarded = 0;
		
		/*
		 * Panel with the question label.
		 */
		LabelWithFont labelQuestion = new LabelWithFont("bold.font",labeltext);
		cqlabel.gridy = panelPosition;
		layoutPanel.add(labelQuestion, cqlabel);
		
		// Create a right/wrong label
		resultLabel = new RightOrWrong(dordaFenGUI.getFontRenderContext());
		cqresult.gridy = panelPosition;
		layoutPanel.add(resultLabel, cqresult);

		/*
		 * Check if we have a Part to get info from for the panel
		 */
		Part p = null;
		// p stays null unless the element is a Part. Panel parts are passed to the question area
		// only when there is at least one.
		if(element instanceof Part) {
			p = (Part)element;
			if(p.getPanelParts().size() > 0) {
				questionPane = new QuestionArea(dordaFenGUI.getFontRenderContext(), p.getPanelParts(), element.getMarks());
			} else {
				questionPane = new QuestionArea(dordaFenGUI.getFontRenderContext(), element.getMarks());
			}
		} else {
			questionPane = new QuestionArea(dordaFenGUI.getFontRenderContext(), element.getMarks());
		}
		questionPane.setText(this.question);

		cqquestion.gridy = panelPosition;
		layoutPanel.add(questionPane, cqquestion);

		/*
		 * Create the check WFF button.
		 */
		checkWFF = new CheckWFF(this);

		// A matrix answer needs the element to be a Part with a graph, because p is dereferenced
		// here. In this mode answerPane stays null.
		if(element.getMatrixAnswer()) {
			/*
			 * Get the first graph from the part
			 */
			Graph graph = p.getFirstGraph();
			
			// One extra row and column beyond the number of nodes.
			matrixResponse =
					new MatrixResponse(graph.getNumNodes()+1, graph.getNumNodes()+1, dl);
			
			// Rows and columns use the same node names, so the grid is square. For example, 3
			// nodes give a 4 by 4 grid.
			String [] nodeNames = graph.getNodeNames();
			matrixResponse.setRowLabels(nodeNames);
			matrixResponse.setColumnLabels(nodeNames);
			JPanel panel = new JPanel();
			panel.add(matrixResponse);
			panel.setBackground(Directory.getDirectory().getConfig().getAnswerColour());
			cqanswer.gridy = panelPosition;
			layoutPanel.add(new JScrollPane(panel), cqanswer);
		}
		else {
			answerPane = new AnswerPane(dl);
			answerPane.setInputMap(JComponent.WHEN_FOCUSED,im);
			answerPane.setActionMap(am);
			cqanswer.gridy = panelPosition;
			layoutPanel.add(new JScrollPane(answerPane), cqanswer);
		}
		cqcheck.gridy = panelPosition;
		layoutPanel.add(checkWFF, cqcheck);

		// Only add extra button to show answers when we are in practice mode.
		if(element.getPractice()) {
			cqplus.gridy = panelPosition;
			layoutPanel.add(new ShowAnswer(this), cqplus);
		}

		// Add a separator
		JSeparator separatorLine = new JSeparator(JSeparator.HORIZONTAL);
		separatorLine.setPreferredSize(new Dimension(5,8));
		separatorLine.setBackground(Color.black);
		separatorLine.setForeground(Color.black);
		separatorLine.setOpaque(true);
		cqseparator.gridy = panelPosition;
		layoutPanel.add(separatorLine, cqseparator);

	}
	
	/**
	 * Replace each occurrence of %1 in a syntax reference string with a string
	 * representing the answer.
	 * @param syntaxref	Reference string with placeholders for the answer
	 * @param answer	Answer to use to replace the placeholder
	 * @return The reference string with the answer substituted
	 */
	String replaceAnswerIn(String syntaxref, String answer) {
		// String.replace swaps every literal "%1" with no regex handling. For example, "f(%1) =
		// %1" with answer "x" becomes "f(x) = x".
		return syntaxref.replace("%1", answer);
	}

	MatrixAreaElement maeDummy = null;

	/**
	 * Text answers that are not well formed get zero marks and the wrong mark without being
	 * checked. Matrix answers skip this check and go straight to checkAnswer. A correct answer
	 * earns the full marks; any other gets the element's partial marks.
	 */
	public void assessAnswer() {
		boolean correct = false;

		if(!element.getMatrixAnswer()) {
			if(!element.isWFF(answerPane.getText(), dordaFenGUI, WFFText)) {
				marksAwarded = 0;
				resultLabel.setChoice(2,marksAwarded);
				return;
			}
		}
		String propString = getASCIIVDMSLAnswer();
		// Assess correctness using current setting
		correct = element.checkAnswer(propString);
		marksAwarded = 0;

		if (correct) {
			marksAwarded = marks;
			resultLabel.setChoice(1, marksAwarded);
		}
		else {
			marksAwarded = element.getPartialMarks();
			resultLabel.setChoice(2, marksAwarded);
		}
	}

	/**
	 * Method to extract the ASCII VDMSL answer from whatever the student has
	 * entered into the answer Pane.
	 * @return The ASCII VDMSL version of what the student has answered
	 */
	public String getASCIIVDMSLAnswer() {
		if(element.getMatrixAnswer()) {
			// The matrix already yields escaped text, which is converted to ASCII the same way as
			// the pane's Unicode.
			return symbolHandler.unicodeToASCIIVDMSL(matrixResponse.getEscapedAnswer());
		} else {
			return symbolHandler.unicodeToASCIIVDMSL(answerPane.getText());
		}
	}
	
	/**
	 * Method to extract the escaped ASCII VDMSL answer from whatever the student has 
	 * entered into the answer Pane.
	 * @return The escaped ASCII VDMSL version of what the student has answered
	 */
	public String getEscapedAnswer() {
		if(element.getMatrixAnswer()) {
			// The matrix answer is returned as is because it is already escaped.
			return matrixResponse.getEscapedAnswer();
		} else {
			return symbolHandler.unicodeToEscapedASCIIVDMSL(answerPane.getText());
		}
	}
	
	/**
	 * Method to convert an Escaped ASCII VDMSL string into Unicode VDMSL
	 * and then send the Unicode VDMSL to the answer pane.
	 * @param str Escaped ASCII VDMSL answer to be added to the answer pane.
	 */
	public void putEscapedAnswer(String str) {
		if(element.getMatrixAnswer()) {
			matrixResponse.putEscapedAnswer(str);
		} else {
			// Enclosing spaces are stripped after the conversion to Unicode.
			answerPane.setText(symbolHandler.stripEnclosingSpaces(
					symbolHandler.escapedASCIIVDMSLToUnicode(str)));
		}
	}
	
	public int getMarksAwarded() {
		return marksAwarded;
	}

	public void showAnswer() {
		// The size test is on correctAnswers but the text comes from correctAnswersEAV, so both
		// must have an entry together.
		if(correctAnswers.size() > 0) {
			this.putEscapedAnswer(correctAnswersEAV.elementAt(0));
		}
	}

	public boolean checkSyntaxList(String module,String ans,
			Vector<String> propSyntax) {
		return element.checkSyntaxList(module, ans, propSyntax);
	}

	/**
	 * Function to check whether an answer is WFF or not.
	 * If it is WFF the function returns true. If not it returns false and
	 * may set a message with information about why it is not WFF.
	 * @return True if the answer is WFF
	 */
	public boolean isWFF() {
		// Free-text answers always count as well formed and leave the error display unchanged.
		if(element instanceof FreeText) {
			return true;
		} else {
			boolean wff;

			// In matrix mode this method sets or clears the error itself. In text mode the element
			// handles any message.
			if(element.getMatrixAnswer()) {
				wff = matrixResponse.isWFF();
				if(wff) {
					dordaFenGUI.clearError();
				} else {
					dordaFenGUI.setError("Enter a whole number in each cell of the matrix");
				}
			} else {
				wff = element.isWFF(answerPane.getText(), dordaFenGUI, WFFText);
			}

			return wff;
		}
	}

	/**
	 * Test whether the answer pane is effectively empty of content.
	 * @return True if the answer pane is empty
	 */
	public boolean isAnswerEmpty() {
		// Applies only to text answers; answerPane is null in matrix mode.
		return answerPane.isAnswerEmpty();
	}


	public void setPreviousTime(LocalDateTime time) {
		timeAnswered = time;		
	}
	
	/**
	 * Runs after each edit: it clears the check and result state and the error, then stamps the
	 * time. So timeAnswered holds the time of the latest change.
	 */
	public void resetAfterChanges() {
		checkWFF.reset();
		
		resultLabel.reset();
		
		dordaFenGUI.clearError();
		
		timeAnswered = LocalDateTime.now();
	}
	
	public void clearAnswer() {
		// Goes through putEscapedAnswer so that clearing works in both matrix and text mode.
		putEscapedAnswer("");
	}
	
	public boolean doSyntaxCheck() {
		return checkWFF.doCheck();
	}

	public LocalDateTime getTimeAnswered() {
		return timeAnswered;
	}
	
	public DordaFenGUI.MyDocumentListener getDocumentListener() {
		return null;
	}
	
	/*
	 * Instance variables
	 * 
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

	AnswerPane answerPane;
	QuestionArea questionPane;

	int responseId;									// Identifier for response
	int panelPosition;								// Row position in the layout

	RightOrWrong resultLabel;

	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;

	int marks;										// The number of marks for this question
	int marksAwarded;								// The number of marks awarded

	String WFFText;
	Vector<String> testWFF;

	AssignmentElement element;

	DordaFenGUI dordaFenGUI;

	CheckWFF checkWFF;

	ShowAnswer showAnswer;
	
	/*
	 * Panel for allowing the student to answer questions whose
	 * answer is a matrix over the nodes of a graph.
	 */
	MatrixResponse matrixResponse;
}
