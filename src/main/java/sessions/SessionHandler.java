package sessions;

/**
 * What a SessionController runs. options holds the session's fields from kind on, with null for
 * an absent value.
 */
public interface SessionHandler {

	/**
	 * Starts the session; the result is the target handed to prepareToStop and stop.
	 */
	Object start(String sessionName, String[] options);

	void prepareToStop(Object target);

	void stop(Object target);

	boolean checkArgs(String[] args);
}
