/*
 * Starts a VDMLab client session from command-line options. The constructor parses the arguments,
 * tries the system look and feel, builds a client Config and picks a screen. It then shows a
 * splash screen for two seconds, creates the Directory and opens the main window maximised on that
 * screen. Any exception during setup is only printed, so the window may never appear; main just
 * passes the live deployment and the arguments through.
 */
package dordafen;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import options.GetOptions;

import lorlalia.Config;
import lorlalia.ConfigDeployment;
import lorlalia.ConfigKind;

/**
 * VDMLab main program.
 * Starts a VDMLab session after determining desired configuration as specified by the options.
 */
public class VDMLabMain
{
	VDMJInterface vdmjInterface;
	DordaFenGUI gui;
	SymbolHandler symbolHandler;
	Config config;

	VDMLabMain(ConfigDeployment deployment, String args[])
	{
		GetOptions options = new GetOptions(args);

		// If the system look and feel cannot be set, the failure is ignored and Swing keeps its
		// default.
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException ex)
		{
		}

		try
		{
			// Set up the config...
			config = new Config(ConfigKind.CLIENT, deployment);
			// The screen ID saved in the settings file is used only when no -screen option is
			// given.
			String screenID = new Settings(config.getSettingsFile()).getScreenID();

			GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			// -1 means the option is absent, so passing -screen -1 explicitly behaves the same as
			// leaving it out.
			int screenIndex = options.getIntOption("-screen", -1);

			if (screenIndex == -1)
			{
				int found = 0;
				// The found flag stops the loop at the first device whose ID matches; if the saved
				// monitor is no longer attached, nothing matches and screen 0 is used.
				for (int i = 0; i < screenDevices.length && found == 0; i++)
				{
					if (screenDevices[i].getIDstring().equals(screenID))
					{
						found = 1;
						screenIndex = i;
					}
				}
				if (found == 0)
				{
					screenIndex = 0;
				}
			}
			else
			{
				// An out-of-range index falls back to screen 0; for example, -screen 3 with two
				// monitors gives screen 0.
				if (screenIndex < 0 || screenIndex >= screenDevices.length)
				{
					screenIndex = 0;
				}
			}
			GraphicsConfiguration graphicsConfiguration = screenDevices[screenIndex].getDefaultConfiguration();

			vdmjInterface = new VDMJInterface();
			symbolHandler = new SymbolHandler();

			boolean fullScreen = options.getBooleanOption("-fullscreen", false);

			// Setup the splash screen...
			VDMLABSplashScreen vdmLabSplash = new VDMLABSplashScreen(graphicsConfiguration);
			// The splash screen's font render context is captured here and passed to Directory and
			// the GUI, so both measure text with the same context.
			FontRenderContext frc = ((Graphics2D) (vdmLabSplash.getGraphics())).getFontRenderContext();
			config.setVDMLABSplashScreen(vdmLabSplash);

			int traceLevel = options.getIntOption("-trace", 0);
			config.setTrace(traceLevel);

			// Set up graph defaults...
			int graphWidth = options.getIntOption("-gw", 1500);
			int graphHeight = options.getIntOption("-gh", 1000);
			config.setGraphSize(graphWidth, graphHeight);

			String loginUsername = config.getLoginUsername();

			// Pause for a while so users can admire the splash screen...
			try
			{
				// sleep is static and blocks the constructing thread for 2000 ms; an interruption
				// only ends the pause early.
				Thread.currentThread().sleep(2000);
			}
			catch (InterruptedException ie)
			{
			}

			vdmLabSplash.setVisible(false);

			// The new Directory is not stored here; the next line reaches one through
			// Directory.getDirectory(), so it is called after this construction.
			new Directory(config, symbolHandler, frc);
			Directory.getDirectory().setVDMJInterface(vdmjInterface);

			gui = new DordaFenGUI(vdmjInterface, symbolHandler, loginUsername, frc, fullScreen,false,config,graphicsConfiguration);
			gui.setVisible(true);
			// The frame is maximised after it is made visible.
			gui.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String args[])
	{
		ConfigDeployment deployment = ConfigDeployment.LIVE;
		new VDMLabMain(deployment, args);
	}
}
