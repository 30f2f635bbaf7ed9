/*
 * Creates GetAnswers workers for the pool. The autoCopies flag decides whether each worker handles
 * submissions or auto-copies.
 */
package lorlalia;

import threadpool.Worker;
import threadpool.WorkerFactory;

class GetAnswersFactory implements WorkerFactory {
	ServerGUI serverGUI;
	boolean autoCopies;

	GetAnswersFactory(ServerGUI sGUI, boolean autoCopies) {
		serverGUI = sGUI;
		this.autoCopies = autoCopies;
	}

	public Worker createWorker() {
		return new GetAnswers(serverGUI, autoCopies);
	}
}
