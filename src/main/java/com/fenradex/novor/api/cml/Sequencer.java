package com.fenradex.novor.api.cml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Sequences one spectrum at a time with a run's parameters: candidate prefix masses from the peaks,
 * joined by dynamic programming from the N- to the C-terminus.
 */
class Sequencer {
	static final double WATER = 18.010565;
	static final double PROTON = 1.007276;
	static final double AMMONIA = 17.026549;
	static final double HYDROGEN = 1.007825;
	/**
	 * Added to the score of a peptide that ends in one of the enzyme's cleavage residues.
	 */
	static final double ENZYME_BONUS = 1.0;
	private static final Map<String, String> CLEAVAGE_RESIDUES = Map.of("Trypsin", "KR");
	private static final String RESIDUES = "GASPVTCLINDQKEMHFURYW";
	private static final double[] RESIDUE_MASSES = {57.021464, 71.037114, 87.032028, 97.052764,
			99.068414, 101.047679, 103.009185, 113.084064, 113.084064, 114.042927, 115.026943,
			128.058578, 128.094963, 129.042593, 131.040485, 137.058912, 147.068414, 150.953636,
			156.101111, 163.063329, 186.079313};

	/**
	 * A residue, a pair of residues or a terminus as written in the peptide, with its mass; last is
	 * the letter of its last residue.
	 */
	static class Piece {
		final String label;
		final double mass;
		final char last;

		Piece(String label, double mass, char last) {
			this.label = label;
			this.mass = mass;
			this.last = last;
		}

		Piece modified(String name, double delta) {
			return new Piece(label + "(" + name + ")", mass + delta, last);
		}
	}

	/**
	 * A sequenced peptide with its neutral monoisotopic mass, that mass's error from the precursor's
	 * in ppm, and its score.
	 */
	static class Peptide {
		final String sequence;
		final double mass;
		final double ppmError;
		final double score;

		Peptide(String sequence, double mass, double ppmError, double score) {
			this.sequence = sequence;
			this.mass = mass;
			this.ppmError = ppmError;
			this.score = score;
		}
	}

	private final List<Piece> singles = new ArrayList<Piece>();
	private final List<Piece> pairs = new ArrayList<Piece>();
	private final List<Piece> nTerms = new ArrayList<Piece>();
	private final List<Piece> cTerms = new ArrayList<Piece>();
	private final boolean etd;
	private final String precursorErrorTol;
	private final String fragmentIonErrorTol;
	private final String cleavageResidues;
	private double maxPairMass;

	Sequencer(Properties properties) {
		etd = properties.getProperty("fragmentation").equals("ETD");
		precursorErrorTol = properties.getProperty("precursorErrorTol");
		fragmentIonErrorTol = properties.getProperty("fragmentIonErrorTol");
		cleavageResidues = CLEAVAGE_RESIDUES.getOrDefault(properties.getProperty("enzyme"), "");
		String forbidden = properties.getProperty("forbiddenResidues");
		Map<Character, Piece> residues = new LinkedHashMap<Character, Piece>();
		for (int i = 0; i < RESIDUES.length(); i++) {
			char residue = RESIDUES.charAt(i);
			if (forbidden.indexOf(residue) < 0) {
				residues.put(residue, new Piece(String.valueOf(residue), RESIDUE_MASSES[i], residue));
			}
		}
		nTerms.add(new Piece("", 0, ' '));
		cTerms.add(new Piece("", 0, ' '));
		// Fixed modifications come first, so a variable one is added on top of them. A fixed one
		// replaces the plain residue or terminus; a variable one stands beside it.
		List<Piece> variants = new ArrayList<Piece>();
		for (String key : new String[] {"fixedModifications", "variableModifications"}) {
			boolean fixed = key.startsWith("fixed");
			for (String modification : properties.getProperty(key).split(",")) {
				if (modification.isEmpty()) {
					continue;
				}
				double delta = DeNovoMain.MODIFICATIONS.get(modification);
				String name = modification.substring(0, modification.lastIndexOf(" ("));
				String site = modification.substring(modification.lastIndexOf('(') + 1, modification.length() - 1);
				if (site.endsWith("-term")) {
					List<Piece> terms = site.startsWith("N") ? nTerms : cTerms;
					Piece modified = terms.get(0).modified(name, delta);
					if (fixed) {
						terms.set(0, modified);
					} else {
						terms.add(modified);
					}
					continue;
				}
				for (char residue : site.toCharArray()) {
					Piece plain = residues.get(residue);
					if (plain != null && fixed) {
						residues.put(residue, plain.modified(name, delta));
					} else if (plain != null) {
						variants.add(plain.modified(name, delta));
					}
				}
			}
		}
		singles.addAll(residues.values());
		singles.addAll(variants);
		for (int i = 0; i < singles.size(); i++) {
			for (int j = i; j < singles.size(); j++) {
				Piece a = singles.get(i);
				Piece b = singles.get(j);
				pairs.add(new Piece(a.label + b.label, a.mass + b.mass, b.last));
				maxPairMass = Math.max(maxPairMass, a.mass + b.mass);
			}
		}
	}

	/**
	 * "<number>ppm" is relative to the given mass, "<number>Da" absolute.
	 */
	static double tolerance(String tolerance, double mass) {
		if (tolerance.endsWith("ppm")) {
			return Double.parseDouble(tolerance.substring(0, tolerance.length() - 3)) * mass / 1e6;
		}
		return Double.parseDouble(tolerance.substring(0, tolerance.length() - 2));
	}

