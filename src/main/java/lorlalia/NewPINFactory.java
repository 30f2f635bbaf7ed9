/*
 * Creates a NewPIN worker for each pool request, all sharing one ServerGUI.
 */
package lorlalia;

import threadpool.Worker;
import threadpool.WorkerFactory;

class NewPINFactory implements WorkerFactory {
	ServerGUI serverGUI;

	NewPINFactory(ServerGUI sGUI) {
		serverGUI = sGUI;
	}

	public Worker createWorker() {
		return new NewPIN(serverGUI);
	}
}
