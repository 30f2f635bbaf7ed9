/*
 * Shows one sigma or product expression and turns its six parts into one answer string and back,
 * in the order before, variable, lower, upper, summand, after. The string ends with an X marker.
 * putAnswer fills the parts and then calls resetAfterChanges on the owning ResponseElement, so
 * loading an answer counts as a change.
 */
package dordafen;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class SigmaAnswerPane extends JPanel {
    
    public SigmaAnswerPane(DocumentListener dl, ResponseElement responseElement, boolean isProduct) {
	super();
	this.responseElement = responseElement;
	setBackground(Directory.getDirectory().getConfig().getAnswerColour());

	sigmaArea = new SigmaArea("", "", "", "", "", "", responseElement, isProduct);
	add(sigmaArea);
    }

    public String getAnswer() {
	// The final X stops String.split in putAnswer from dropping empty fields at the end. For
	// example, an empty pane gives "::::::X", which splits into seven parts: six empty strings and
	// X.
	return sigmaArea.getBefore() + ":"
	    + sigmaArea.getVariable() + ":"
	    + sigmaArea.getLower() + ":"
	    + sigmaArea.getUpper() + ":"
	    + sigmaArea.getSummand() + ":"
	    + sigmaArea.getAfter() + ":X";
    }

    public SigmaArea getSigmaArea() {
	return sigmaArea;
    }

    public void putAnswer(String answer) {
	String[] parts = answer.split(":");
        // deliberate fall-through: each case also sets all earlier parts
        switch (parts.length) {
        // split removes empty strings at the end, so an input made only of colons gives zero parts
        // and no field is set.
        case 0: break;
	// This branch takes six or more parts, such as the usual seven ending in X, and the
	// fall-through then sets all six fields. Any part from index 6 on is ignored.
	default:
	    sigmaArea.setAfter(parts[5]);
	case 5:
	    sigmaArea.setSummand(parts[4]);
	case 4:
	    sigmaArea.setUpper(parts[3]);
	case 3:
	    sigmaArea.setLower(parts[2]);
	case 2:
	    sigmaArea.setVariable(parts[1]);
	case 1:
	    sigmaArea.setBefore(parts[0]);
	}
	responseElement.resetAfterChanges();
	repaint();
    }

    /**
     * Before and after are not checked, so a pane holding only those two counts as empty.
     */
    public boolean isAnswerEmpty() {
	return 
	    (sigmaArea.getVariable() +
	     sigmaArea.getLower() +
	     sigmaArea.getSummand() +
	     sigmaArea.getUpper()).equals("");
    }
    
    JTextField variable;
    JTextField lower;
    JTextField upper;
    JTextField summand;
    JTextField before;
    JTextField after;
    SigmaArea sigmaArea;
    ResponseElement responseElement;
}
