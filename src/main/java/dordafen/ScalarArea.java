/*
 * Panel that draws a single string in the "sigma.font" font from the UI defaults. The panel is
 * sized to three times the string's bounds, with the scale from the configuration applied. The
 * maximum height is unbounded, so a box layout can stretch it vertically but not horizontally.
 */
package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

import lorlalia.Config;

public class ScalarArea extends JPanel {
	public ScalarArea(String data, Color backg) {
		super();
		this.data = data;
		config = Directory.getDirectory().getConfig();
		frc = Directory.getDirectory().getFontRenderContext();
		background = backg;
		setBackground(background);
		font = (Font) UIManager.getDefaults().get("sigma.font");
		updateSizes();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// The string's left edge starts at the panel's horizontal midpoint, with its baseline at
		// the scaled base height.
		g.drawString(data, getWidth() / 2, toScreen(basicHeight));
	}

	public Dimension getMinimumSize() {
		return size;
	}

	public Dimension getPreferredSize() {
		return size;
	}

	public Dimension getMaximumSize() {
		return maxSize;
	}

	void updateSizes() {
		font = this.getFont();
		// The panel constructor calls updateUI before this class sets frc, data and config. This
		// early return keeps that first call from touching them, and leaves the sizes unset.
		if (frc == null)
			return;
		rSize = font.getStringBounds(data, frc);
		// Bounds are tripled, then divided by the scale and multiplied back. With bounds 20 by 10
		// and a scale of 2, the base sizes are 30 and 15 and the screen size is 60 by 30, with
		// truncation at each step.
		basicHeight = fromScreen((int) (3.0 * rSize.getHeight()));
		basicWidth = fromScreen((int) (3.0 * rSize.getWidth()));
		size = new Dimension(toScreen(basicWidth), toScreen(basicHeight));
		maxSize = new Dimension(toScreen(basicWidth), Integer.MAX_VALUE);
	}

	public int toScreen(int x) {
		return (int) (x * config.scale);
	}

	public int fromScreen(int x) {
		return (int) (x / config.scale);
	}

	public void updateUI() {
		super.updateUI();
		font = (Font) UIManager.getDefaults().get("sigma.font");
		this.setFont(font);
		updateSizes();
	}

	Dimension size;
	Dimension maxSize;
	Font font;
	FontRenderContext frc = null;
	Rectangle2D rSize;
	int basicWidth;
	int basicHeight;
	String data;
	Config config;
	Color background;

}
