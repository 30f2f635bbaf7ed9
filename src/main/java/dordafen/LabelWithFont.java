package dordafen;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A label whose font is the UIManager font stored under fontKey, read again when the UI changes.
 */
public class LabelWithFont extends JLabel {
	String fontKey;

	public LabelWithFont(String fontKey, String text) {
		super(text);
		this.fontKey = fontKey;
		setFont((Font)UIManager.get(fontKey));
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// JLabel's constructor calls updateUI before fontKey is set.
		if (fontKey != null) {
			setFont((Font)UIManager.get(fontKey));
		}
	}
}
