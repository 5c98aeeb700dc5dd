package com.fenradex.novor.api.cml;

import com.fenradex.novor.api.stat.RunStatistics;
import com.fenradex.novor.api.stat.RunStatisticsBaseListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Entry point of the de novo sequencing engine: version, the known modifications, and the run over
 * a set of spectrum files.
 */
public class DeNovoMain {
	/**
	 * Every modification the engine knows, by name, with its monoisotopic mass change in Dalton. The
	 * text in brackets is the site: residue letters, or the peptide's N-term or C-term. The window
	 * picks its defaults by index in this order.
	 */
	static final Map<String, Double> MODIFICATIONS = new LinkedHashMap<String, Double>();
	static {
		MODIFICATIONS.put("Acetyl (K)", 42.010565);
		MODIFICATIONS.put("Acetyl (N-term)", 42.010565);
		MODIFICATIONS.put("Acetyl (S)", 42.010565);
		MODIFICATIONS.put("Acetyl (T)", 42.010565);
		MODIFICATIONS.put("Amidated (C-term)", -0.984016);
		MODIFICATIONS.put("Biotin (K)", 226.077598);
		MODIFICATIONS.put("Biotin (N-term)", 226.077598);
		MODIFICATIONS.put("Butyryl (K)", 70.041865);
		MODIFICATIONS.put("Carbamidomethyl (C)", 57.021464);
		MODIFICATIONS.put("Carbamyl (K)", 43.005814);
		MODIFICATIONS.put("Carbamyl (N-term)", 43.005814);
		MODIFICATIONS.put("Carboxymethyl (C)", 58.005479);
		MODIFICATIONS.put("Deamidated (NQ)", 0.984016);
		MODIFICATIONS.put("Dimethyl (K)", 28.031300);
		MODIFICATIONS.put("Dimethyl (N-term)", 28.031300);
		MODIFICATIONS.put("Methyl (DE)", 14.015650);
		MODIFICATIONS.put("Methyl (K)", 14.015650);
		MODIFICATIONS.put("Oxidation (M)", 15.994915);
		MODIFICATIONS.put("Phospho (ST)", 79.966331);
		MODIFICATIONS.put("Phospho (Y)", 79.966331);
	}

	/**
	 * The keys that NovorShellData.extractUserParam writes, in the order of the result file's header.
	 */
	private static final String[] PARAMETER_KEYS = {"enzyme", "fragmentation", "massAnalyzer", "precursorErrorTol",
			"fragmentIonErrorTol", "fixedModifications", "variableModifications", "forbiddenResidues"};

	/**
	 * The build writes the pom's version into this resource.
	 */
	private static final Properties BUILD = new Properties();
	static {
		try (InputStream in = DeNovoMain.class.getResourceAsStream("version.properties")) {
			BUILD.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String getVersionString() {
		return BUILD.getProperty("version");
	}

	/**
	 * This build carries no trial and no expiry date, and the status line says so.
	 */
	public static String getTrialExpireString() {
		return "This build has no trial period and no expiry date.";
	}

	public static List<String> getAllModifications() {
		return new ArrayList<String>(MODIFICATIONS.keySet());
	}

	/**
	 * Sequences every spectrum of the given MGF files and writes name.denovo.csv beside each. With
	 * overwrite false, a file whose result file exists is left alone. The listener is told after
	 * each spectrum and once more when the run has finished.
	 */
	public static void apiMain(Properties properties, String[] spectraFiles, boolean overwrite,
			RunStatisticsBaseListener listener) throws IOException {
		listener.initialize();
		Sequencer sequencer = new Sequencer(properties);
		RunStatistics statistics = new RunStatistics();
		long knownSpectra = 0;
		for (String spectraFile : spectraFiles) {
			File resultFile = new File(spectraFile.replaceFirst("(?i)\\.mgf$", "") + ".denovo.csv");
			if (resultFile.exists() && !overwrite) {
				continue;
			}
			List<Spectrum> spectra = readMgf(Paths.get(spectraFile));
			knownSpectra += spectra.size();
			// Latin-1 both ways, so the titles' bytes come out as they went in, whatever their encoding.
			try (PrintWriter out = new PrintWriter(resultFile, StandardCharsets.ISO_8859_1)) {
				for (String key : PARAMETER_KEYS) {
					out.println("# " + key + " = " + properties.getProperty(key));
				}
				out.println("index,title,precursorMz,charge,peptideMass,ppmError,score,peptide");
				for (int i = 0; i < spectra.size(); i++) {
					Spectrum spectrum = spectra.get(i);
					Sequencer.Peptide peptide = sequencer.sequence(spectrum.precursorMz, spectrum.charge, spectrum.peaks);
					if (peptide != null) {
						out.println(String.format(Locale.ROOT, "%d,%s,%.5f,%d,%.5f,%.2f,%.3f,%s", i, spectrum.title,
								spectrum.precursorMz, spectrum.charge, peptide.mass, peptide.ppmError, peptide.score,
								peptide.sequence));
					}
					statistics.completeTask(knownSpectra);
					listener.statisticsUpdated(statistics);
				}
			}
		}
		statistics.finish();
		listener.statisticsUpdated(statistics);
	}

	/**
	 * One spectrum of an MGF file; peaks holds {m/z, intensity}.
	 */
	static class Spectrum {
		String title = "";
		double precursorMz;
		int charge = 2;
		List<double[]> peaks = new ArrayList<double[]>();
	}

	/**
	 * Reads the BEGIN IONS ... END IONS blocks: TITLE, PEPMASS (m/z, then an optional intensity),
	 * CHARGE (2+ when absent) and the peak lines; other keys are ignored.
	 */
	static List<Spectrum> readMgf(Path file) throws IOException {
		List<Spectrum> spectra = new ArrayList<Spectrum>();
		Spectrum spectrum = null;
		for (String line : Files.readAllLines(file, StandardCharsets.ISO_8859_1)) {
			line = line.trim();
			if (line.equals("BEGIN IONS")) {
				spectrum = new Spectrum();
			} else if (line.equals("END IONS")) {
				spectra.add(spectrum);
				spectrum = null;
			} else if (spectrum == null || line.isEmpty()) {
				continue;
			} else if (line.startsWith("TITLE=")) {
				spectrum.title = line.substring(6);
			} else if (line.startsWith("PEPMASS=")) {
				spectrum.precursorMz = Double.parseDouble(line.substring(8).split("\\s+")[0]);
			} else if (line.startsWith("CHARGE=")) {
				spectrum.charge = Integer.parseInt(line.substring(7).replaceAll("\\D.*", ""));
			} else if (Character.isDigit(line.charAt(0))) {
				String[] parts = line.split("\\s+");
				spectrum.peaks.add(new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])});
			}
		}
		return spectra;
	}
}
