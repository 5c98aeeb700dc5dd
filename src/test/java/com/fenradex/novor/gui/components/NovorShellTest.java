/*
 * Builds the main window on a plain Shell by calling NovorShell's private createComponent through
 * reflection. The tests then drive it by firing selection events at its buttons and reading the
 * fields of window.paramData. They check the properties extractUserParam gives, a run started from
 * the submit button including its failure path, and the delete button. Events are dispatched on
 * the test thread, which owns the default Display.
 */
package com.fenradex.novor.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenradex.novor.api.cml.TestSpectra;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window built as NovorShell.main builds it, run under Xvfb.
 */
public class NovorShellTest {
	private Display display;
	private Shell shell;
	private NovorShell window;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void openWindow() throws Exception {
		display = Display.getDefault();
		shell = new Shell(display);
		window = new NovorShell();
		// createComponent is private, so it is looked up and made accessible before it fills the
		// shell.
		Method createComponent = NovorShell.class.getDeclaredMethod("createComponent", Shell.class);
		createComponent.setAccessible(true);
		createComponent.invoke(window, shell);
		shell.open();
	}

	@After
	public void closeWindow() {
		shell.dispose();
	}

	/** The window's file list, the one List on the shell. */
	List fileList() {
		// Only the shell's direct children are searched.
		for (Control control : shell.getChildren()) {
			if (control instanceof List) {
				return (List) control;
			}
		}
		throw new AssertionError("no file list");
	}

	/** Clicks the SWT button that one of the window's button classes holds. */
	static void press(Object buttonHolder) throws Exception {
		// getDeclaredField sees only fields declared in the holder's own class, so each holder
		// must declare a field named button itself.
		Field field = buttonHolder.getClass().getDeclaredField("button");
		field.setAccessible(true);
		((Button) field.get(buttonHolder)).notifyListeners(SWT.Selection, null);
	}

	@Test
	public void extractUserParamGivesTheWindowsDefaultsAndChosenModificationsInListOrder() {
		Properties properties = window.paramData.extractUserParam();
		assertEquals("Trypsin", properties.getProperty("enzyme"));
		assertEquals("HCD", properties.getProperty("fragmentation"));
		assertEquals("FT", properties.getProperty("massAnalyzer"));
		assertEquals("15ppm", properties.getProperty("precursorErrorTol"));
		assertEquals("0.1Da", properties.getProperty("fragmentIonErrorTol"));
		assertEquals("Carbamidomethyl (C)", properties.getProperty("fixedModifications"));
		assertEquals("Oxidation (M)", properties.getProperty("variableModifications"));
		assertEquals("I,U", properties.getProperty("forbiddenResidues"));
		// The same eight keys that DeNovoMain lists in PARAMETER_KEYS, and no others.
		assertEquals(8, properties.size());

		// Indices 17, 12 and 0 are Oxidation (M), Deamidated (NQ) and Acetyl (K) in MODIFICATIONS
		// order; chosen out of order, they still come back in list order.
		window.paramData.varibleModifications.setSelectedIndex(new int[] {17, 12, 0});
		assertEquals("Acetyl (K),Deamidated (NQ),Oxidation (M)",
				window.paramData.extractUserParam().getProperty("variableModifications"));
	}

	@Test
	public void startDeNovoSequencesTheAddedFileAndEnablesTheWindowAgain() throws Exception {
		String before = window.paramData.info.getText();
		press(window.paramData.submitButton);
		// With no file added, pressing submit leaves the window enabled and the status text as it
		// was; this loop only drains the queued events.
		while (display.readAndDispatch()) {
		}
		assertTrue(shell.isEnabled());
		assertEquals(before, window.paramData.info.getText());

		File mgf = folder.newFile("known.mgf");
		Files.writeString(mgf.toPath(), TestSpectra.spectrum("cys", "LcDFEK", false, 0)
				+ TestSpectra.spectrum("met", "SmAPLWR", false, 0));
		// As FileSelectButton adds a chosen file.
		fileList().add(mgf.getName());
		// The widget list and both parallel lists get the same entry, with the full path built
		// from folder and name.
		window.paramData.allFileNames.add(mgf.getName());
		window.paramData.allFullFilePaths.add(mgf.getParent() + File.separator + mgf.getName());
		runToTheEnd();
		assertEquals("Result file locates on the same directory with spectra file.", window.paramData.info.getText());
		java.util.List<String> lines = Files.readAllLines(new File(folder.getRoot(), "known.denovo.csv").toPath());
		// The two spectra give the last two lines, indexed from 0 in file order and carrying their
		// titles.
		assertTrue(lines.get(lines.size() - 2).matches("0,cys,.*,LC\\(Carbamidomethyl\\)DFEK"));
		assertTrue(lines.get(lines.size() - 1).matches("1,met,.*,SM\\(Oxidation\\)APLWR"));

		// A file removed after it was added fails the run, which must give the window back and say so.
		mgf.delete();
		runToTheEnd();
		// The path still sits in the lists, so reading it fails with NoSuchFileException and the
		// message names the file.
		assertTrue(window.paramData.info.getText().matches("Failed: .*NoSuchFileException.*known.mgf"));
	}

	/** Presses "Start De Novo" and dispatches events until the run gives the window back. */
	private void runToTheEnd() throws Exception {
		press(window.paramData.submitButton);
		// The shell is disabled as soon as submit is pressed, before any event is dispatched.
		assertFalse(shell.isEnabled());
		long deadline = System.currentTimeMillis() + 30000;
		while (!shell.isEnabled() && System.currentTimeMillis() < deadline) {
			// Sleeps only when no event was waiting, so queued work is handled at once; after 30
			// seconds the loop gives up and the assertion below fails.
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertTrue(shell.isEnabled());
	}

	@Test
	public void deleteButtonEmptiesTheListAndBothPathLists() throws Exception {
		fileList().add("a.mgf");
		window.paramData.allFileNames.add("a.mgf");
		window.paramData.allFullFilePaths.add("/data/a.mgf");
		// The delete button must clear the widget list and both path lists together.
		press(window.paramData.fileDeleteButton);
		assertEquals(0, fileList().getItemCount());
		assertTrue(window.paramData.allFileNames.isEmpty());
		assertTrue(window.paramData.allFullFilePaths.isEmpty());
	}
}
