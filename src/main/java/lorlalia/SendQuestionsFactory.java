/*
 * Factory for the thread pool: each createWorker call builds a new SendQuestions worker sharing
 * the one ServerGUI.
 */
package lorlalia;

import threadpool.Worker;
import threadpool.WorkerFactory;

class SendQuestionsFactory implements WorkerFactory {
		ServerGUI serverGUI;

		SendQuestionsFactory(ServerGUI sGUI) {
			serverGUI = sGUI;  
		}

		public Worker createWorker() {
			return new SendQuestions(serverGUI);
		}

	}
