package threadpool;

/**
 * A unit of work queued on a ThreadPool.
 */
public interface Work {
}
