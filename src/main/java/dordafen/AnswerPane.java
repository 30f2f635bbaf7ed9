/*
 * Text pane for typing an answer, coloured from the configuration, with an optional document
 * listener, a UnicodeFilter on edits and a MouseSymbol mouse listener; getText hands back the
 * answer as a single line with trailing white space removed.
 */
package dordafen;

import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import lorlalia.Config;

public class AnswerPane extends JTextPane
{	
	public AnswerPane(DocumentListener aDL)
	{
		super();
		Config config = Directory.getDirectory().getConfig();
		setBackground(config.getAnswerColour());
		if (aDL != null)
		{
			getDocument().addDocumentListener(aDL);
		}
		((AbstractDocument)getDocument()).setDocumentFilter(new UnicodeFilter());
		
		setText("");
		addMouseListener(new MouseSymbol(this));
	}
	
	/**
	 * Uses the overridden getText, so an answer of only spaces or newlines counts as empty.
	 */
	public boolean isAnswerEmpty()
	{
		return getText().equals("");
	}
	
	/**
	 * This method treats carriage return and line feeds in answers as spaces,
	 * and removes trailing white space from the answer.
	 */
	public String getText()
	{
		// The two-character pairs are replaced before single \r and \n, so "a\r\nb" becomes "a b"
		// with one space, not two.
		StringBuffer answerText = new StringBuffer(super.getText().replace("\r\n", " ").replace("\n\r", " ").replace("\n", " ").replace("\r", " "));
		int charIndex = answerText.length() - 1;
		while (charIndex >= 0 && Character.isSpace(answerText.charAt(charIndex)))
		{
			charIndex--;
		}
		answerText.delete(charIndex + 1, answerText.length());
		return answerText.toString();
	}
}
