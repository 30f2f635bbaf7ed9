/*
 * Builds and runs one truth-table question in the GUI. The constructor lays out a heading, the
 * question text and a grid of text components on the shared graphics panel at row panelPosition,
 * and the other methods read and write that grid. The grid has a header row plus one row per
 * assignment of the variables. Its columns are the variables, any student-labelled intermediate
 * columns, the expression column and a read-only tick column. The answer is flattened into one
 * string whose layout getASCIIVDMSLAnswer builds and putEscapedAnswer reads back, and the
 * TruthTable element checks that string in assessAnswer and showAnswer.
 */
package dordafen;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class TruthTableResponse implements ResponseElement {

	/**
	 * The constraint objects are shared and mutated: only gridy is set to panelPosition before
	 * each add, so every component of this question lands on one panel row, in whatever column
	 * those constraints already hold.
	 */
	public TruthTableResponse(
			TruthTable element, String heading, int marks, int responseId,
			int panelPosition, int numVariables, int numColumns, String question,
			String expression, String moduleText, String preamble, Vector<String>correctAnswers,
			InputMap inputMap, ActionMap actionmap, JPanel graphicsPanel, GridBagConstraints questionHeadingConstraints,
			GridBagConstraints questionAreaConstraints, GridBagConstraints answerPaneConstraints,
			GridBagConstraints showButtonConstraints, GridBagConstraints separatorConstraints, GridBagConstraints resultConstraints, VDMJInterface vdmjInterface, SymbolHandler symbolHandler,
			DordaFenGUI.MyDocumentListener documentListener,	DordaFenGUI dordaFenGUI) {
		this.dordaFenGUI = dordaFenGUI;
		this.element = element;
		this.question = question;
		this.expression = expression;
		answer = "";
		this.correctAnswers = correctAnswers;
		this.preamble = preamble;
		this.responseId = responseId;
		this.panelPosition = panelPosition;
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		this.moduleText = moduleText;
		this.marks = marks;
		marksAwarded = 0;
		this.numVariables = numVariables;
		// There is one row per assignment of truth values, so three variables give 1 << 3 = 8
		// rows.
		numRows = 1 << this.numVariables;
		this.documentListener=documentListener;
		// Registers this response with the listener that is attached below to each row's
		// expression cell.
		documentListener.setResponseElement(this);

		LabelWithFont heading2 = new LabelWithFont("bold.font",heading);
		questionHeadingConstraints.gridy = panelPosition;
		graphicsPanel.add(heading2,questionHeadingConstraints);
		resultLabel = new RightOrWrong(this.dordaFenGUI.getFontRenderContext());
		resultConstraints.gridy = panelPosition;
		graphicsPanel.add(resultLabel,resultConstraints);
		questionPane = new QuestionArea(this.dordaFenGUI.getFontRenderContext(),this.marks);
		questionPane.setText(question);
		this.numColumns = numColumns;
		answerPane = new JPanel();
		answerPane.setLayout(new GridBagLayout());

		// Row 0 is the header and rows 1..numRows are the assignments. The extra column at index
		// numColumns holds the per-row tick or cross, so two variables with numColumns 4 give a 5
		// by 5 array.
		elements = new JTextComponent[(1<<this.numVariables)+1][this.numColumns+1];
		// Header row: variable names, editable sub-expression labels, the expression, and the result column
		for (int rowNum=0;rowNum<=0;rowNum++){
			for (int colNum = 0; colNum <this.numVariables;colNum++){
				elements[rowNum][colNum] = new JTextField("");
				((JTextField)elements[rowNum][colNum]).setHorizontalAlignment(JTextField.CENTER);
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = colNum;
				gbc.gridy = rowNum;
				gbc.weightx = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				answerPane.add(elements[rowNum][colNum],gbc);

			}
			// Columns between the variables and the expression are intermediate sub-expressions.
			// Each has an editable styled header pane with the supplied key bindings and a
			// MouseSymbol listener. The loop does nothing when numColumns equals numVariables + 1.
			for (int colNum = this.numVariables; colNum < this.numColumns-1;colNum++){
				JTextPane jtp = new JTextPane();
				jtp.setText("Label");
				jtp.setInputMap(JComponent.WHEN_FOCUSED,inputMap);
				jtp.setActionMap(actionmap);
				jtp.addMouseListener(new MouseSymbol(jtp));
				StyledDocument doc = jtp.getStyledDocument();
				SimpleAttributeSet center = new SimpleAttributeSet();
				StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
				doc.setParagraphAttributes(0, doc.getLength(), center, false);
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = colNum;
				gbc.gridy = rowNum;
				gbc.weightx = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				elements[rowNum][colNum]=jtp;
				answerPane.add(elements[rowNum][colNum],gbc);
				}
			// Runs once, for the expression column at numColumns-1; its header text is filled in
			// after the grid is built.
			for (int colNum = this.numColumns-1; colNum <this.numColumns;colNum++){
				elements[rowNum][colNum] = new JTextField("");
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = colNum;
				gbc.gridy = rowNum;
				gbc.weightx = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				answerPane.add(elements[rowNum][colNum],gbc);
				((JTextField)elements[rowNum][colNum]).setHorizontalAlignment(JTextField.CENTER);

			}
			elements[rowNum][this.numColumns] = new JTextField("");
			elements[rowNum][this.numColumns].setEditable(false);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = this.numColumns;
			gbc.gridy = rowNum;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			answerPane.add(elements[rowNum][this.numColumns],gbc);

		}
		// Variable cells get plain fields, while intermediate and expression cells get
		// one-character masked fields. Only each row's expression cell is hooked to the document
		// listener, so edits in intermediate columns are not reported to it.
		for (int rowNum=1;rowNum<=(1<<this.numVariables);rowNum++){
			for (int colNum = 0; colNum <this.numVariables;colNum++){
				elements[rowNum][colNum] = new JTextField();
				((JTextField)elements[rowNum][colNum]).setHorizontalAlignment(JTextField.CENTER);
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = colNum;
				gbc.gridy = rowNum;
				gbc.weightx = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				answerPane.add(elements[rowNum][colNum],gbc);

			}
			for (int colNum = this.numVariables; colNum < this.numColumns;colNum++){
				try {
					elements[rowNum][colNum] = new JFormattedTextField(new EntryFormatter());
				} catch (ParseException e) {
					System.out.println(e);
				}
				((JTextField)elements[rowNum][colNum]).setHorizontalAlignment(JTextField.CENTER);

				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = colNum;
				gbc.gridy = rowNum;
				gbc.weightx = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				answerPane.add(elements[rowNum][colNum],gbc);

			}
			((JFormattedTextField)elements[rowNum][this.numColumns-1]).getDocument().addDocumentListener(documentListener);
			elements[rowNum][this.numColumns] = new JTextField("");
			elements[rowNum][this.numColumns].setEditable(false);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = this.numColumns;
			gbc.gridy = rowNum;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			answerPane.add(elements[rowNum][this.numColumns],gbc);

		}

		elements[0][0].setFont(elements[0][0].getFont().deriveFont(Font.BOLD));
		for (int colNum = 0; colNum<this.numVariables;colNum++){
			elements[0][colNum].setEditable(false);
			// Variables are named from 'P' onward, so three variables are P, Q and R.
			elements[0][colNum].setText(""+(char)('P'+colNum));
		}
		for (int colNum = 0; colNum<this.numVariables;colNum++){
			for (int rowNum=0; rowNum <1<<this.numVariables;rowNum++){
				elements[rowNum+1][colNum].setEditable(false);
				// Column colNum reads bit numVariables-(colNum+1) of the zero-based row index,
				// which makes the leftmost variable the most significant bit. With two variables,
				// rows 0..3 read FF, FT, TF, TT.
				if ( (rowNum & (1<<(this.numVariables - (colNum+1)))) == 0) elements[rowNum+1][colNum].setText("F");
				else elements[rowNum+1][colNum].setText("T");
			}
		}
		elements[0][this.numColumns-1].setEditable(false);
		elements[0][this.numColumns-1].setText(this.symbolHandler.escapedASCIIVDMSLToUnicode(expression));
		questionAreaConstraints.gridy = panelPosition;
		graphicsPanel.add(new JScrollPane(questionPane),questionAreaConstraints);
		answerPaneConstraints.gridy = panelPosition;
		graphicsPanel.add(new JScrollPane(answerPane),answerPaneConstraints);

		if(element.getPractice()) {
			showButtonConstraints.gridy = panelPosition;
			graphicsPanel.add(new ShowAnswer(this),showButtonConstraints);
		}
		JSeparator jsep = new JSeparator(javax.swing.SwingConstants.HORIZONTAL);
		jsep.setBackground(Color.black);
		jsep.setForeground(Color.black);
		jsep.setOpaque(true);
		separatorConstraints.gridy = panelPosition;
		graphicsPanel.add(jsep,separatorConstraints);

	}
	/**
	 * The mask "*" accepts exactly one character, narrowed to F, T or the '*' placeholder, so an
	 * untouched cell shows '*' rather than being blank.
	 */
	class EntryFormatter extends MaskFormatter {
		EntryFormatter () throws ParseException {
			super("*");
			setValidCharacters("FT*");
			setPlaceholderCharacter('*');
		}
	}


	@Override
	public void assessAnswer() {
		StringBuilder calculatedAnswer = new StringBuilder();
		boolean correct[] = new boolean[numRows];
		// checkAnswer fills correct with one flag per row, where index rowNum-1 matches grid row
		// rowNum. It returns the overall verdict that decides the marks.
		boolean result = element.checkAnswer(getASCIIVDMSLAnswer(),correct,calculatedAnswer);
		for (int rowNum = 1; rowNum <= numRows;rowNum++){
			if(correct[rowNum-1]) elements[rowNum][numColumns].setText("\u2714");
			else elements[rowNum][numColumns].setText("\u2718");
		}
		// Marking is all or nothing: a rejected table scores 0 however many rows were correct.
		if (result) {
			marksAwarded = marks;
			resultLabel.setChoice(1, marksAwarded);
		}
		else {
			marksAwarded = 0;
			resultLabel.setChoice(2, marksAwarded);
		}
	}
	/**
	 * Turns each empty cell into one character, so every column adds exactly numRows characters
	 * and putEscapedAnswer can read them back by position.
	 */
	public String spaceIfEmpty(String s){
		if (s.equals("")) return " ";
		else return s;
	}
	/**
	 * For each intermediate column, appends its escaped header label in quotes followed by one
	 * character per row, then one character per row for the expression column. With two variables
	 * and one intermediate column, that is a quoted label, four characters, then four more.
	 */
	@Override
	public String getASCIIVDMSLAnswer() {
		StringBuilder result = new StringBuilder();
		for (int colNum = numVariables; colNum < numColumns-1;colNum++){
			result.append("\"" + symbolHandler.stringToEscapedString(elements[0][colNum].getText()) + "\"");
			for (int rowNum = 1; rowNum <= numRows;rowNum++){
				result.append(spaceIfEmpty(elements[rowNum][colNum].getText()));
			}
		}
		for (int rowNum = 1; rowNum <= numRows;rowNum++){
			result.append(spaceIfEmpty(elements[rowNum][numColumns-1].getText()));
		}
		return result.toString();
	}

	@Override
	public String getEscapedAnswer() {
		return symbolHandler.unicodeToEscapedASCIIVDMSL(getASCIIVDMSLAnswer());
	}

	/**
	 * Reads the layout built by getASCIIVDMSLAnswer. extractEscapedString consumes a quoted label
	 * starting at index and returns the position after it, and then one character is taken per
	 * row. A blank label leaves the header unchanged, and the index < length guards stop at a
	 * short string, leaving later cells as they were.
	 */
	@Override
	public void putEscapedAnswer(String answer) {
		int index = 0;
		for (int colNum = numVariables; colNum < numColumns-1;colNum++){
			StringBuilder buf = new StringBuilder();
			index = symbolHandler.extractEscapedString(index, answer, buf);
			if (buf.toString().length()>0) elements[0][colNum].setText(symbolHandler.stripEnclosingSpaces(symbolHandler.escapedASCIIVDMSLToUnicode(buf.toString())));
			for (int rowNum = 1; rowNum <= numRows && index <answer.length();rowNum++){
				elements[rowNum][colNum].setText(""+answer.charAt(index++));
			}
		}
		for (int rowNum = 1; rowNum <= numRows && index <answer.length();rowNum++){
			elements[rowNum][numColumns-1].setText(""+answer.charAt(index++));
		}
	}

	/**
	 * Restores the constructor's "Label" headers and blanks the intermediate cells. It puts the
	 * '*' placeholder back in each expression cell, which isAnswerEmpty treats as unanswered.
	 */
	@Override
	public void clearAnswer() {
		for (int colNum = numVariables; colNum < numColumns-1;colNum++){
			elements[0][colNum].setText("Label");
			for (int rowNum = 1; rowNum <= numRows;rowNum++){
				elements[rowNum][colNum].setText("");
			}
		}
		for (int rowNum = 1; rowNum <=numRows;rowNum++){
			elements[rowNum][numColumns-1].setText("*");
		}

	}

	@Override
	public boolean doSyntaxCheck() {
		return true;
	}

	@Override
	public int getMarksAwarded() {
		return marksAwarded;
	}

	@Override
	public boolean isWFF() {
		return true;
	}

	/**
	 * Builds a blank template in the answer layout from element's own dimensions: an empty quoted
	 * label and numRows spaces per intermediate column. internalLabels starts as a copy of it, and
	 * the candidate given to checkAnswer adds all T's for the expression column. Whatever
	 * internalLabels holds after the call is loaded into the grid.
	 */
	@Override
	public void showAnswer() {
		StringBuilder internalLabels = new StringBuilder();
		StringBuilder correctAnswer = new StringBuilder();
		for (int colNum = element.getNumVars(); colNum < element.getNumCols()-1;colNum++){
			correctAnswer.append("\"\"");
			for (int rowNum = 0; rowNum < element.getNumRows();rowNum++){
				correctAnswer.append(" ");
			}
		}
		internalLabels.append(correctAnswer.toString());
		for (int rowNum = 0; rowNum < element.getNumRows(); rowNum++)correctAnswer.append("T");
		element.checkAnswer(correctAnswer.toString(),internalLabels);
		putEscapedAnswer(internalLabels.toString());
	}

	/**
	 * Looks only at the expression column, where an empty or '*' cell counts as unanswered, so
	 * labels or intermediate entries alone leave the answer empty.
	 */
	@Override
	public boolean isAnswerEmpty() {
		boolean result = true;
		for (int rowNum = 1; rowNum <= numRows;rowNum++){
			String cell = elements[rowNum][numColumns-1].getText();
			if (!cell.equals("") && !cell.equals("*")) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Clears the ticks and result display from an earlier assessment and records the current time
	 * as the time answered.
	 */
	@Override
	public void resetAfterChanges() {
		for (int rowNum=1; rowNum<=numRows;rowNum++) {
			elements[rowNum][numColumns].setText("");
		}
		resultLabel.reset();
		dordaFenGUI.clearError();
		timeAnswered = LocalDateTime.now();
	}

	@Override
	public LocalDateTime getTimeAnswered() {
		return timeAnswered;
	}

	@Override
	public void setPreviousTime(LocalDateTime time) {
		this.timeAnswered = time;
	}
	@Override
	public DordaFenGUI.MyDocumentListener getDocumentListener() {
		return null;
	}

	LocalDateTime timeAnswered = null;
	String question;
	String answer;
	String moduleText;
	String preamble;
	String expression;
	Vector<String> correctAnswers;
	QuestionArea questionPane;
	JPanel answerPane;
	int responseId;
	int panelPosition;
	RightOrWrong resultLabel;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	int    marks;
	int    marksAwarded;
	int numVariables;
	int numRows;
	int numColumns;
	/**
	 * Indexed [row][column]. Row 0 holds headers and rows 1..numRows the assignments. Columns
	 * 0..numVariables-1 are variables, columns up to numColumns-2 are intermediate, numColumns-1
	 * is the expression and numColumns holds the ticks.
	 */
	JTextComponent elements[][];
	TruthTable element;
	DordaFenGUI dordaFenGUI;
	DordaFenGUI.MyDocumentListener documentListener;

}
