/*
 * Stand-in for the MultiChoice widget of the Opal SWT widget library, which no registry reached
 * here serves. Written from this project's own calls only: a read-only field showing the chosen
 * items joined by commas, and a drop-down button opening a popup with one check box per item.
 */
package org.mihalis.opal.multiChoice;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MultiChoice<T> extends Composite {
	private final List<T> items = new ArrayList<T>();
	private final BitSet selected = new BitSet();
	private final Text text;
	private final Button arrow;
	private Shell popup;

	public MultiChoice(Composite parent, int style) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		text = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		arrow = new Button(this, SWT.ARROW | SWT.DOWN);
		arrow.addListener(SWT.Selection, e -> {
			if (popup != null && !popup.isDisposed()) {
				popup.dispose();
			} else {
				openPopup();
			}
		});
	}

	public void addAll(T[] values) {
		for (T value : values) {
			items.add(value);
		}
		updateText();
	}

	/**
	 * Replaces the selection with the items at these indexes.
	 */
	public void setSelectedIndex(int[] indexes) {
		selected.clear();
		for (int index : indexes) {
			selected.set(index);
		}
		updateText();
	}

	/**
	 * The chosen items in item order, whatever order they were chosen in.
	 */
	public List<T> getSelection() {
		List<T> selection = new ArrayList<T>();
		for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
			selection.add(items.get(i));
		}
		return selection;
	}

	private void updateText() {
		StringBuilder sb = new StringBuilder();
		for (T item : getSelection()) {
			sb.append(sb.length() > 0 ? "," : "").append(item);
		}
		text.setText(sb.toString());
	}

	/**
	 * The popup sits under the field. The arrow closes it again, and so does a click anywhere
	 * outside it, which also works where no window manager reports a loss of focus.
	 */
	private void openPopup() {
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new GridLayout(1, false));
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			final Button check = new Button(popup, SWT.CHECK);
			check.setText(String.valueOf(items.get(i)));
			check.setSelection(selected.get(i));
			check.addListener(SWT.Selection, e -> {
				selected.set(index, check.getSelection());
				updateText();
			});
		}
		popup.pack();
		popup.setLocation(toDisplay(0, getSize().y));
		final Listener outside = e -> {
			if (e.widget != arrow && !(e.widget instanceof Control && ((Control) e.widget).getShell() == popup)) {
				popup.dispose();
			}
		};
		getDisplay().addFilter(SWT.MouseDown, outside);
		popup.addListener(SWT.Dispose, e -> getDisplay().removeFilter(SWT.MouseDown, outside));
		popup.open();
	}
}
