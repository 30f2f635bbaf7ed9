/*
 * Answers a password request. The username element is read first and the password element from the
 * text after it. A match with the session password is counted and answered with passwordok.
 */
package lorlalia;

/**
 * Confirms the session password a student gives.
 */
class CheckPassword extends RequestWorker {
	CheckPassword(ServerGUI sGUI) {
		super(sGUI);
	}

	String reply(String message, Job job) {
		StringBuilder username = new StringBuilder();
		StringBuilder password = new StringBuilder();
		String rest = message == null ? null : extractElement(message, "username", username);
		if (rest != null && extractElement(rest, "password", password) != null
				&& serverGUI.checkPassword(password.toString())) {
			serverGUI.recordPasswordConfirmed();
			return "<passwordok></passwordok>";
		}
		// Every failure gets this same reply, including a request that could not be decrypted.
		return "<invalid reason=\"password\"></invalid>";
	}
}
