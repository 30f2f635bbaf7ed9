package threadpool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadPoolTest {

	@Test
	void workersServeTheQueueUntilStopped() throws InterruptedException {
		Set<Thread> threads = ConcurrentHashMap.newKeySet();
		CountDownLatch done = new CountDownLatch(20);
		ThreadPool pool = new ThreadPool(() -> work -> {
			threads.add(Thread.currentThread());
			done.countDown();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}, 4);

		pool.start();
		for (int i = 0; i < 20; i++) {
			pool.putWork(new Work() {});
		}
		assertTrue(done.await(2, TimeUnit.SECONDS));
		assertTrue(threads.size() > 1);

		pool.stop();
		for (Thread thread : threads) {
			thread.join(1000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	void aWorkerThatThrowsKeepsServing() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(3);
		ThreadPool pool = new ThreadPool(() -> work -> {
			done.countDown();
			throw new IllegalStateException("test failure");
		}, 1);

		pool.start();
		for (int i = 0; i < 3; i++) {
			pool.putWork(new Work() {});
		}
		assertTrue(done.await(2, TimeUnit.SECONDS));
		pool.stop();
	}
}
