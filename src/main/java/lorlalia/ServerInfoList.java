/*
 * Ordered server list, primaries before secondaries, for failover: getServerSocket tries each with
 * the same connect steps as ServerInfo.getServerSocket and returns the first socket that connects,
 * or null when all fail.
 */
package lorlalia;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class ServerInfoList extends Vector<ServerInfo> {
	public ServerInfoList(Vector<ServerInfo> primaryServers, Vector<ServerInfo> secondaryServers) {
		for(ServerInfo sI : primaryServers) 
			add(sI);
		for(ServerInfo sI : secondaryServers)
			add(sI);
	}

	// try each server in turn and return the first one that connects.
	public Socket getServerSocket(PortKind pK) {
		Socket connectedService = null;
		boolean connected = false;
		// The loop stops at the first success; each failing server can cost up to 10 seconds of
		// connect timeout before the next is tried.
		for (int index = 0; index < size() && !connected; index++) {
			ServerInfo sI = elementAt(index);

			try {
				int port = sI.getPort(pK);
				if (sI.getInetAddress() == null) throw new UnknownHostException(sI.getStringAddress());
				connectedService = new Socket();
				connectedService.connect(new InetSocketAddress(sI.getInetAddress(), port), 10000);
				connectedService.setSoTimeout(10000);
				connected = true;
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		if (!connected)
			return null;
		return connectedService;
	}

}
