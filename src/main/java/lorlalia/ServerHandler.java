/*
 * Adapts the session framework to ServerMain: start builds a ServerMain with the stored
 * FontRenderContext, starts it and returns it as the target, which stop and prepareToStop cast
 * back and forward to.
 */
package lorlalia;

import java.awt.font.FontRenderContext;

import sessions.SessionHandler;

public class ServerHandler implements SessionHandler {

	FontRenderContext frc;

	public ServerHandler(FontRenderContext nfrc) {
		frc = nfrc;

	}// ServerHandler constructor
	
	public Object start(String sessionName, String[] options) {
		ServerMain server = new ServerMain(frc);
		server.start(sessionName, options);
		return server;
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
