/*
 * An ErrorDisplayer whose methods do nothing, so errors are silently discarded.
 */
package dordafen;

public class DummyErrorDisplayer  implements ErrorDisplayer {
	
	public void setError(String errorMessage) {}
	public void clearError() {}
}
