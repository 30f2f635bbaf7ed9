/*
 * Contract for an answer entry component: assessing and scoring its answer, moving the answer in
 * and out of its escaped and getASCIIVDMSLAnswer string forms, clearing it, checking its syntax,
 * and tracking when it was answered.
 */
package dordafen;

import java.time.LocalDateTime;

public interface ResponseElement {

	public void assessAnswer();

	public int getMarksAwarded();

	public String getASCIIVDMSLAnswer();

	public String getEscapedAnswer();

	public void putEscapedAnswer(String s);

	public void clearAnswer();

	public boolean isWFF();

	public boolean doSyntaxCheck();

	public void showAnswer();

	public boolean isAnswerEmpty();

	public void resetAfterChanges();
	
	public LocalDateTime getTimeAnswered();
	
	public void setPreviousTime(LocalDateTime prevTime);
	
	public DordaFenGUI.MyDocumentListener getDocumentListener();
}
