package threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A fixed set of workers, one thread each, taking work from a shared queue.
 */
public class ThreadPool {

	/**
	 * One worker's thread: it does the queued work until it takes a stop marker.
	 */
	class WorkerThread extends Thread {
		Worker worker;

		WorkerThread(Worker worker) {
			this.worker = worker;
		}

		public void run() {
			try {
				for (Work work = queue.take(); work != STOP; work = queue.take()) {
					worker.processWork(work);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	public ThreadPool(WorkerFactory factory, int n) {
		threads = new Thread[n];

		for (int i = 0; i < n; i++) {
			threads[i] = new WorkerThread(factory.createWorker());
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
	 * The marker that ends a worker thread.
	 */
	static class Stop implements Work {
	}

	static final Work STOP = new Stop();

	Thread[] threads;

	BlockingQueue<Work> queue = new LinkedBlockingQueue<>();
}
