/*
 * Runs a real ServerMain on the loopback address, started before a test class's tests and stopped
 * after them. beforeAll copies the example spec and class list into a temporary folder and starts
 * a GreenMail SMTP receiver. It points the server at both through system properties, picks a free
 * base port and waits for every service port. Tests reach the server through request, which
 * encrypts with DordaFenGUI's server key, or through send for raw text. They inspect stored files
 * and the class list through the shared folder.
 */
package lorlalia;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import dordafen.DordaFenGUI;
import encryptdecrypt.Encrypter;

/**
 * A real ServerMain for tests, listening on localhost only, on free ports, serving copies of the
 * example spec and class list, with an in-process mail receiver. A test class registers it as an
 * extension: it starts before the class's tests and stops after them.
 */
public class LabServer implements BeforeAllCallback, AfterAllCallback {
	/**
	 * Filled in by beforeAll; tests read them only after the extension has started.
	 */
	public ServerMain server;
	public Path folder;
	public int basePort;
	public GreenMail mail;

	public void beforeAll(ExtensionContext context) throws Exception {
		folder = Files.createTempDirectory("lab");
		Files.createDirectory(folder.resolve("spec"));
		// Copies are used, so anything the server writes or changes, such as new PINs in the class
		// list, lands in the temporary folder and not under examples.
		Files.copy(Path.of("examples/spec/assignment.xml"), folder.resolve("spec/assignment.xml"));
		Files.copy(Path.of("examples/classlist.csv"), folder.resolve("classlist.csv"), StandardCopyOption.REPLACE_EXISTING);
		// A dynamic SMTP port avoids clashes with other runs; its actual number goes into
		// mail.smtp.port.
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "" + mail.getSmtp().getPort());
		System.setProperty("lab.listen", "127.0.0.1");
		System.setProperty("lab.servers", "127.0.0.1");
		System.setProperty("lab.shared", folder.toString());
		basePort = freeBasePort();
		System.setProperty("lab.baseport", "" + basePort);
		server = new ServerMain(null);
		server.start("test", new String[] { "primary", "localtest", "" + basePort, folder.resolve("spec").toString(),
				"lab1", folder.resolve("classlist.csv").toString(), "127.0.0.1", "lab@localhost", "secret" });
		// Waits for each PortKind's port: the base plus the kind's offset, which a ServerInfo with
		// base 0 gives on its own.
		for (PortKind kind : PortKind.values()) {
			waitForPort(basePort + new ServerInfo("127.0.0.1", 0).getPort(kind));
		}
	}

	/**
	 * A base port whose five service ports are free on localhost.
	 */
	public static int freeBasePort() throws Exception {
		// The first base is spread by process id in steps of 20, so concurrent test runs usually
		// try different ranges. For example, pid 12345 gives 20000 + 345·20 = 26900. The loop only
		// ends when a base is found.
		for (int base = 20000 + (int) (ProcessHandle.current().pid() % 1000) * 20;; base += 20) {
			// Binds base+10 to base+14 together. If any bind fails, the exception is swallowed and
			// the next base is tried. On success all five sockets are closed before the base is
			// returned.
			try (ServerSocket a = new ServerSocket(base + 10, 1, InetAddress.getLoopbackAddress());
					ServerSocket b = new ServerSocket(base + 11, 1, InetAddress.getLoopbackAddress());
					ServerSocket c = new ServerSocket(base + 12, 1, InetAddress.getLoopbackAddress());
					ServerSocket d = new ServerSocket(base + 13, 1, InetAddress.getLoopbackAddress());
					ServerSocket e = new ServerSocket(base + 14, 1, InetAddress.getLoopbackAddress())) {
				return base;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Tries 100 times 50 ms apart, about five seconds, and returns without error even if the port
	 * never opens.
	 */
	static void waitForPort(int port) throws Exception {
		for (int i = 0; i < 100 && !listening(port); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * A successful connect counts as listening, and the socket is closed at once.
	 */
	public static boolean listening(int port) {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends text to a port as the client does, encrypted with the server's public key.
	 */
	public String request(PortKind kind, String text) throws Exception {
		return request(basePort, kind, text);
	}

	public static String request(int basePort, PortKind kind, String text) throws Exception {
		return send(basePort, kind, new Encrypter(DordaFenGUI.SERVER_PUBLIC_KEY).encryptLongText(text));
	}

	/**
	 * Writes the text followed by character 3 as the end marker. It then reads until the server
	 * closes the connection and trims the reply.
	 */
	public static String send(int basePort, PortKind kind, String raw) throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), new ServerInfo("127.0.0.1", basePort).getPort(kind))) {
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(raw + (char) 3);
			out.flush();
			return new String(socket.getInputStream().readAllBytes()).trim();
		}
	}

	/**
	 * The path where the server GUI stores a user's file, either the auto copy or the regular
	 * submission.
	 */
	public File stored(String username, boolean autoCopy) {
		return server.serverGUI.getStoredFile(username, autoCopy);
	}

	public UserDetailsFile classList() throws Exception {
		return new UserDetailsFile(folder.resolve("classlist.csv").toFile());
	}

	/**
	 * Stops the server before the mail receiver it sends through.
	 */
	public void afterAll(ExtensionContext context) {
		server.stop();
		mail.stop();
	}
}
