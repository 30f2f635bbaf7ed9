package dordafen;

/*
 * To show errors 
 */
public interface ErrorDisplayer{
	/**
	 * Shows the message s, replacing any error already shown.
	 */
	public void setError(String s);
	public void clearError();
}
