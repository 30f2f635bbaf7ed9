package dordafen;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button that indicates whether the contents of its ResponseElement are
 * syntactically well formed. Clicking the button runs the check and updates
 * the indication.
 */
public class CheckWFF extends JButton {
	/** The ResponseElement associated with this Button. */
	ResponseElement re;
	/** Constant string used to indicate that no check has yet been made of the
	 * contents. */
	static final String blank = "Syntax  ?"; // constant used for no indication
	/** Constant string used to indicate the contents are correct. */
	static final String correct = "Syntax \u2713"; // constant used for correct
	/** Constant string used to indicate the contents are incorrect. */
	static final String incorrect = "Syntax \u2717"; // constant used for incorrect

	/**
	 * Constructor
	 * 
	 * @param re
	 *            The ResponseElement associated with this button.
	 */
	CheckWFF(ResponseElement re) {
		// Starts in the "no check yet" state. The foreground is not set here, so it stays at the
		// default until setChoice is called.
		super(blank);
		// Makes the button paint its own background.
		this.setOpaque(true);
		this.re = re;
		this.addActionListener(new CheckWFFActionListener());
	}

	/**
	 * Checks the contents of the ResponseElement and shows the result.
	 * 
	 * @return true if the contents are well formed
	 */
	public boolean doCheck() {
		boolean result = false;

		// Requires re to be non-null. The constructor stores it without checking.
		if (re.isWFF()) {
			// 2 selects the correct indication and 1 the incorrect one, as listed in setChoice.
			setChoice(2);
			result = true;
		} else {
			setChoice(1);
		}

		return result;
	}

	/**
	 * This class manages the check performed when the CheckWFF button is clicked.
	 * It calls isWFF to do the check and then switches to the "correct" or
	 * "incorrect" mode.
	 */
	class CheckWFFActionListener implements ActionListener {
		/**
		 * Called when a user action is performed on the action button. This action
		 * carries out the following:
		 * <ul>
		 * <li>Calls isWFF to check the contents of the ResponseElement associated with
		 * this button.</li>
		 * <li>Switches to the "correct" or "incorrect" mode.</li>
		 * </ul>
		 * 
		 * @param e
		 *            the actionevent that occurred.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The result is discarded because only the visible indication matters to a click.
			doCheck();
		}

	}

	/**
	 * Reset the answer to the "blank" indication and repaint.
	 */
	public void reset() {
		// Restores both the blank text and the black foreground.
		setChoice(0);
		this.repaint();
	}

	/**
	 * This method is used to set the indication to one of three choices:
	 * <ul>
	 * <li>0 : the blank indication "Syntax ?"</li>
	 * <li>1 : the incorrect indication "Syntax &#x2717;"</li>
	 * <li>2 : the correct indication "Syntax &#x2713;"</li>
	 * </ul>
	 * 
	 * @param answer
	 *            This is used to determine the required indication.
	 */
	void setChoice(int answer) {

		// Any value other than 0, 1 or 2 leaves the text and colour unchanged.
		switch (answer) {
		case 0:
			this.setText(blank);
			this.setForeground(blankColor);
			break;
		case 1:
			this.setText(incorrect);
			this.setForeground(incorrectColor);
			break;
		case 2:
			this.setText(correct);
			this.setForeground(correctColor);
			break;
		}
	}

	/** Colour used to indicate no choice has yet been made. */
	static final Color blankColor = new Color(0, 0, 0);
	/** Colour used to indicate a correct option has been made. */
	static final Color correctColor = new Color(0, 100, 0);
	/** Colour used to indicate an incorrect option has been made. */
	static final Color incorrectColor = new Color(150, 0, 0);

}
