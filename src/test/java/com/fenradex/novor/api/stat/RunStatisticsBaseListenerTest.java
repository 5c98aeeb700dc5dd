/*
 * Checks that a listener holds back a report inside its interval but passes on a finished run's
 * report.
 */
package com.fenradex.novor.api.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RunStatisticsBaseListenerTest {

	@Test
	public void reportWithinTheIntervalIsHeldBackAndTheFinishedOneIsNot() {
		final List<Boolean> reports = new ArrayList<Boolean>();
		RunStatisticsBaseListener listener = new RunStatisticsBaseListener() {
			@Override
			public void displayStatistics(RunStatistics statistics, long start, long now, boolean force) {
				reports.add(force);
			}
		};
		listener.initialize();
		// One hour in nanoseconds, so the update right after initialize falls inside the interval.
		listener.setStatisticsReportInterval(3600_000_000_000L);
		RunStatistics statistics = new RunStatistics();
		statistics.completeTask(2);
		listener.statisticsUpdated(statistics);
		assertTrue(reports.isEmpty());

		statistics.completeTask(2);
		statistics.finish();
		listener.statisticsUpdated(statistics);
		// Only the forced report of the finished run got through, with force true.
		assertEquals(1, reports.size());
		assertTrue(reports.get(0));

		// Elapsed times are shown in UTC, with no zone offset added.
		assertEquals("00:01:30", listener.timeFormat.format(new Date(90_000)));
	}
}
