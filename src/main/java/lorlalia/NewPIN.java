/*
 * Issues and mails a new PIN. reply checks the username against the class list, saves a random
 * four-digit PIN for that user, then mails it. Because the PIN is saved before the mail is sent, a
 * failed mail still leaves the new PIN in force.
 */
package lorlalia;

import java.security.SecureRandom;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Gives a student on the class list a fresh PIN, saves it and mails it to the student's address.
 * The mail session comes from the system properties (mail.smtp.host, mail.smtp.port).
 */
class NewPIN extends RequestWorker {
	static SecureRandom random = new SecureRandom();

	NewPIN(ServerGUI sGUI) {
		super(sGUI);
	}

	String reply(String message, Job job) {
		StringBuilder username = new StringBuilder();
		UserDetailsFile classList = serverGUI.getClassList();
		if (message == null || extractElement(message, "username", username) == null
				|| !classList.inClass(username.toString())) {
			return "<invalid reason=\"notinclasslist\"></invalid>";
		}
		// nextInt(10000) gives a number from 0 to 9999, which is padded to four digits. For
		// example, 42 becomes "0042".
		String pin = String.format("%04d", random.nextInt(10000));
		classList.setPIN(username.toString(), pin);
		classList.save();
		try {
			MimeMessage mail = new MimeMessage(Session.getInstance(System.getProperties()));
			// With no configured sender, setFrom() takes the address from the session's mail
			// properties or the local user and host.
			if (serverGUI.getEmailString() == null) {
				mail.setFrom();
			} else {
				mail.setFrom(new InternetAddress(serverGUI.getEmailString()));
			}
			mail.setRecipients(Message.RecipientType.TO, classList.getEmail(username.toString()));
			mail.setSubject("Your PIN");
			mail.setText("Your PIN for assignment " + serverGUI.getAssignment().getNumber() + " is " + pin + "\n");
			Transport.send(mail);
		} catch (Exception e) {
			// The operator's log gets the full error, while the student only learns that mailing
			// failed.
			serverGUI.reportError("Mailing a PIN to " + username + ": " + e);
			return "<invalid reason=\"mail\"></invalid>";
		}
		return "<pinsent></pinsent>";
	}
}
