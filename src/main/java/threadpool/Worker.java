package threadpool;

/**
 * Does the work taken from the queue, one item at a time, on its own thread.
 */
public interface Worker {
	void processWork(Work work);
}
