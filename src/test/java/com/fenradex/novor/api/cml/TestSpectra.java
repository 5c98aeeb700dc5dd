package com.fenradex.novor.api.cml;

import java.util.Locale;

/**
 * Builds MGF spectra of known peptides for the tests: every b and y (or c and z) ion, singly
 * charged, plus three noise peaks, at charge 2+. Lower-case letters are modified residues, "c"
 * carbamidomethylated C and "m" oxidised M; a leading "a" is an acetylated N-terminus.
 */
public class TestSpectra {
	private static final String LETTERS = "aLcDFEKSmAPWR";
	private static final double[] MASSES = {42.010565, 113.084064, 160.030649, 115.026943, 147.068414,
			129.042593, 128.094963, 87.032028, 147.035400, 71.037114, 97.052764, 186.079313, 156.101111};
	private static final double WATER = 18.010565;
	private static final double PROTON = 1.007276;

	/**
	 * shift moves the precursor m/z away from the peptide's.
	 */
	public static String spectrum(String title, String peptide, boolean etd, double shift) {
		double[] prefix = new double[peptide.length() + 1];
		for (int i = 0; i < peptide.length(); i++) {
			prefix[i + 1] = prefix[i] + MASSES[LETTERS.indexOf(peptide.charAt(i))];
		}
		double total = prefix[peptide.length()];
		StringBuilder mgf = new StringBuilder(String.format(Locale.ROOT,
				"BEGIN IONS\nTITLE=%s\nPEPMASS=%.6f 5000\nCHARGE=2+\n", title, (total + WATER) / 2 + PROTON + shift));
		for (int i = peptide.charAt(0) == 'a' ? 2 : 1; i < peptide.length(); i++) {
			double nIon = prefix[i] + PROTON + (etd ? 17.026549 : 0);
			double cIon = total - prefix[i] + WATER + PROTON + (etd ? 1.007825 - 17.026549 : 0);
			mgf.append(String.format(Locale.ROOT, "%.5f 1000\n%.5f 800\n", nIon, cIon));
		}
		return mgf.append("150.3 50\n333.7 40\n610.2 30\nEND IONS\n").toString();
	}
}
