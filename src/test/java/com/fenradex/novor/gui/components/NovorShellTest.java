package com.fenradex.novor.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window built as NovorShell.main builds it, run under Xvfb.
 */
public class NovorShellTest {
	private Display display;
	private Shell shell;
	private NovorShell window;

	@Before
	public void openWindow() throws Exception {
		display = Display.getDefault();
		shell = new Shell(display);
		window = new NovorShell();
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
		for (Control control : shell.getChildren()) {
			if (control instanceof List) {
				return (List) control;
			}
		}
		throw new AssertionError("no file list");
	}

	/** Clicks the SWT button that one of the window's button classes holds. */
	static void press(Object buttonHolder) throws Exception {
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
		assertEquals(8, properties.size());

		window.paramData.varibleModifications.setSelectedIndex(new int[] {17, 12, 0});
		assertEquals("Acetyl (K),Deamidated (NQ),Oxidation (M)",
				window.paramData.extractUserParam().getProperty("variableModifications"));
	}

	@Test
	public void deleteButtonEmptiesTheListAndBothPathLists() throws Exception {
		fileList().add("a.mgf");
		window.paramData.allFileNames.add("a.mgf");
		window.paramData.allFullFilePaths.add("/data/a.mgf");
		press(window.paramData.fileDeleteButton);
		assertEquals(0, fileList().getItemCount());
		assertTrue(window.paramData.allFileNames.isEmpty());
		assertTrue(window.paramData.allFullFilePaths.isEmpty());
	}
}
