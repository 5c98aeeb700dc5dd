package com.fenradex.novor.api.stat;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Receives a run's statistics after each spectrum and passes them on to displayStatistics no more
 * often than the report interval allows, except for the last report of a finished run.
 */
public abstract class RunStatisticsBaseListener {
	/**
	 * Formats an elapsed time given as a Date from the epoch; UTC, so that no zone offset is added.
	 */
	protected final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private long start;
	private long lastReport;
	private long reportInterval;

	public RunStatisticsBaseListener() {
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Called by the run before its first spectrum; elapsed times count from here.
	 */
	public void initialize() {
		start = System.nanoTime();
		lastReport = start;
	}

	public void setStatisticsReportInterval(long nanoseconds) {
		reportInterval = nanoseconds;
	}

	/**
	 * Called by the run after each spectrum and once more when it has finished.
	 */
	public void statisticsUpdated(RunStatistics statistics) {
		long now = System.nanoTime();
		boolean force = statistics.isFinished();
		if (force || now - lastReport >= reportInterval) {
			lastReport = now;
			displayStatistics(statistics, start, now, force);
		}
	}

	/**
	 * start and now are System.nanoTime values; force is true for the finished run's report.
	 */
	public abstract void displayStatistics(RunStatistics statistics, long start, long now, boolean force);
}
