/*
 * Starts and stops one lab server session from command-line options, or hands a sessions file to
 * SessionController. start builds the Config, ServerInfo and ServerGUI, then launches listener
 * threads. Each listener binds a ServerSocket to a port taken from serverInfo and feeds every
 * accepted connection, as a Job, to its own ten-worker ThreadPool. All threads share serverGUI:
 * its keepGoing decides whether they loop. stop clears it and closes each listener, so a blocked
 * accept throws SocketException, the loop ends quietly and the pool is stopped.
 * CheckStillActiveThread runs beside them, polling for timeouts.
 */
package lorlalia;

import encryptdecrypt.Encrypter;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.NoSuchFileException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;

import options.GetOptions;

import sessions.SessionController;

import threadpool.ThreadPool;

import dordafen.Directory;
import dordafen.SymbolHandler;
import dordafen.VDMLABSplashScreen;

/**
 * This is the main class for the VDMLAB Server
 */
public class ServerMain {
    
    /**
     * Polls the GUI for timed-out clients until the GUI stops or stop clears it. sleep takes
     * milliseconds, so a checkTime of 1000 gives one check every 5 seconds.
     */
    class CheckStillActiveThread extends Thread {
	int checkTime;
	int autoCopyTime;
	
	public CheckStillActiveThread(int checkTime, int autoCopyTime) {
	    this.checkTime = checkTime;
	    this.autoCopyTime = autoCopyTime;
	}	
	
	public void run() {
	    ServerGUI gui;
	    // One read a round, so stop() clearing serverGUI cannot fall between the test and the call.
	    while ((gui = serverGUI) != null && gui.keepGoing()) {
		try {
		    gui.checkTimeOuts(autoCopyTime);
		    
		    sleep(5 * checkTime);
		} catch (InterruptedException e) {
		}
	    }
	}
	
	/**
	 * Interrupting cuts the current sleep short, so the loop re-reads serverGUI at once instead of
	 * waiting out the full period; the empty catch in run swallows the interrupt for that reason.
	 */
	public void shutdown() {
	    this.interrupt();
	}	
    }

    /**
     * Base for the listener threads. The subclass run stores its ServerSocket in listener, and
     * shutdown closes it so a thread blocked in accept gets a SocketException, leaves its loop and
     * stops its pool. Clearing listener makes a second shutdown do nothing.
     */
    class PoolDriver extends Thread {
	
	public void shutdown() {
	    if (listener != null) {
		try {
		    listener.close();
		} catch (IOException e) {
		    System.out.println("shutdown: " + e);
		}
		listener = null;
	    }
	}
	
	ServerSocket listener = null;
    }

    class NewPINThread extends PoolDriver {
        
        public void run() {
            NewPINFactory factory = new NewPINFactory(serverGUI);
            ThreadPool pool = new ThreadPool(factory, 10);
            pool.start();
            
            try {
                // Backlog of 50 pending connections, bound only to the configured listen address;
                // a bind failure is printed by the generic catch and the pool is stopped without
                // any connection served.
                listener = new ServerSocket(serverInfo.getPort(PortKind.NEW_PIN), 50, config.getListenAddress());
                
                // keepGoing is only tested between connections, so a listener blocked in accept
                // ends through shutdown rather than through this test.
                while (serverGUI.keepGoing()) {
                    Socket socket = listener.accept();
                    pool.putWork(new Job(socket));
		    // Counted as soon as the job is queued, before any worker has handled it.
		    serverGUI.recordNewPINRequested();
                }
            } catch (SocketException e) {
            } catch (Exception e) {
                System.out.println("Main: " + e);
            }
            
            // Reached on every exit from the loop, so the ten workers are stopped whether the
            // listener was closed or failed.
            pool.stop();
        }
    }

    class CheckPasswordThread extends PoolDriver {
        
