package com.fenradex.novor.gui.components;

import com.fenradex.novor.api.cml.DeNovoMain;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Button that starts a de novo run over all added files on a background thread.
 */
public class RunningButton {
    private Shell shell;

    private Button button;
    private Thread thread;

    public RunningButton(Shell shell) {
        button = new Button(shell, SWT.PUSH);
        button.setText("Start De Novo");
        this.shell = shell;
    }

    public void addSelectionListener(final Shell shell, final NovorShellData data) {
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final String[] spectraFiles = data.extractSpectraFileNames();
                // With no files added, the click does nothing and the shell stays enabled.
                if (spectraFiles.length <= 0) {
                    return;
                }
                // Called on the UI thread, so this update is queued to run after the current
                // handler returns.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        data.info.setText("Starting...");
                    }
                });
                // Disables the whole shell so no setting or file can change during the run.
                // NovorShellData.displayStatistics re-enables it when the statistics report the run
                // finished.
                setEnabled(false);
                // Widgets are read here on the UI thread, before the worker starts, because SWT
                // widgets may only be read from the display thread.
                final Properties properties = data.extractUserParam();
                // Without parameters there is no run to re-enable the shell, so it is done here. The
                // message is queued, as "Starting..." is, so that it is shown after it.
                if (properties == null) {
                    showFailure(data, data.errorMessage);
                    return;
                }
                // The run happens off the UI thread so the event loop keeps dispatching. data
                // receives its statistics callbacks.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeNovoMain.apiMain(properties, spectraFiles, true, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed run sends no finished statistics, so the shell is re-enabled here.
                            showFailure(data, e.toString());
                        }
                    }
                });
                thread.start();
            }
        });
    }

    /**
     * Re-enables the shell and shows the message on the status line, from any thread.
     */
    private void showFailure(final NovorShellData data, final String message) {
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                setEnabled(true);
                data.info.setText("Failed: " + message);
            }
        });
    }

    public void setLayoutData(GridData data) {
        this.button.setLayoutData(data);
    }

    public void setEnabled(boolean b) {
        shell.setEnabled(b);
    }
}
