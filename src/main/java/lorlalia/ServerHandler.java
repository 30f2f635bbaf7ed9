package lorlalia;

import java.awt.font.FontRenderContext;

import sessions.SessionHandler;

public class ServerHandler implements SessionHandler {

	FontRenderContext frc;

	public ServerHandler(FontRenderContext nfrc) {
		frc = nfrc;

	}// ServerHandler constructor
	
	public Object start(String sessionName, String[] options) {
		ServerMain serverGUI = new ServerMain(frc);
		serverGUI.start(sessionName, options);
		return serverGUI;
	}
	
	public void stop(Object target) {
		((ServerMain)target).stop();
	}
	public void prepareToStop(Object target) {
		((ServerMain)target).prepareToStop();
	}

	public boolean checkArgs(String[] args) {
		return ServerMain.checkArgs(args);
	}
}// ServerHandler