        public void run() {
            CheckPasswordFactory factory = new CheckPasswordFactory(serverGUI);
            ThreadPool pool = new ThreadPool(factory, 10);
            pool.start();
            
            try {
                listener = new ServerSocket(serverInfo.getPort(PortKind.CHECK_PASSWORD), 50, config.getListenAddress());
                
                while (serverGUI.keepGoing()) {
                    Socket socket = listener.accept();
                    Job job = new Job(socket);
		    
		    // The GUI decides whether this password check may start; a refused connection is
		    // closed right away and never reaches a worker.
		    if (serverGUI.startCheckPassword(job)) {
			pool.putWork(job);
		    } else {
			socket.close();
		    }
                }
            } catch (SocketException e) {
            } catch (Exception e) {
                System.out.println("Main: " + e);
            }
            
            pool.stop();
        }
    }
    
    class SendQuestionsThread extends PoolDriver {
	
        public void run() {
            SendQuestionsFactory factory = new SendQuestionsFactory(serverGUI);
            ThreadPool pool = new ThreadPool(factory, 10);
            pool.start();
	    

            try {
                listener = new ServerSocket(serverInfo.getPort(PortKind.GET_QUESTIONS), 50, config.getListenAddress());
                
                while (serverGUI.keepGoing()) {
		    Socket socket = listener.accept();		    
		    System.out.println("Request from " + socket.getInetAddress().getHostAddress());
                    Job job = new Job(socket);
		    
                    pool.putWork(job);
		    
		    // Recorded with the local ISO-8601 timestamp from LocalDateTime.toString and the
		    // client address taken from the job.
		    serverGUI.recordQuestionsRequested(
		       LocalDateTime.now().toString(), job.getIPAddress()
		    );
                }
            } catch (SocketException e) {
            } catch (Exception e) {
                System.out.println("Main: " + e);
		e.printStackTrace();
            }
            
            pool.stop();
        }
    }
    
    class GetAnswersThread extends PoolDriver {
        
        /**
         * One class serves two ports: true binds PUT_AUTOCOPIES and tells the factory the uploads
         * are autocopies, false binds PUT_ANSWERS for ordinary submissions.
         */
        boolean autoCopies;
        
        GetAnswersThread(boolean autoCopies) {
            this.autoCopies = autoCopies;
        }	
        
        public void run() {
            GetAnswersFactory factory = new GetAnswersFactory(serverGUI, autoCopies);
            ThreadPool pool = new ThreadPool(factory, 10);
            pool.start();

            try {
		PortKind kind = autoCopies? PortKind.PUT_AUTOCOPIES : PortKind.PUT_ANSWERS;
		
                listener = new ServerSocket(serverInfo.getPort(kind), 50, config.getListenAddress());
            
                while (serverGUI.keepGoing()) {
                    Socket socket = listener.accept();		    
                    pool.putWork(new Job(socket));
		    // Only ordinary submissions add to the requested count; autocopies are not counted
		    // here.
		    if (!autoCopies) {
			serverGUI.recordSubmissionRequested();
		    }
                }
            } catch (SocketException e) {
            } catch (Exception e) {
                System.out.println("Main: " + e);
		e.printStackTrace();
            }
            
            pool.stop();
        }
    }
    
    /**
     * Strips the text from the last dot on. For example, "class.csv" gives "class" and "a.b.txt"
     * gives "a.b"; with no dot the name comes back unchanged. start uses it to derive the class
     * prefix from the class list path.
     */
    String baseFileName(String fileName) {
	int dotIndex = fileName.lastIndexOf('.');
	
	if (dotIndex ==  -1) return fileName;
	
	return fileName.substring(0, dotIndex);
    }
    
    public ServerMain(FontRenderContext fontRenderContext) {
	this.fontRenderContext = fontRenderContext;
    }
    
    /**
     * Static, so it is shared by every session checked in this process: once any error is reported
     * it stays false.
     */
    static boolean firstError = true;

    /**
     * Prints the error banner only before the first error, then prints every message under it.
     */
    static void reportError(String message) {
	if (firstError) {
	    System.out.println("\n\n************************ Error in arguments\n");
	    firstError = false;
	}

	System.out.println(message);
    }
    
