/*
 * Connection details for one server: its host, resolved once in the constructor, and five service
 * ports at fixed offsets from a base port. getPort maps a PortKind to its port and getServerSocket
 * opens a socket to it with 10-second connect and read timeouts, returning null on any failure.
 */
package lorlalia;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ServerInfo {
	String address;
	int putPort;
	int getPort;
	int newPINPort;
	int checkPasswordPort;
	int putAutoCopiesPort;
	InetAddress inetAddress; // determine ip address only once. 

	public ServerInfo(String aServer, int basePort) {
		address = aServer;
		// If resolution fails inetAddress stays null, and getServerSocket then returns null for
		// every port.
		inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
		}
		// E.g. base port 5000 gives put 5010, get 5011, new PIN 5012, check password 5013 and auto
		// copies 5014.
		putPort = basePort + 10;
		getPort = basePort + 11;
		newPINPort = basePort + 12;
		checkPasswordPort = basePort + 13;
		putAutoCopiesPort = basePort + 14;
	}

	public String getStringAddress() {
		return address;
	}

	public InetAddress getInetAddress() {
		return inetAddress;
	}

	public int getPort(PortKind pK) {
		switch (pK) {
		case GET_QUESTIONS:
			return getPort;
		case PUT_ANSWERS:
			return putPort;
		case CHECK_PASSWORD:
			return checkPasswordPort;
		case NEW_PIN:
			return newPINPort;
		case PUT_AUTOCOPIES:
			return putAutoCopiesPort;
		}
		// Any kind without a case falls back to the question port.
		return getPort;
	}

	public Socket getServerSocket(PortKind pK) {
		Socket connectedService = null;
		boolean connected = false;

		try {
			int port = getPort(pK);
			if (getInetAddress() == null) throw new UnknownHostException(address);
			connectedService = new Socket();
			connectedService.connect(new InetSocketAddress(getInetAddress(), port), 10000);
			connectedService.setSoTimeout(10000);
			connected = true;
		} catch (Exception e) {
			System.out.println(e);
		}
		if (!connected)
			return null;
		return connectedService;
	}

}
