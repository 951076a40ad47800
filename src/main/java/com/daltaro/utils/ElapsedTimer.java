/*
 * Reports milliseconds elapsed since construction plus a base of deadline minus offset. It counts
 * only when the deadline is positive and the base is not negative; otherwise getElapsedMillis
 * always returns 0. With deadline 5000 and offset 2000, the base is 3000, so 1500 ms later it
 * returns 4500.
 */
package com.daltaro.utils;

public class ElapsedTimer {
	private long startNanos;
	private long remainingMillis;
	private long deadline;
	private long offsetMillis;
	private boolean running;

	public ElapsedTimer(long deadline, long offsetMillis) {
		this.startNanos = System.nanoTime();
		this.deadline = deadline;
		this.offsetMillis = offsetMillis;
		this.running = computeRemaining();
	}

	public long getElapsedMillis() {
		long currentElapsedTime = 0;

		if (running) {
			currentElapsedTime = (System.nanoTime() - this.startNanos) / 1000000;
			// Clamps a negative clock difference to zero before the base is added.
			if (currentElapsedTime < 0) {
				currentElapsedTime = 0;
			}

			currentElapsedTime += this.remainingMillis;
		}

		return currentElapsedTime;
	}

	private boolean computeRemaining() {
		boolean running = false;

		if (this.deadline > 0) {
			this.remainingMillis = this.deadline - this.offsetMillis;
			if (this.remainingMillis >= 0) {
				running = true;
			}
		}

		return running;
	}
}