    /**
     * Positions in the argument array that start and checkArgs read; main fills a nine-element
     * array in this order, and the password slot may be absent or null.
     */
    static final int argKind = 0;
    static final int argDeployment = 1;
    static final int argBasePortString = 2;
    static final int argSpec = 3;
    static final int argId = 4;
    static final int argClassList = 5;
    static final int argLabs = 6;
    static final int argEmailString = 7;
    static final int argPassword = 8;
    
    /**
     * Checks that the spec directory exists and holds exactly one assignment file, that the class
     * list exists, and that no earlier checked session took the base port. Returns true only while
     * no error has been reported in this process, so after one bad session every later call
     * returns false too. A port that is not a number throws NumberFormatException from
     * Integer.valueOf instead of being reported.
     */
    static boolean checkArgs(String[] args) {
	String specName = args[argSpec];
	String idName = args[argId];
	String classList = args[argClassList];
	String labs = args[argLabs];
	String emailString = args[argEmailString];
	Integer basePort = Integer.valueOf(args[argBasePortString]);

	File spec = new File(specName);

	if (!spec.exists()) {
	    reportError("Directory <" + specName + "> does not exist");
	} else {
	    try {
		AssignmentFileFactory.getAssignmentFile(spec);
	    } catch (NoAssignmentFileException e) {
		reportError("No assignment file found in directory <" + specName + ">");
	    } catch (MultipleAssignmentFilesException e) {
		reportError("Multiple assignment files found in directory <" + specName + ">");
	    } catch (NoSuchFileException e) {
		reportError("No assignment file found in directory <" + specName + ">" + e.toString());
	    }
	}

	File classListFile = new File(classList);
	
	if (!classListFile.exists()) {
	    reportError("Class list file <" + classList + "> does not exist");
	}
	
	// add returns false for a port already in the set, so two sessions both using base port 5000
	// clash on the second check.
	if (!basePortsUsed.add(basePort)) {
	    reportError("Port <" + basePort + "> has already been used");
	}

	// Closes the banner only when at least one error was printed.
	if (!firstError) {
	    System.out.println("************************\n\n");
	}

	return firstError;
    }

    
    /**
     * Parses the argument array and builds the configuration and directories. It creates the GUI
     * before any listener thread because each thread reads serverGUI as soon as it runs.
     */
    public void start(String serverType, String[] args) {
	String kindName = args[argKind];
	// Any kind other than exactly "primary" selects a secondary server.
	ConfigKind kind = kindName.equals("primary")?
	    ConfigKind.PRIMARY_SERVER :
	    ConfigKind.SECONDARY_SERVER;
	
	String deploymentName = args[argDeployment];
	// Deployment defaults to LIVE unless the name is exactly "labtest" or "localtest".
	ConfigDeployment deployment = ConfigDeployment.LIVE;
	
	if (deploymentName.equals("labtest")) {
	    deployment = ConfigDeployment.LAB_TEST;
	}
	
	if (deploymentName.equals("localtest")) {
	    deployment = ConfigDeployment.LOCAL_TEST;
	}
	
	String basePortString = args[argBasePortString];
	int basePort = 5000;
	
	// An unparseable port is ignored and 5000 is used.
	try {
	    basePort = Integer.parseInt(basePortString);
	} catch (Exception e) {
	}
	
	String specName = args[argSpec];
	String idName = args[argId];
	String classList = args[argClassList];
	String labs = args[argLabs];
	String emailString = args[argEmailString];
	String password = null;
	
	// The password is optional; a shorter array leaves it null.
	if (args.length > argPassword) {
	    password = args[argPassword];
	}

	try {
	    this.config = new Config(kind, deployment);
	    
	    config.setClassPrefix(baseFileName(classList));
	    config.setBasePort(basePort);

	    // Pairs this host's local address with the base port; each listener later asks it for its
	    // own port by PortKind.
	    this.serverInfo = new ServerInfo(
		InetAddress.getLocalHost().getHostAddress(),
		config.getBasePort()
	    );
	    
	    new ServerDirectory(config);
	    
	    new Directory(config, new SymbolHandler(), null, new Encrypter("30819F300D06092A864886F70D010101050003818D00308189028181009204863AC480A7614FBE80C7418DD9C1C50D629BD6FEEDFC3B219FCC5607CCFF6660E462E2736D455BE27A4698BBCB6198861CBFB1E3EFE9B5B4314023FD204548659C7265ED8FB5FEA044C71BDCA20018D1A0AD9BC4414D2AB8286612ECCA831724254BD1AB159CCA72980F37D82DCECB041B6FCBB2E69FB684EE3F9591364B0203010001"));
	    
	    File spec = new File(specName);
	    // Throws if the spec directory has no assignment file or several; this happens before the
	    // GUI exists, so no listener is started.
	    File assignmentFile = AssignmentFileFactory.getAssignmentFile(spec);
	    File classListFile = new File(classList);
	    
	    serverGUI = new ServerGUI(
		serverType, serverInfo, spec, assignmentFile, idName, classListFile, labs, config,
		fontRenderContext, emailString, password
	    );
	    
	    getAnswersThread = new GetAnswersThread(false);
	    getAnswersThread.start();
	    
	    getAutoCopiesThread = new GetAnswersThread(true);
	    getAutoCopiesThread.start();
	    
	    sendQuestionsThread = new SendQuestionsThread();
	    sendQuestionsThread.start();

	    // The PIN and password listeners run only when the assignment asks for them; otherwise
	    // their fields stay null and stop skips them.
	    if (serverGUI.getAssignment().getPINNeeded()) {
		newPINThread = new NewPINThread();
		newPINThread.start();
	    } else {
		newPINThread = null;
	    }

	    if (serverGUI.getAssignment().getPasswordNeeded()) {
		checkPasswordThread = new CheckPasswordThread();
		checkPasswordThread.start();
	    } else {
		checkPasswordThread = null;
	    }

	    checkStillActive = new CheckStillActiveThread(config.CHECK_TIME, config.AUTOCOPY_TIME);
	    checkStillActive.start();
	} catch (NoAssignmentFileException e) {
	    // Failures are only printed to standard error and start returns normally, so the caller is
	    // not told that the session failed.
	    System.err.println(e.toString());
	} catch (MultipleAssignmentFilesException e) {
	    System.err.println(e.toString());
	} catch (NoSuchFileException e) {
	    System.err.println(e.toString());
	} catch (IOException e) {
	    System.err.println(e.toString());
	}
    }
    
