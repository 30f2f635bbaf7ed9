/*
 * Thread-pool worker that answers one question request per Job socket. processWork reads the
 * request, decrypts it, takes the username from a leading username element and asks serverGUI to
 * reload when a reload element follows it. It then checks the client IP's location and the class
 * list through serverGUI, replying with an assignment line carrying the stop time, the student's
 * info and the question text, or with an invalid element naming the reason. Once a Job is
 * received, its socket is closed on every path, errors included.
 */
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
		/**
		 * Read timeout applied to each job socket in processWork.
		 */
		final int timeout = 10000; // milliseconds
		ServerGUI serverGUI;
		/**
		 * One decrypter per worker, built from the fixed hex string; processWork passes each whole
		 * request through decryptLongText.
		 */
		Decrypter decrypter = new Decrypter("30820276020100300D06092A864886F70D0101010500048202603082025C020100028181008A10B8187BCF90F3DDDD7C21C26A07B3E96C0BFC6CA1A16EEE076FD7D119D23D23CD96ED89ECF43CEF22F02E4EF47839509B41819EA33727556F9F9AEEE11704B2F891A1825AF960852A1D7E86FB781BA3AA9A7A5D35A9126526E890A6F7CA17651EC87904B8AC7490BD0C3516DF19ED0A1AF5A093AA0A2E20F449E7C3E4814B02030100010281801E78D730EC2EA136F9BA5719DA5F6D88CB558205B9F2287FA3C07772621FB953AE31C38474E31BFAD0EADCA8D3DB48279A3F52036A406ABD5F316E40134611BEAC93444034DABE99653E99B2A20944F44254788B877FB3EAA6F06928A8C6AD771244FA964E3053C61FC38AE52E546F7AEB2899B7B73043457BD180D314D21FA10241008B9E8CB7E708594E806E154AA9E8DF4C605DCCE3FEC3DC7684E36BDC277C9CD831C4A37DE33B973196F8497FE610571EFE43F18961EAA6C1B90CC749B2714D21024100FD268E15D317737E859D757A55B99E2BF8B25E3EFFDE53F5F48274E85B11C29BE6B536F2E324AE00253BB1137BFAE0BA0DA756A17DF9B6E96AEC12EBB33834EB024046CEC904F7697789657EEED367EA4F5CF7BE7A8BE287C8865F0CCB85E28CC32AADCAD133A60B71B9579C620238566F28ABC11F7D1228A41BB952AEBB44814BA1024100A7A83D39DF100D01A26462459F38CBB4BB85063E1B1F97E3B108257D2DB3597BFF13CD4C977AD77269365B54582C1361A5614A52B2280C2813143E83B3B269F9024074C21E845C111B7B49A31167DBEA189BBC5D8269A691A2861C022C6CB4720001FB504BFE1DE2D0CC6132F3D0CAB4968D306569FCB6FA4F5C80791138604BC824");
		SendQuestions(ServerGUI sGUI) {
			serverGUI = sGUI;
		}
		
		/**
		 * Reads one line of at most len characters, skipping one leading carriage return and
		 * dropping any other; the ending newline is consumed but not returned. Returns null when
		 * the stream ends before any character or when reading throws.
		 */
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
		
		/**
		 * Reads until len characters, end of stream or the character 3, which is consumed and not
		 * kept. The result is empty when the first read hits end of stream and null when reading
		 * throws.
		 */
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

		/**
		 * Example: aString "<username>s1</username><reload></reload>" with elementName "username"
		 * appends "s1" to element and returns "<reload></reload>". Returns null, leaving element
		 * as it was, unless aString begins with the start tag and contains the end tag.
		 */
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
		
		/**
		 * Finds the first "<elementName" and returns what follows the next '>', e.g. "a<b x>rest"
		 * with "b" gives "rest"; null when either is absent.
		 */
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
					// The request must end with character 3 or the close of the client's output,
					// or fit in messageLength characters, before the read returns.
					String message = constrainedRead(bR, messageLength);
					message = decrypter.decryptLongText(message);
					// If decryption gives null, username stays empty and goes through the location
					// and class-list checks as it is.
					if (message != null) { 
						// extract username and reload see if exists
						StringBuilder sb = new StringBuilder();
						String rest = extractElement(message, "username", sb);
						username = sb.toString();
						// Cleared so the reload content is not appended to the username.
						sb.setLength(0);
						// The reload element is only looked for straight after the username
						// element; its content is ignored, and its presence alone triggers reload.
						String reloadStuff = rest == null ? null : extractElement(rest, "reload", sb);
						if (reloadStuff != null)
							serverGUI.reload();
					}
					System.out.println("Username "+username);
					String ip = j.getIPAddress();
					String location = serverGUI.getLocation(ip);
					// Location is checked before class membership, so a client at an invalid
					// location gets the location reason even when listed.
					if (serverGUI.validLocation(location)) {
						if (serverGUI.getClassList().inClass(username)) {
							final String ASSIGNMENT = "<assignment";
							// The substring drops the first ASSIGNMENT.length() characters of the
							// question string, the same prefix written here, so the stop time and
							// info land between "<assignment" and the rest of the question text.
							pW.println(ASSIGNMENT + " " + serverGUI.getPrepareToStopTime() + " "
										   + serverGUI.getInfoString(username) + " "
										   + serverGUI.getQuestionsString().substring(ASSIGNMENT.length()));

							pW.flush();
							// The socket is closed before the completion is recorded and the
							// student marked active, so the client is released before those calls
							// run.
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
					// Close failures are ignored; the socket may already be closed when the error
					// came after the reply.
					try {
						sct.close();
					} catch (Exception c) {
					}
				}
			}
		}
	}
