/*
 * Label that shows nothing, a tick or a cross, optionally followed by a bracketed mark count, in
 * the "RW.font" font from the UI defaults. Its sizes are measured from that font rather than from
 * the label's current text.
 */
package dordafen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.UIManager;

public class RightOrWrong extends JLabel {

	@Override
	public void updateUI() {
		super.updateUI();
		// A look-and-feel change resets the label's font, so the custom font is applied again
		// here.
		setFont((Font) UIManager.getDefaults().get("RW.font"));
	}

	FontRenderContext frc;

	RightOrWrong(FontRenderContext f) {
		super("");
		frc = f;
		setFont((Font) UIManager.getDefaults().get("RW.font"));
	}

	/**
	 * Choices 0, 1 and 2 give blank, tick and cross. Any other value leaves the text unchanged.
	 */
	public void setChoice(int i) {
		switch (i) {
		case 0:
			setText("");
			break;
		case 1:
			setText("\u2714");
			break;
		case 2:
			setText("\u2718");
			break;
		}
	}

	/**
	 * Zero marks give an empty string, and 3 gives "[3]".
	 */
	public String marksString(int m) {
		if (m == 0) {
			return "";
		}
		return "[" + m + "]";
	}

	public void setChoice(int i, int marks) {
		switch (i) {
		case 0:
			setText("" + marksString(marks));
			break;
		case 1:
			setText("\u2714" + marksString(marks));
			break;
		case 2:
			setText("\u2718" + marksString(marks));
			break;
		}
	}

	public void reset() {
		setChoice(0);
	}

	public Dimension getPreferredSize() {
		Font font = (Font) UIManager.getDefaults().get("RW.font");
		// Sized to fit a tick plus a two-digit mark count, so the width stays fixed as the text
		// changes.
		Rectangle2D rSize = font.getStringBounds("\u2714[99]", frc);
		return new Dimension((int) (rSize.getWidth()), (int) (rSize.getHeight()));
	}

	public Dimension getMaximumSize() {
		Font font = (Font) UIManager.getDefaults().get("RW.font");
		Rectangle2D rSize = font.getStringBounds("\u2714", frc);
		return new Dimension((int) (rSize.getWidth()), (int) (rSize.getHeight()));
	}

	public Dimension getMinimumSize() {
		Font font = (Font) UIManager.getDefaults().get("RW.font");
		Rectangle2D rSize = font.getStringBounds("\u2714", frc);
		return new Dimension((int) (rSize.getWidth()), (int) (rSize.getHeight()));
	}

}
