/*
 * A ResponseElement with fixed results: every answer counts as well formed, awards zero marks and
 * reads back as empty. Its only state is a text field and the time it was last answered.
 */
package dordafen;

import java.time.LocalDateTime;

import javax.swing.JTextField;

public class DummyResponseElement implements ResponseElement {
	
	JTextField value;
	/**
	 * Stays null when built without a listener, so getDocumentListener may return null.
	 */
	DordaFenGUI.MyDocumentListener documentListener=null;

	
	public DummyResponseElement(JTextField t, DordaFenGUI.MyDocumentListener l) {
		value = t;
		documentListener = l;
	}

	public DummyResponseElement(JTextField t) {
		value = t;
	}
	
	/**
	 * Supplies a new empty text field so that resetAfterChanges always has a field to clear.
	 */
	public DummyResponseElement() {
		this(new JTextField(""));
	}
	
	public void assessAnswer() {}

	public int getMarksAwarded() {
		return 0;
	}

	public String getASCIIVDMSLAnswer() {
		return "";
	}
	
	public String getEscapedAnswer() {
		return "";
	}

	public void putEscapedAnswer(String s) {}

	public void clearAnswer() {
		
	}

	public boolean isWFF() {
		return true;
	}

	public boolean doSyntaxCheck() {
		return true;
	}

	public void showAnswer() {
	}

	public boolean isAnswerEmpty() {
		return false;
	}

	/**
	 * Empties the text field and records the current time as the time answered.
	 */
	public void resetAfterChanges() {
		value.setText("");
		timeAnswered = LocalDateTime.now();
	}

	public DordaFenGUI.MyDocumentListener getDocumentListener() {
		return documentListener;
	}

	/**
	 * Null until resetAfterChanges or setPreviousTime assigns it.
	 */
	LocalDateTime timeAnswered=null;
	public LocalDateTime getTimeAnswered() {
		return timeAnswered;
	}

	public void setPreviousTime(LocalDateTime timeAnswered) {
		this.timeAnswered = timeAnswered;
	}
}
