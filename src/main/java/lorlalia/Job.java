package lorlalia;

import java.net.Socket;

import threadpool.Work;

/**
 * An accepted connection, queued for a pool worker.
 */
public class Job implements Work {

	public Job(Socket socket) {
		this.socket = socket;
	}

	public Socket getSocket() {
		return socket;
	}

	/**
	 * The peer's address as text.
	 */
	public String getIPAddress() {
		return socket.getInetAddress().getHostAddress();
	}

	Socket socket;
}
