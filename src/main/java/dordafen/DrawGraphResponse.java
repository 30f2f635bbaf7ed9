/*
 * Connects one DrawGraph question to a row of a grid layout. The constructor places the number
 * label, question area, scrollable graph editor, optional show-answer button, separator and result
 * mark, then registers this row with the document listener. The graph pane's text is the answer
 * throughout: assessAnswer passes it to the element's checkAnswer, while putEscapedAnswer and
 * showAnswer write text back into the pane. resetAfterChanges clears the mark and stamps the
 * answer time.
 */
package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.time.LocalDateTime;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * A row whose answer is a graph the student draws. The answer text is the graph's text, and the
 * part's checkAnswer marks it.
 */
public class DrawGraphResponse implements ResponseElement {

	/**
	 * Builds the row at position with the constraints in the order label, question, answer, check,
	 * show, separator, result.
	 */
	public DrawGraphResponse(DrawGraph element, int position, JPanel layoutPanel, GridBagConstraints[] c,
			DordaFenGUI.MyDocumentListener dl, DordaFenGUI gui) {
		this.element = element;
		this.dl = dl;
		dordaFenGUI = gui;
		// The listener is told which row it serves, and getDocumentListener later returns that
		// same listener.
		dl.setResponseElement(this);

		// All rows share the caller's constraint objects. GridBagLayout copies constraints on add,
		// so each slot's gridy must be set to position just before its add, and earlier rows do
		// not move. Slot c[3] is not used by this row.
		c[0].gridy = position;
		layoutPanel.add(new LabelWithFont("bold.font", element.getNumber()), c[0]);
		resultLabel = new RightOrWrong(gui.getFontRenderContext());
		c[6].gridy = position;
		layoutPanel.add(resultLabel, c[6]);

		// When there are panel parts, the question area is built from them and the marks.
		// Otherwise it is built from the marks alone.
		QuestionArea questionPane = element.getPanelParts().size() > 0
				? new QuestionArea(gui.getFontRenderContext(), element.getPanelParts(), element.getMarks())
				: new QuestionArea(gui.getFontRenderContext(), element.getMarks());
		questionPane.setText(element.getPText());
		c[1].gridy = position;
		layoutPanel.add(questionPane, c[1]);

		graphPane = new GraphAnswerPane(this);
		c[2].gridy = position;
		layoutPanel.add(new JScrollPane(graphPane), c[2]);

		// Only practice questions get a show-answer button.
		if (element.getPractice()) {
			c[4].gridy = position;
			layoutPanel.add(new ShowAnswer(this), c[4]);
		}

		JSeparator separatorLine = new JSeparator(JSeparator.HORIZONTAL);
		// The separator is opaque, with a black background and foreground and a preferred height
		// of 8 pixels, so it shows as a solid bar between rows.
		separatorLine.setPreferredSize(new Dimension(5, 8));
		separatorLine.setBackground(Color.black);
		separatorLine.setForeground(Color.black);
		separatorLine.setOpaque(true);
		c[5].gridy = position;
		layoutPanel.add(separatorLine, c[5]);
	}

	public void assessAnswer() {
		// An accepted graph earns full marks and setChoice gets 1. Otherwise the row gets the
		// element's partial marks, which can be zero, and setChoice gets 2.
		if (element.checkAnswer(getASCIIVDMSLAnswer())) {
			marksAwarded = element.getMarks();
			resultLabel.setChoice(1, marksAwarded);
		} else {
			marksAwarded = element.getPartialMarks();
			resultLabel.setChoice(2, marksAwarded);
		}
	}

	public int getMarksAwarded() {
		return marksAwarded;
	}

	/**
	 * The checked form and the saved form are both the pane's raw text, with no escaping.
	 */
	public String getASCIIVDMSLAnswer() {
		return graphPane.getText();
	}

	public String getEscapedAnswer() {
		return graphPane.getText();
	}

	/**
	 * An empty answer clears the graph.
	 */
	public void putEscapedAnswer(String s) {
		// s must not be null, since calling equals on null throws.
		if (s.equals("")) {
			graphPane.clearAnswer();
		} else {
			graphPane.setText(s);
		}
	}

	public void clearAnswer() {
		graphPane.clearAnswer();
	}

	/**
	 * A graph has no syntax to check, so both checks always pass.
	 */
	public boolean isWFF() {
		return true;
	}

	public boolean doSyntaxCheck() {
		return true;
	}

	public void showAnswer() {
		// The first stored answer is written into the pane as if it had been drawn. An empty first
		// answer clears the graph.
		putEscapedAnswer(element.getFirstAnswer());
	}

	public boolean isAnswerEmpty() {
		return graphPane.isAnswerEmpty();
	}

	/**
	 * Runs after an edit, as GraphNode does after a rename: the old mark no longer applies, any
	 * shown error is cleared, and the answer time becomes now.
	 */
	public void resetAfterChanges() {
		resultLabel.reset();
		dordaFenGUI.clearError();
		timeAnswered = LocalDateTime.now();
	}

	public LocalDateTime getTimeAnswered() {
		return timeAnswered;
	}

	/**
	 * Sets the time directly, without clearing the mark as resetAfterChanges does.
	 */
	public void setPreviousTime(LocalDateTime time) {
		timeAnswered = time;
	}

	public DordaFenGUI.MyDocumentListener getDocumentListener() {
		return dl;
	}

	DrawGraph element;
	DordaFenGUI.MyDocumentListener dl;
	DordaFenGUI dordaFenGUI;
	GraphAnswerPane graphPane;
	RightOrWrong resultLabel;
	/**
	 * marksAwarded stays 0 until assessAnswer runs. timeAnswered stays null until an edit or a
	 * call to setPreviousTime.
	 */
	int marksAwarded = 0;
	LocalDateTime timeAnswered = null;
}
