/*
 * Wraps a push button that opens a folder chooser and, once a folder is picked, keeps its path and
 * writes it into a given text field. The start folder is static, so all instances share the last
 * pick; before any pick it is the SystemDrive environment variable, which is null where that
 * variable is unset.
 */
package com.fenradex.novor.gui.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DirectorySelectButton {
	
	private static String lastSelectedPath = System.getenv("SystemDrive");
	private String selectedDirectory;
	private Button button;
	
	public String getSelectedDirectory() {
		return selectedDirectory;
	}

	public DirectorySelectButton(Shell shell) {
        button = new Button(shell, SWT.PUSH);
        button.setText("browse");
	}

	public void addSelectionListener(final Shell shell, final Text t){
		button.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e){
				final DirectoryDialog folderdlg=new DirectoryDialog(shell);
				folderdlg.setText("Select Directory");
				folderdlg.setFilterPath(lastSelectedPath);
				final String selecteddir = folderdlg.open();
				// open returns null on cancel, and then the field, the kept path and the shared
				// start folder stay as they were.
				if(selecteddir!=null){
					lastSelectedPath = selecteddir;
					selectedDirectory=selecteddir;
					t.setText(selectedDirectory);
				}
			}
		});
	}
	
	public void setLayoutData(GridData data){
		this.button.setLayoutData(data);
	}
}
