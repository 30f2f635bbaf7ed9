package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;

/**
 * This class represents a question that the test taker will answer.
 */
public class OneQuestionStarter {

	String question;
	String answer;

	QuestionArea questionPane;						// Text area showing the question
	JTextPane answerPane;							// Text area for the user to type in

	int responseId;									// Identifier for response
	int panelPosition;								// Row position in the layout

	DordaFenGUI dordaFenGUI;


	/**
	 * Places the label, the scrolled question and a separator in the grid row given by position.
	 * The answer pane gets the shared input and action maps but is never added to the panel.
	 */
	public OneQuestionStarter(String labeltext, int response, int position,
			String question, InputMap im, ActionMap am, JPanel layoutPanel,
			GridBagConstraints cqlabel, GridBagConstraints cqquestion, GridBagConstraints cqanswer,
			GridBagConstraints cqseparator, DordaFenGUI gui) {
		
		dordaFenGUI = gui;

		this.question = question;

		// The answer starts out empty rather than null.
		answer = "";

		responseId = response;
		panelPosition = position;

		/*
		 * Add label for the question.
		 */
		LabelWithFont labelQuestion = new LabelWithFont("bold.font",labeltext);
		// The constraint objects are shared between rows, so gridy is set to this row before each
		// add.
		cqlabel.gridy = panelPosition;
		layoutPanel.add(labelQuestion, cqlabel);

		/*
		 * Add the question text.
		 */
		questionPane = new QuestionArea(dordaFenGUI.getFontRenderContext());
		questionPane.setText(this.question);

		// The answer pane is not added to the layout in the starter format.
		answerPane = new JTextPane();
		answerPane.setText("");
		answerPane.setInputMap(JComponent.WHEN_FOCUSED,im);
		answerPane.setActionMap(am);

		cqquestion.gridy = panelPosition;
		layoutPanel.add(new JScrollPane(questionPane), cqquestion);

		// Add a separator
		JSeparator separatorLine1 = new JSeparator(JSeparator.HORIZONTAL);
		separatorLine1.setPreferredSize(new Dimension(5,8));;
		separatorLine1.setBackground(Color.black);
		separatorLine1.setForeground(Color.black);
		separatorLine1.setOpaque(true);
		cqseparator.gridy = panelPosition;
		layoutPanel.add(separatorLine1, cqseparator);
	}

}
