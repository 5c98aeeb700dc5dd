package com.fenradex.novor.api.cml;

import com.fenradex.novor.api.stat.RunStatisticsBaseListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
		return "This build has no expiry date.";
	}

	public static List<String> getAllModifications() {
		return new ArrayList<String>(MODIFICATIONS.keySet());
	}

	public static void apiMain(Properties properties, String[] spectraFiles, boolean overwrite,
			RunStatisticsBaseListener listener) throws IOException {
		throw new UnsupportedOperationException("de novo run not written yet");
	}
}
