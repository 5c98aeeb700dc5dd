/*
 * Wraps the "x" button that empties the chosen-file list: one press clears the list widget and
 * both path lists in NovorShellData, not only the selected rows.
 */
package com.fenradex.novor.gui.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class FileDeleteButton {
    private Button button;

    public FileDeleteButton(Shell shell) {
        button = new Button(shell, SWT.PUSH);
        button.setText("x");
    }

    public void addSelectionListener(final Shell shell, final List t, final NovorShellData data) {
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // All three are cleared together so the widget rows, allFileNames and
                // allFullFilePaths keep the same length and order in which FileSelectButton fills
                // them.
                t.removeAll();
                data.allFullFilePaths.clear();
                data.allFileNames.clear();
            }
        });
    }

    public void setLayoutData(GridData data){
        this.button.setLayoutData(data);
    }
}
