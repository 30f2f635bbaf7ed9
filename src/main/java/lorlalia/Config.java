package lorlalia;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import dordafen.Directory;
import dordafen.VDMLABSplashScreen;

/**
 * Settings shared by the client and the servers. The servers' hosts, the base port, the folder
 * that holds the id-name files and the address the servers listen on come from the system
 * properties lab.servers, lab.secondaryservers, lab.baseport, lab.shared and lab.listen.
 */
public class Config {
	ConfigKind kind;
	ConfigDeployment deployment;

	/**
	 * Screen pixels per board unit.
	 */
	public float scale = 0.4f;

	/**
	 * Size of a graph board in board units, and the width of its template strip.
	 */
	public int absPanelWidth = 1500;
	public int absPanelHeight = 1000;
	public int offScreenBar = 400;

	public Color questionColour = new Color(235, 235, 250);
	public Color answerColour = new Color(255, 255, 225);
	public Color selectedQuestionColour = new Color(215, 215, 245);
	public Color selectedAnswerColour = new Color(255, 245, 180);

	/**
	 * Times in milliseconds.
	 */
	public int CHECK_TIME = 1000;
	public int SAVE_TIME = 30000;
	public int AUTOCOPY_TIME = 60000;
	public int PEN_DOWN_TIME = 60000;

	int trace = 0;
	String idName = "";
	String classPrefix = "";
	int basePort = Integer.getInteger("lab.baseport", 5000);
	VDMLABSplashScreen splashScreen;

	public Config(ConfigKind kind, ConfigDeployment deployment) {
		this.kind = kind;
		this.deployment = deployment;
	}

	public ConfigDeployment getDeployment() {
		return deployment;
	}

	public Color getQuestionColour() {
		return questionColour;
	}

	public Color getAnswerColour() {
		return answerColour;
	}

	public void setTrace(int trace) {
		this.trace = trace;
	}

	/**
	 * True when bit number flag of the trace level is set.
	 */
	public boolean getTraceFlag(int flag) {
		return (trace & (1 << flag)) != 0;
	}

	public boolean getDebug() {
		return getTraceFlag(0);
	}

	public void setGraphSize(int width, int height) {
		setGraphWidth(width);
		setGraphHeight(height);
	}

	public void setGraphWidth(int width) {
		absPanelWidth = width;
	}

	public void setGraphHeight(int height) {
		absPanelHeight = height;
	}

	public void setVDMLABSplashScreen(VDMLABSplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	public File getSettingsFile() {
		return new File(System.getProperty("user.home"), ".labsettings.xml");
	}

	public String getLoginUsername() {
		return System.getProperty("user.name");
	}

	/**
	 * True when the assignment in the Directory is a practice one.
	 */
	public boolean getIsPractice() {
		Directory directory = Directory.getDirectory();
		return directory != null && directory.getAssignment() != null && directory.getAssignment().getPractice();
	}

	public void setIdName(String idName) {
		this.idName = idName == null ? "" : idName;
	}

	File getIdNameFile() {
		return new File(System.getProperty("lab.shared", System.getProperty("java.io.tmpdir")), idName);
	}

	public void createIdNameFile() throws IOException {
		if (!idName.equals("")) {
			getIdNameFile().createNewFile();
		}
	}

	/**
	 * True while the id-name file exists, and whenever there is nothing to watch.
	 */
	public boolean existsIdNameFile() {
		return idName.equals("") || deployment == ConfigDeployment.OFFLINE || getIsPractice() || getIdNameFile().exists();
	}

	public void deleteIdNameFile() {
		if (!idName.equals("")) {
			getIdNameFile().delete();
		}
	}

	public void setClassPrefix(String classPrefix) {
		this.classPrefix = classPrefix;
	}

	public String getClassPrefix() {
		return classPrefix;
	}

	public void setBasePort(int basePort) {
		this.basePort = basePort;
	}

	public int getBasePort() {
		return basePort;
	}

	/**
	 * The address the servers listen on (lab.listen), or null for every address.
	 */
	public InetAddress getListenAddress() throws UnknownHostException {
		String listen = System.getProperty("lab.listen");
		return listen == null ? null : InetAddress.getByName(listen);
	}

	Vector<ServerInfo> serverInfos(String hosts) {
		Vector<ServerInfo> servers = new Vector<ServerInfo>();
		for (String host : hosts.split(",")) {
			if (!host.trim().equals("")) {
				servers.add(new ServerInfo(host.trim(), basePort));
			}
		}
		return servers;
	}

	/**
	 * The primary servers, then the secondary ones.
	 */
	public ServerInfoList getServerInfoList() {
		return new ServerInfoList(serverInfos(System.getProperty("lab.servers", "localhost")),
				serverInfos(System.getProperty("lab.secondaryservers", "")));
	}
}
