package dordafen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

/**
 * Inserts one symbol at the caret of a text component.
 */
public class InsertSymbol implements ActionListener {
	JTextComponent textPane;
	char ch;

	public InsertSymbol(JTextComponent textPane, char ch) {
		this.textPane = textPane;
		this.ch = ch;
	}

	public void actionPerformed(ActionEvent e) {
		textPane.replaceSelection(String.valueOf(ch));
		textPane.requestFocusInWindow();
	}
}