	/**
	 * The residue whose mass fits the gap best within the tolerance, else the best fitting pair,
	 * else null.
	 */
	private Piece step(double gap, double tolerance) {
		for (List<Piece> pieces : List.of(singles, pairs)) {
			Piece best = null;
			for (Piece piece : pieces) {
				double error = Math.abs(piece.mass - gap);
				if (error <= tolerance && (best == null || error < Math.abs(best.mass - gap))) {
					best = piece;
				}
			}
			if (best != null) {
				return best;
			}
		}
		return null;
	}

	/**
	 * The weight of the strongest peak within the tolerance of the ion mass, or 0.
	 */
	private static double support(double ion, List<double[]> peaks, double[] weights, double tolerance) {
		double best = 0;
		for (int k = 0; k < peaks.size(); k++) {
			if (Math.abs(peaks.get(k)[0] - ion) <= tolerance) {
				best = Math.max(best, weights[k]);
			}
		}
		return best;
	}

	/**
	 * The best-scoring peptide whose mass fits the precursor, or null. peaks holds {m/z, intensity}.
	 */
	Peptide sequence(double precursorMz, int charge, List<double[]> peaks) {
		double mass = (precursorMz - PROTON) * charge;
		double fragmentTolerance = tolerance(fragmentIonErrorTol, mass);
		double precursorTolerance = tolerance(precursorErrorTol, mass);
		double mean = peaks.stream().mapToDouble(peak -> peak[1]).average().orElse(1);
		double[] weights = peaks.stream().mapToDouble(peak -> Math.log(1 + peak[1] / mean)).toArray();
		// Singly charged ions: N-terminal b = prefix + proton, C-terminal y = suffix + water + proton;
		// ETD's c and z differ from them by the ammonia and the hydrogen.
		double nIon = PROTON + (etd ? AMMONIA : 0);
		double cIon = WATER + PROTON + (etd ? HYDROGEN - AMMONIA : 0);
		double maxStep = maxPairMass + fragmentTolerance;
		Peptide result = null;
		for (Piece nTerm : nTerms) {
			for (Piece cTerm : cTerms) {
				double nOffset = nIon + nTerm.mass;
				double cOffset = cIon + cTerm.mass;
				double residues = mass - WATER - nTerm.mass - cTerm.mass;
				// Candidate prefix masses: 0, the full residue mass, and what each peak means as
				// an N-terminal and as a C-terminal ion; the full mass stays last once sorted.
				double[] prefixes = new double[2 * peaks.size() + 2];
				int count = 0;
				prefixes[count++] = 0;
				prefixes[count++] = residues;
				for (double[] peak : peaks) {
					for (double prefix : new double[] {peak[0] - nOffset, residues - (peak[0] - cOffset)}) {
						if (prefix > 0 && prefix < residues) {
							prefixes[count++] = prefix;
						}
					}
				}
				prefixes = Arrays.copyOf(prefixes, count);
				Arrays.sort(prefixes);
				int end = count - 1;
				double[] nodeScores = new double[count];
				for (int j = 0; j < count; j++) {
					nodeScores[j] = support(prefixes[j] + nOffset, peaks, weights, fragmentTolerance)
							+ support(residues - prefixes[j] + cOffset, peaks, weights, fragmentTolerance);
				}
				// Each candidate keeps its best-scoring path from 0 and that path's exact mass; a null
				// path means no path reaches it.
				double[] scores = new double[count];
				double[] exactMasses = new double[count];
				String[] paths = new String[count];
				scores[0] = nodeScores[0];
				paths[0] = "";
				for (int j = 1; j <= end; j++) {
					for (int i = j - 1; i >= 0 && prefixes[j] - prefixes[i] <= maxStep; i--) {
						if (paths[i] == null) {
							continue;
						}
						// The gap is measured from the path's exact mass, so that errors within the
						// tolerance do not add up along the path.
						double gap = prefixes[j] - exactMasses[i];
						Piece step = step(gap, fragmentTolerance);
						if (step == null) {
							continue;
						}
						// A candidate counts less the further the step lands from it. Otherwise the
						// mirror candidates (a C-terminal ion read as an N-terminal one), which score
						// as high as the true ones, would draw paths through them whenever a residue
						// happens to fit within the tolerance.
						double score = scores[i] + nodeScores[j] * (1 - Math.abs(step.mass - gap) / fragmentTolerance);
						if (j < end) {
							if (paths[j] == null || score > scores[j]) {
								scores[j] = score;
								exactMasses[j] = exactMasses[i] + step.mass;
								paths[j] = paths[i] + step.label;
							}
							continue;
						}
						// Of the steps into the end, the best-scoring one whose peptide fits the
						// precursor mass wins.
						double peptideMass = exactMasses[i] + step.mass + WATER + nTerm.mass + cTerm.mass;
						score += cleavageResidues.indexOf(step.last) >= 0 ? ENZYME_BONUS : 0;
						if (Math.abs(peptideMass - mass) <= precursorTolerance && (result == null || score > result.score)) {
							result = new Peptide(nTerm.label + paths[i] + step.label + cTerm.label, peptideMass,
									(peptideMass - mass) / mass * 1e6, score);
						}
					}
				}
			}
		}
		return result;
	}
}
