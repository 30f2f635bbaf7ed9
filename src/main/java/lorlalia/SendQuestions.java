package lorlalia;

import encryptdecrypt.Decrypter;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.time.LocalDateTime;

import threadpool.Work;
import threadpool.Worker;

class SendQuestions implements Worker {
		final int lineLength = 1000;
		final int messageLength = 50000;
		final int timeout = 10000; // milliseconds
		ServerGUI serverGUI;
		Decrypter decrypter = new Decrypter("PRIVATE_KEY_PLACEHOLDER");
		SendQuestions(ServerGUI sGUI) {
			serverGUI = sGUI;
		}
		
		String constrainedReadLine(Reader bR, int len) {
			StringBuilder sb = new StringBuilder();
			int count = 0;
			try {
				int ch = bR.read();
				if(ch == '\r')
					ch = bR.read();
				if (ch == -1) {
					return null;
				}

				while (count < len && ch != -1 && ch != '\n') {
					if(ch != '\r')
						sb.append((char) ch);
					ch = bR.read();
					count++;
				}
				return sb.toString();
			} catch (Exception e) {
				return null;
			}
		}
		
		String constrainedRead(Reader bR, int len) {
			StringBuilder sb = new StringBuilder();
			int count = 0;
			try {
				int ch = bR.read();

				while (count < len && ch != -1 && ch != 3) {
					sb.append((char) ch);
					ch = bR.read();
					count++;
				}
				return sb.toString();
			} catch (Exception e) {
				System.out.println("Constrained read " + e);
				return null;
			}
		}

		String extractElement(String aString, 
					      String elementName,
					      StringBuilder element) {
			String startString = "<" + elementName + ">";
			String endString = "</" + elementName + ">";
			if (aString.startsWith(startString)
			    && aString.contains(endString)) {
				element.append(aString.substring(startString.length(),
							   aString.indexOf(endString)));
				return aString.substring(aString.indexOf(endString) + endString.length(), 
							 aString.length());
			} else {
				return null;
			}
		}
		
		String extractTag(String aString, String elementName, StringBuilder element) {
			String startString = "<" + elementName;
			String endString = ">";
			if (aString.contains(startString)) {
				String remainder = aString.substring(aString.indexOf(startString), aString.length());
				if (remainder.contains(endString))
					return remainder.substring(remainder.indexOf(endString) + endString.length(),
										   remainder.length());
			}
			return null;
		}

		public void processWork(Work work) {
			if (work instanceof Job) {
				Job j = (Job) work;
				Socket sct = j.getSocket();
				String username = "";
				try {
					sct.setSoTimeout(timeout);

					InputStreamReader bR
							= new InputStreamReader(sct.getInputStream());
					PrintWriter pW
							= new PrintWriter(sct.getOutputStream());
					String message = constrainedRead(bR, messageLength);
					message = decrypter.decryptLongText(message);
					if (message != null) { 
						// extract username and reload see if exists
						StringBuilder sb = new StringBuilder();
						String rest = extractElement(message, "username", sb);
						username = sb.toString();
						sb.setLength(0);
						String reloadStuff = extractElement(rest, "reload", sb);
						if (reloadStuff != null)
							serverGUI.reload();
					}
					System.out.println("Username "+username);
					String ip = j.getIPAddress();
					String location = serverGUI.getLocation(ip);
					if (serverGUI.validLocation(location)) {
						if (serverGUI.getClassList().inClass(username)) {
							final String ASSIGNMENT = "<assignment";
							pW.println(ASSIGNMENT + " " + serverGUI.getPrepareToStopTime() + " "
										   + serverGUI.getInfoString(username) + " "
										   + serverGUI.getQuestionsString().substring(ASSIGNMENT.length()));

							pW.flush();
							sct.close();
							serverGUI.recordQuestionsCompleted(LocalDateTime.now().toString(), j.getIPAddress(), username);
							serverGUI.setStudentActive(username, ip);
						} else {
							serverGUI.reportNotOnList(username + " requested questions but is not on class list");
							pW.println("<invalid reason=\"notinclasslist\"></invalid>");
							serverGUI.reportError(username + " requested questions but is not on the class list");
							pW.flush();
							sct.close();
						}
					} else {
						// Report invalid location
						pW.println("<invalid reason=\"location\"></invalid>");
						serverGUI.reportError(username + " requested questions from invaliad location " + location);
						pW.flush();
						sct.close();
					}
				} catch (Exception e) {
					System.out.println("ProcessWork: " + e);
					e.printStackTrace();
				}
			}
		}
	}
