package threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A fixed set of workers, one thread each, taking work from a shared queue.
 */
public class ThreadPool {

	public ThreadPool(WorkerFactory factory, int n) {
		threads = new Thread[n];

		for (int i = 0; i < n; i++) {
			Worker worker = factory.createWorker();
			threads[i] = new Thread(() -> serve(worker));
		}
	}

	public void start() {
		for (Thread thread : threads) {
			thread.start();
		}
	}

	public void putWork(Work work) {
		queue.add(work);
	}

	/**
	 * Queues one stop marker per thread, so each thread ends after the work queued before it.
	 */
	public void stop() {
		for (Thread thread : threads) {
			queue.add(STOP);
		}
	}

	/**
	 * A worker that throws is reported and goes on serving.
	 */
	void serve(Worker worker) {
		try {
			for (Work work = queue.take(); work != STOP; work = queue.take()) {
				try {
					worker.processWork(work);
				} catch (RuntimeException e) {
					System.out.println("ThreadPool: " + e);
				}
			}
		} catch (InterruptedException e) {
		}
	}

	static final Work STOP = new Work() {};

	Thread[] threads;

	BlockingQueue<Work> queue = new LinkedBlockingQueue<>();
}
