/*
 * Lets the thread pool create a new CheckPassword worker for each request, all sharing one
 * ServerGUI.
 */
package lorlalia;

import threadpool.Worker;
import threadpool.WorkerFactory;

class CheckPasswordFactory implements WorkerFactory {
	ServerGUI serverGUI;

	CheckPasswordFactory(ServerGUI sGUI) {
		serverGUI = sGUI;
	}

	public Worker createWorker() {
		return new CheckPassword(serverGUI);
	}
}
