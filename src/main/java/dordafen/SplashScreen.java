package dordafen;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows itself as soon as it is built; getFontRenderContext hides it again.
 */
public class SplashScreen extends JFrame {

	public SplashScreen() {
		SplashPanel panel = new SplashPanel();
		getContentPane().add(panel);
		Dimension panelSize = panel.getPreferredSize();
		// Frame is 1.2 times the panel's preferred size each way, e.g. a 200x100 panel gives a
		// 240x120 frame.
		setSize(new Dimension((int)(1.2*panelSize.getWidth()),
				(int)(1.2*panelSize.getHeight())));
		
		setVisible(true);
	}
	
	volatile FontRenderContext frc = null;
	
	class SplashPanel extends JPanel {
		
		SplashPanel() {
			JLabel label = new JLabel("VDM Lab");
			add(label);
			ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/qublogo.png")));
			add(new JLabel(icon));
		}
		 
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D)g;
			// Sets the field that getFontRenderContext polls, so it only becomes non-null once a
			// paint has happened.
			SplashScreen.this.frc = g2.getFontRenderContext();
		}
	}

	/* Show the splash screen until the FontRenderContext is known.
	 * The frc variable is only set once the panel has been painted.
	 * Finally, make the splash screen invisible before returning.
	 */
	public FontRenderContext getFontRenderContext() {
		// Blocks, polling once a second. Calling this on the event dispatch thread would stop the
		// paint that sets frc.
		while (frc == null) {
			try {
				Thread.currentThread().sleep(1000);
			}
			catch(InterruptedException e) {
				
			}
		}
		try {
			Thread.currentThread().sleep(0);
		}
		catch(InterruptedException e) {
			
		}
		setVisible(false);
		return frc;
	}


}
