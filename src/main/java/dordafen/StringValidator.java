/*
 * Checks a string and supplies the message to show when it fails.
 */
package dordafen;

public interface StringValidator {
	public boolean isValid(String s);
	public String getErrorMessage();
}
