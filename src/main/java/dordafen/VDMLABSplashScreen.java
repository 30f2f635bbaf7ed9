package dordafen;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class VDMLABSplashScreen extends JFrame {

	public VDMLABSplashScreen(GraphicsConfiguration graphicsConfiguration) {
		super("SplashScreen", graphicsConfiguration);
		try {

			BufferedImage img = ImageIO.read(getClass().getResourceAsStream("/images/qublogo.png"));

		/* Now resize the image so it doesn't fill the whole screen */
		Rectangle screen = graphicsConfiguration.getBounds();
		int width = img.getWidth();
		int height = img.getHeight();
		double factor = 1;
		double fraction=0.75; // Fraction of screen that image is to fill
		// Shrinks to 75% of the screen width, then again if still taller than 75% of the height,
		// keeping the aspect ratio. A 2000x1000 image on a 1920x1080 screen gets factor 0.72 and
		// becomes 1440x720.
		if(width > screen.width * fraction) {
			factor = (screen.width * fraction) / width;
			width = (int) (width * factor);
			height = (int) (height * factor);
		}
		if(height > screen.height * fraction) {
		   factor = (screen.height * fraction) / height;
		   width = (int) (width * factor);
		   height = (int) (height * factor);
		}
		Image scaledImage = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);

		JLabel label = new JLabel(new ImageIcon(scaledImage));
		getContentPane().add(label);
		setSize(label.getPreferredSize());
        setUndecorated(true);
		} catch (Exception e) {
			System.out.println(e);
		}
		/* Put this frame in the middle of the screen */
		Rectangle screen = graphicsConfiguration.getBounds();
		// Centring uses the frame's own size, so its size must be set before this point.
		Rectangle me = this.getBounds();
		setLocation(screen.x + (screen.width - me.width) / 2,
		screen.y + (screen.height - me.height) / 2);

		/* Present our magnificent self */
		setAlwaysOnTop(true);
		setVisible(true);
	}

}
