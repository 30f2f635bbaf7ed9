package threadpool;

/**
 * Makes the workers of a ThreadPool.
 */
public interface WorkerFactory {
	Worker createWorker();
}
