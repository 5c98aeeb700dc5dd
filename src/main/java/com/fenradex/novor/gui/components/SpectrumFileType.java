package com.fenradex.novor.gui.components;

/**
 * Spectrum file formats offered by the file dialog; MGF is the one format the engine reads.
 */
public enum SpectrumFileType {
	MGF("*.mgf", "Mascot Generic Format (*.mgf)");

	private final String fileExtension;
	private final String description;

	SpectrumFileType(String fileExtension, String description) {
		this.fileExtension = fileExtension;
		this.description = description;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public String getDescription() {
		return description;
	}
}
