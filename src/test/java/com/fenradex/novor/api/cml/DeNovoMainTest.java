/*
 * Runs DeNovoMain.apiMain end to end on MGF text built by TestSpectra. It then checks the peptide
 * column of the result file and the statistics the listener last received. Each test varies only
 * fragmentation, precursor tolerance and modifications over one fixed parameter set.
 */
package com.fenradex.novor.api.cml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenradex.novor.api.stat.RunStatistics;
import com.fenradex.novor.api.stat.RunStatisticsBaseListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeNovoMainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The listener's report interval is never set, so it stays 0 and every update reaches
	 * displayStatistics; last is therefore the statistics of the final, finished report.
	 */
	private RunStatistics last;
	private final RunStatisticsBaseListener listener = new RunStatisticsBaseListener() {
		@Override
		public void displayStatistics(RunStatistics statistics, long start, long now, boolean force) {
			last = statistics;
		}
	};

	private Properties parameters(String fragmentation, String precursorTol, String fixed, String variable) {
		Properties properties = new Properties();
		properties.setProperty("enzyme", "Trypsin");
		properties.setProperty("fragmentation", fragmentation);
		properties.setProperty("massAnalyzer", "FT");
		properties.setProperty("precursorErrorTol", precursorTol);
		properties.setProperty("fragmentIonErrorTol", "0.05Da");
		properties.setProperty("fixedModifications", fixed);
		properties.setProperty("variableModifications", variable);
		properties.setProperty("forbiddenResidues", "I,U");
		return properties;
	}

	/** Runs the engine on one file of these spectra and returns the peptide column of its lines. */
	private List<String> run(Properties properties, String... spectra) throws Exception {
		// The temporary name does not end in .mgf, so apiMain appends .denovo.csv to the whole
		// path, which is the name read back below.
		File mgf = folder.newFile();
		Files.writeString(mgf.toPath(), String.join("", spectra));
		DeNovoMain.apiMain(properties, new String[] {mgf.getPath()}, true, listener);
		List<String> peptides = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(mgf.getPath() + ".denovo.csv").toPath())) {
			// Skips the parameter lines and the column header; a spectrum with no fitting peptide
			// writes no line, so an empty list means none was sequenced.
			if (!line.startsWith("#") && !line.startsWith("index,")) {
				peptides.add(line.substring(line.lastIndexOf(',') + 1));
			}
		}
		return peptides;
	}

	@Test
	public void fixedVariableAndTerminalModificationsAndTheFinishedCount() throws Exception {
		// Spectrum 3 carries the variable N-terminal acetyl, which prints as a bare (Acetyl)
		// prefix because the plain terminus label is empty.
		List<String> peptides = run(parameters("HCD", "15ppm", "Carbamidomethyl (C)", "Oxidation (M),Acetyl (N-term)"),
				TestSpectra.spectrum("1", "LcDFEK", false, 0), TestSpectra.spectrum("2", "SmAPLWR", false, 0),
				TestSpectra.spectrum("3", "aLcDFEK", false, 0));
		assertEquals(List.of("LC(Carbamidomethyl)DFEK", "SM(Oxidation)APLWR", "(Acetyl)LC(Carbamidomethyl)DFEK"), peptides);
		assertTrue(last.isFinished());
		// All three spectra come from one file, so the completed and the known counts are both 3.
		assertEquals(3, last.getCompletedTask());
		assertEquals(3, last.getCurrentTasksNum());
	}

	@Test
	public void etdIsReadFromCAndZIons() throws Exception {
		assertEquals(List.of("SM(Oxidation)APLWR"),
				run(parameters("ETD", "15ppm", "", "Oxidation (M)"), TestSpectra.spectrum("1", "SmAPLWR", true, 0)));
	}

	@Test
	public void precursorOutsideThePpmToleranceGivesNoLineButFitsInDa() throws Exception {
		// 0.015 m/z at charge 2 moves the precursor mass by 0.03 Da, about 40 ppm here.
		String shifted = TestSpectra.spectrum("1", "LcDFEK", false, 0.015);
		// 15 ppm of the roughly 810 Da precursor mass is about 0.012 Da, short of the 0.03 Da
		// shift, while 0.05Da admits it.
		assertEquals(List.of(), run(parameters("HCD", "15ppm", "Carbamidomethyl (C)", ""), shifted));
		assertEquals(List.of("LC(Carbamidomethyl)DFEK"), run(parameters("HCD", "0.05Da", "Carbamidomethyl (C)", ""), shifted));
	}

	@Test
	public void existingResultIsLeftAloneWithoutOverwrite() throws Exception {
		File mgf = folder.newFile("a.mgf");
		Files.writeString(mgf.toPath(), TestSpectra.spectrum("1", "LcDFEK", false, 0));
		File result = folder.newFile("a.denovo.csv");
		Files.writeString(result.toPath(), "earlier result");
		DeNovoMain.apiMain(parameters("HCD", "15ppm", "Carbamidomethyl (C)", ""), new String[] {mgf.getPath()}, false, listener);
		assertEquals("earlier result", Files.readString(result.toPath()));
		// The skipped file counts nothing, yet finish still forces one report, so last holds a
		// finished run with 0 completed.
		assertEquals(0, last.getCompletedTask());
	}
}
