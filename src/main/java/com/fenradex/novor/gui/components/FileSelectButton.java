/*
 * Wraps the "+" button that opens a multi-select file dialog filtered by SpectrumFileType and
 * appends each chosen file to the list widget and to the name and path lists in NovorShellData.
 * The run later reads the full paths from that object, so the three must be filled together. The
 * start folder is static and shared by all instances; it begins at the working directory and then
 * follows the folder of the last accepted pick.
 */
package com.fenradex.novor.gui.components;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class FileSelectButton {
    private static String lastSelectedPath = "./";
    private Button button;

    public FileSelectButton(Shell shell) {
        button = new Button(shell, SWT.PUSH);
        button.setText("+");
    }

    public void addSelectionListener(final Shell shell, final List t, final NovorShellData data) {
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final FileDialog filedlg = new FileDialog(shell, SWT.MULTI);
                filedlg.setText("Browse...");
                filedlg.setFilterPath(lastSelectedPath);
                // One filter per enum constant in declaration order; the extension and description
                // arrays must line up index by index for the dialog to pair them.
                String[] filterExtensions = new String[SpectrumFileType.values().length];
                String[] filterNames = new String[SpectrumFileType.values().length];
                int index = 0;
                for (SpectrumFileType sft : SpectrumFileType.values()) {
                    filterExtensions[index] = sft.getFileExtension();
                    filterNames[index] = sft.getDescription();
                    index++;
                }
                filedlg.setFilterExtensions(filterExtensions);
                filedlg.setFilterNames(filterNames);
                final String firstFile = filedlg.open();
                if (firstFile != null) {
                    lastSelectedPath = filedlg.getFilterPath();
                    String[] selectedFiles = filedlg.getFileNames();
                    for (int i = 0; i < selectedFiles.length; i++) {
                        t.add(selectedFiles[i]);
                        data.allFileNames.add(selectedFiles[i]);
                        // getFilterPath is the folder of the chosen files, so folder /data and
                        // name s1 give /data/s1; picking a file already listed adds it a second
                        // time.
                        data.allFullFilePaths.add(filedlg.getFilterPath() + File.separator + selectedFiles[i]);
                    }
                }
            }

        });
    }

    public void setLayoutData(GridData data) {
        this.button.setLayoutData(data);
    }
}
