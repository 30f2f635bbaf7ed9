/*
 * Swing panel that shows a session's counters under a wrapped, read-only description. Each
 * synchronized setter stores one count and then redraws every label through updateDisplay.
 * updateDisplay runs DisplayUpdater on the event dispatch thread and waits for it, so a label
 * change is visible before the setter returns. Pairs read as done over requested, for example
 * questions sent over questions requested.
 */
package lorlalia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class ServerSummary extends JPanel {
    
    public ServerSummary(String overallString) {
	overallLabel = new JTextArea(overallString);
	
	overallLabel.setEditable(false);
	overallLabel.setLineWrap(true);
	overallLabel.setWrapStyleWord(true);	
	
	// The initial texts match the formats DisplayUpdater writes, so the panel looks the same
	// before the first update.
	questionsLabel = new JLabel("0/0");
	passwordsLabel = new JLabel("0/0");
	submissionsLabel = new JLabel("0/0");
	autoCopiesLabel = new JLabel("0");
	activeCountLabel = new JLabel("0(0)");
	attendanceLabel = new JLabel("0");
	
	setLayout(new GridBagLayout());

	// The description spans all six columns of row 0; rows 1 and 2 hold three label and value
	// pairs side by side.
	add(overallLabel, getGBC(0, 0, 6));	

	add(new JLabel("Questions:"), getGBC(0, 1, true));	
	add(questionsLabel, getGBC(1, 1, false));
	
	add(new JLabel("Passwords:"), getGBC(0, 2, true));	
	add(passwordsLabel, getGBC(1, 2, false));
	
	add(new JLabel("Submissions:"), getGBC(2, 1, true));
	add(submissionsLabel, getGBC(3, 1, false));
	
	add(new JLabel("Autocopies:"), getGBC(2, 2, true));
	add(autoCopiesLabel, getGBC(3, 2, false));
	
	add(new JLabel("Active count:"), getGBC(4, 1, true));
	add(activeCountLabel, getGBC(5, 1, false));
	
	add(new JLabel("Attendance:"), getGBC(4, 2, true));
	add(attendanceLabel, getGBC(5, 2, false));
    }
    
    /**
     * Labels anchor east and values anchor west, so each pair meets at the boundary between its
     * two columns.
     */
    GridBagConstraints getGBC(int x, int y, boolean label) {
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.gridx = x;
	gbc.gridy = y;

	gbc.weightx = 1.0;
	gbc.weighty = 1.0;

	if (label) {
	    gbc.anchor = GridBagConstraints.EAST;
	} else {
	    gbc.anchor = GridBagConstraints.WEST;
	}

	return gbc;
    }
    
    /**
     * Used for the spanning description: anchored west and stretched to fill its cells in both
     * directions.
     */
    GridBagConstraints getGBC(int x, int y, int width) {
	GridBagConstraints gbc = getGBC(x, y, false);

	gbc.gridwidth = width;
	gbc.fill = GridBagConstraints.BOTH;

	return gbc;
    }
    
    /**
     * Not started as a thread: updateDisplay passes it to invokeAndWait as a Runnable, so run
     * reads the counts on the event dispatch thread. Active count shows the current value with the
     * peak in brackets; for example, setting 3 then 1 shows "1(3)".
     */
    class DisplayUpdater extends Thread {
	public void run() {
	    questionsLabel.setText(questionsSent + "/" + questionsRequested);
	    passwordsLabel.setText(passwordsConfirmed + "/" + passwordsSubmitted);
	    submissionsLabel.setText(submissionsCompleted + "/" + submissionsRequested);
	    autoCopiesLabel.setText("" + autoCopiesCompleted);
	    activeCountLabel.setText(activeCount + "(" + maxActiveCount + ")");
	    attendanceLabel.setText("" + attendance);
	}
    }

    
    /**
     * Blocks the calling thread, which still holds this object's lock from the setter, until the
     * labels are updated; failures are printed, not thrown.
     */
    void updateDisplay() {
	try {
	    SwingUtilities.invokeAndWait(new DisplayUpdater());
	} catch (Exception e) {
	    System.out.println(e);
	}
    }	
    
    /**
     * The peak only ever rises, so it records the highest count since the panel was made.
     */
    synchronized void setActiveCount(int i) {
	this.activeCount = i;
	
	if (activeCount > maxActiveCount) {
	    maxActiveCount = activeCount;
	}
	
	updateDisplay();
    }

    synchronized void setAttendance(int i) {
	this.attendance = i;
	
	updateDisplay();
    }
    
    synchronized void setQuestionsRequested(int i) {
	questionsRequested = i;
	
	updateDisplay();
    }
    
    synchronized void setQuestionsSent(int i) {
	questionsSent = i;
	
	updateDisplay();
    }
    
    synchronized void setPasswordsSubmitted(int i) {
	passwordsSubmitted = i;
	
	updateDisplay();
    }
    
    synchronized void setPasswordsConfirmed(int i) {
	passwordsConfirmed = i;
	
	updateDisplay();
    }
    
    synchronized void setSubmissionsRequested(int i) {
	submissionsRequested = i;
	
	updateDisplay();
    }
    
    synchronized void setSubmissionsCompleted(int i) {
	submissionsCompleted = i;
	
	updateDisplay();
    }
    
    synchronized void setAutoCopiesCompleted(int i) {
	autoCopiesCompleted = i;
	
	updateDisplay();
    }
    
    int questionsRequested = 0;
    int questionsSent = 0;
    int submissionsRequested = 0;
    int submissionsCompleted = 0;
    int passwordsSubmitted = 0;
    int passwordsConfirmed = 0;
    int autoCopiesCompleted = 0;
    int activeCount = 0;
    int maxActiveCount = 0;
    int attendance = 0;

    JLabel questionsLabel;
    JLabel submissionsLabel;
    JLabel passwordsLabel;
    JLabel autoCopiesLabel;
    JLabel activeCountLabel;
    JLabel attendanceLabel;
    JTextArea overallLabel;
}
