/*
 * Handles one submission or auto-copy. reply checks the first line and that the document ends with
 * </assignment>. For a submission it also checks the PIN and whether a stored file already exists.
 * The student is then marked active, and unless a resubmission is refused, store encrypts the
 * document and writes it.
 */
package lorlalia;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;

import dordafen.Assignment;
import dordafen.FormatDataFile;

/**
 * Receives a submission or an auto-copy: a first line with the username and PIN, then the
 * saved-work document, which is stored encrypted.
 */
class GetAnswers extends RequestWorker {
	boolean autoCopies;

	GetAnswers(ServerGUI sGUI, boolean autoCopies) {
		super(sGUI);
		this.autoCopies = autoCopies;
	}

	String reply(String message, Job job) throws Exception {
		if (message == null) {
			return SubmissionResponseKind.UnableToDecrypt.toString();
		}
		int lineEnd = message.indexOf('\n');
		StringBuilder username = new StringBuilder();
		StringBuilder pin = new StringBuilder();
		// A message with no newline has no first line and is reported as a faulty first line.
		String rest = lineEnd < 0 ? null : extractElement(message.substring(0, lineEnd).trim(), "username", username);
		if (rest == null || extractElement(rest, "pin", pin) == null) {
			return SubmissionResponseKind.ErrorInFirstLine.toString();
		}
		String document = message.substring(lineEnd + 1);
		if (!document.trim().endsWith("</assignment>")) {
			return SubmissionResponseKind.FileNotTerminated.toString();
		}
		Assignment assignment = serverGUI.getAssignment();
		SubmissionResponseKind kind = SubmissionResponseKind.SubmissionAccepted;
		// Auto-copies skip the PIN check and the resubmission rule. Files.writeString truncates,
		// so each auto-copy replaces the last one.
		if (!autoCopies) {
			if (assignment.getPINNeeded() && !serverGUI.getClassList().checkPIN(username.toString(), pin.toString())) {
				return SubmissionResponseKind.IncorrectPIN.toString();
			}
			// A resubmission is detected only by the submission file already existing, not by
			// anything in the request.
			if (serverGUI.getStoredFile(username.toString(), false).exists()) {
				kind = assignment.getResubmit() ? SubmissionResponseKind.ResubmissionAccepted
						: SubmissionResponseKind.ResubmissionRefused;
			}
		}
		serverGUI.setStudentActive(username.toString(), job.getIPAddress());
		// A refused resubmission still marks the student active, but the earlier file is kept.
		if (kind != SubmissionResponseKind.ResubmissionRefused) {
			store(assignment, username.toString(), document);
		}
		return kind.toString();
	}

	/**
	 * Writes the document encrypted, in the lines FormatDataFile reads, so the client can open it.
	 */
	void store(Assignment assignment, String username, String document) throws Exception {
		File file = serverGUI.getStoredFile(username, autoCopies);
		FormatDataFile data = new FormatDataFile(assignment.getModuleCode(), username, assignment.getNumber(),
				LocalDateTime.now().toString(), serverGUI.getEncrypter().encryptLongText(document));
		// Each field becomes a line that starts with % and ends in CRLF. For example, the fields a
		// and b give "%a\r\n%b\r\n".
		Files.writeString(file.toPath(), "%" + String.join("\r\n%", data.toStringArray()) + "\r\n");
		if (autoCopies) {
			serverGUI.recordAutoCopyCompleted();
		} else {
			serverGUI.recordSubmissionCompleted();
		}
	}
}
