package lorlalia;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import threadpool.Work;

/**
 * A worker that reads one encrypted request, as SendQuestions does, and answers it with one line.
 */
abstract class RequestWorker extends SendQuestions {
	final int requestLength = 4000000;

	RequestWorker(ServerGUI sGUI) {
		super(sGUI);
	}

	/**
	 * The reply to the decrypted request, which is null when it could not be decrypted. A request
	 * that fails gets no reply.
	 */
	abstract String reply(String message, Job job) throws Exception;

	public void processWork(Work work) {
		Job j = (Job) work;
		try (Socket sct = j.getSocket()) {
			sct.setSoTimeout(timeout);
			String message = constrainedRead(new InputStreamReader(sct.getInputStream()), requestLength);
			PrintWriter pW = new PrintWriter(sct.getOutputStream());
			pW.println(reply(decrypter.decryptLongText(message), j));
			pW.flush();
		} catch (Exception e) {
			serverGUI.reportError("Request from " + j.getIPAddress() + ": " + e);
		}
	}
}
