package com.fenradex.novor.gui.components;

/**
 * Instruments offered in the main window. The internal name is "<fragmentation>-<mass analyzer>",
 * which NovorShellData.extractUserParam splits at "-"; the order sets the combo's entries, and
 * the second one is its default.
 */
public enum InstrumentType {
	CID_TRAP("CID - Ion Trap", "CID-Trap"),
	HCD_FT("HCD - Orbitrap", "HCD-FT"),
	ETD_FT("ETD - Orbitrap", "ETD-FT");

	private final String displayName;
	private final String internalName;

	InstrumentType(String displayName, String internalName) {
		this.displayName = displayName;
		this.internalName = internalName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getInternalName() {
		return internalName;
	}
}
