package dordafen;

/**
 * A practice pane whose contents can be saved as a string and restored.
 */
public interface PracticeElement {
	
	/**
	 * @return The escaped ASCII VDM formatted plain string.
	 **/
	String getString();
	
	/**
	 * Restores contents from a string in the form getString returns.
	 */
	void putString(String s);

}
