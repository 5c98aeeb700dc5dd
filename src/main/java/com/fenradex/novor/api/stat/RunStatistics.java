package com.fenradex.novor.api.stat;

/**
 * Progress of one de novo run, counted in spectra. The run updates it after each spectrum and hands
 * it to its RunStatisticsBaseListener.
 */
public class RunStatistics {
	private final long start = System.nanoTime();
	private long completedTask;
	private long currentTasksNum;
	private boolean finished;

	/**
	 * Counts one more finished spectrum; currentTasksNum is the number of spectra known so far,
	 * which grows as the run reads further files.
	 */
	public void completeTask(long currentTasksNum) {
		completedTask++;
		this.currentTasksNum = currentTasksNum;
	}

	public void finish() {
		finished = true;
	}

	public long getCompletedTask() {
		return completedTask;
	}

	/**
	 * Spectra known so far, 0 while none is known.
	 */
	public long getCurrentTasksNum() {
		return currentTasksNum;
	}

	/**
	 * Spectra per second since the run started.
	 */
	public double getSpeed() {
		double seconds = (System.nanoTime() - start) / 1e9;
		return seconds > 0 ? completedTask / seconds : 0;
	}

	public boolean isFinished() {
		return finished;
	}
}