    /**
     * Deletes the id name file and closes only the questions listener, so no new question requests
     * are taken while submissions still are. The field is cleared so that stop does not close it
     * again.
     */
    public void prepareToStop() {
	config.deleteIdNameFile();	

	if (sendQuestionsThread != null) {
            sendQuestionsThread.shutdown();
	    sendQuestionsThread = null;
	}
    }
    
    /**
     * Stops the GUI first and clears serverGUI, which ends CheckStillActiveThread on its next
     * read. It then closes every listener that was started and interrupts the checker so it wakes
     * from its sleep.
     */
    public void stop() {
	if (serverGUI != null) {
	    serverGUI.stop();
	}
	
	serverGUI = null;	
	
	if (getAnswersThread != null) {
            getAnswersThread.shutdown();
	}
	
	if (getAutoCopiesThread != null) {
            getAutoCopiesThread.shutdown();
	}
	
	if (sendQuestionsThread != null) {
            sendQuestionsThread.shutdown();
	}
	
	if (newPINThread != null) {
	    newPINThread.shutdown();
	}
	
	if (checkPasswordThread != null) {
	    checkPasswordThread.shutdown();
	}
	
	if (checkStillActive != null) {
	    checkStillActive.shutdown();
	}
    }
    
    /**
     * Uses the screen chosen by -screen and falls back to screen 0 for an index out of range; for
     * example, -screen 5 on a two-screen machine uses screen 0.
     */
    public static void main(String[] args) {
	GetOptions so = new GetOptions(args);

	GraphicsDevice[] gds =
	    GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

	int i = so.getIntOption("-screen", 0);

	if (i < 0 || i >= gds.length) {
	    i = 0;
	}

	GraphicsConfiguration gc = gds[i].getDefaultConfiguration();	

	// The splash screen is needed only for its font render context and is disposed straight away,
	// so the process can end once no server window is left.
	VDMLABSplashScreen sc = new VDMLABSplashScreen(gc);
	FontRenderContext fontRenderContext = ((Graphics2D) sc.getGraphics()).getFontRenderContext();
	
	sc.setVisible(false);
	sc.dispose();
	
	String sessionsArg = so.getStringOption("-s");

	// Without -s, a single session runs from the other options. Kind, deployment, spec, class
	// list, port and labs are required, while id, email and password may be missing and are passed
	// on as null.
	if (sessionsArg == null) {
	    String kind = so.getStringOption("-k");
	    String deployment = so.getStringOption("-c");
	    String spec = so.getStringOption("-spec");
	    String id = so.getStringOption("-id");
	    String classList = so.getStringOption("-class");
	    String labs = so.getStringOption("-labs");
	    String basePort = so.getStringOption("-port");
	    String emailString = so.getStringOption("-email");
	    String password = so.getStringOption("-p");

	    if (kind != null && deployment != null && spec != null &&
		classList != null && basePort != null && labs != null)
	    {
		String[] serverArgs = new String[9];
		
		serverArgs[argKind] = kind;
		serverArgs[argDeployment] = deployment;
		serverArgs[argBasePortString] = basePort;
		serverArgs[argSpec] = spec;
		serverArgs[argId] = id;
		serverArgs[argClassList] = classList;
		serverArgs[argLabs] = labs;
		serverArgs[argEmailString] = emailString;
		serverArgs[argPassword] = password;

		// The same checks a sessions file's sessions pass before any of them starts.
		if (checkArgs(serverArgs)) {
		    new ServerMain(fontRenderContext).start("", serverArgs);
		}
	    } else {
		System.err.println("Usage: java -jar lorlalia " +
		    "(-s sessions-file) | " +
		    "(-k kind -c deployment -spec spec-directory -id id " +
		    "-class classlist -labs labs -port baseport -email email)");
	    }
	} else {
	    // With -s, every session comes from the file and ServerHandler builds the servers; the
	    // other options are ignored.
	    new SessionController(new File(sessionsArg), new ServerHandler(fontRenderContext));
	}
    }
    
    /**
     * Today's local date as a four-digit year, two-digit month and two-digit day joined by
     * hyphens.
     */
    static String dirNameFromDate() {
	return LocalDateTime.now().format(
	    DateTimeFormatter.ofPattern("yyyy-MM-dd")
	);
    }
    
    /**
     * Base ports checked so far in this process, shared across all ServerMain instances.
     */
    static HashSet<Integer> basePortsUsed = new HashSet<>();
    
    /**
     * Typed as PoolDriver so stop can close each listener the same way; a null field means that
     * listener was never started or was already closed.
     */
    PoolDriver getAnswersThread = null;
    PoolDriver getAutoCopiesThread = null;
    PoolDriver sendQuestionsThread = null;
    PoolDriver newPINThread = null;
    PoolDriver checkPasswordThread = null;
    
    // Java Swing related objects
    volatile ServerGUI serverGUI = null;
    
    FontRenderContext fontRenderContext;

    ServerInfo serverInfo;
    
    Config config;

    /**
     * Assigned only after every earlier step of start succeeds; if start fails first it stays
     * null, which stop checks.
     */
    CheckStillActiveThread checkStillActive;
}
