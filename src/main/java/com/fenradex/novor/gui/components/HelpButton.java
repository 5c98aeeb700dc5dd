/*
 * Wraps the Help button, which on each press asks the desktop to open the help web page.
 */
package com.fenradex.novor.gui.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

public class HelpButton {
	private Shell shell;
	
	private Button button;
	
	public HelpButton(Shell shell) {
        button = new Button(shell, SWT.PUSH);
        button.setText("Help");
        this.shell = shell;
	}
	
	public void addSelectionListener(final Shell shell, final NovorShellData data){
		button.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e){
				// Program.launch leaves opening the address to the program the desktop associates
				// with it.
				Program.launch("http://www.help-site.example/support/get-started/");
			}
		});
	}

	public void setLayoutData(GridData data){
		this.button.setLayoutData(data);
	}
}
