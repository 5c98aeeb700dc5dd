/*
 * Builds and runs the main window: main creates the display and shell, createComponent lays out
 * every widget on an eight-column grid, and the event loop then dispatches events until the shell
 * is closed. Each widget the run needs is stored in the shared NovorShellData object, whose
 * extractUserParam and extractSpectraFileNames read the chosen settings and files when the start
 * button is pressed. Blank anchor labels fill the grid cells that hold no widget, so each row adds
 * up to eight columns and the next widget begins a new row.
 */
package com.fenradex.novor.gui.components;

import com.fenradex.novor.api.cml.DeNovoMain;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.mihalis.opal.multiChoice.MultiChoice;

public class NovorShell {
    /**
     * One instance holds the widget references and the file lists; each button listener is given
     * this same object, so they share state through it.
     */
    NovorShellData paramData = new NovorShellData();

    public static void main(String[] args) {
        Display.setAppName("Novor");
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        NovorShell novorShell = new NovorShell();
        novorShell.createComponent(shell);
        shell.open();
        // The loop sleeps while no event is waiting and ends once the shell is disposed, after
        // which the display is released.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

        display.dispose();
    }

    /**
     * Adds a blank label spanning the given number of columns; it shows nothing but takes up cells
     * so GridLayout puts the following widgets in the intended columns.
     */
    private void addAnchorLabel(Shell shell, int span) {
        Label allAnchor = new Label(shell, SWT.NONE);
        allAnchor.setText(" ");
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.horizontalSpan = span;
        allAnchor.setLayoutData(data);
    }

    private void createComponent(Shell shell) {
        shell.setText(String.format("Novor - Real Time Peptide De Novo Sequencing - %s", DeNovoMain.getVersionString()));
        shell.setBounds(200, 200, 550, 470);
        GridLayout layout = new GridLayout(8, false);
        shell.setLayout(layout);
        // displayStatistics re-enables the shell through this reference when a run finishes, so it
        // must be set before any run can start.
        paramData.shell = shell;

        addAnchorLabel(shell, 8);
        addInstrumentParameters(shell);

        // Data select
        addAnchorLabel(shell, 1);
        // The file row is anchor 1, this label 1, "+" 1 and "x" 1, and the span-4 anchor after
        // them brings it to 8; the span-1 anchor that follows opens the list row.
        Label DataFileLabel = new Label(shell, SWT.NONE);
        DataFileLabel.setText("Data File(s)");
        GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
        data.horizontalSpan = 1;
        DataFileLabel.setLayoutData(data);

        paramData.fileSelectButton = new FileSelectButton(shell);
        data = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
        data.horizontalSpan = 1;
        paramData.fileSelectButton.setLayoutData(data);

        paramData.fileDeleteButton = new FileDeleteButton(shell);
        data = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
        data.horizontalSpan = 1;
        paramData.fileDeleteButton.setLayoutData(data);

        addAnchorLabel(shell, 4);
        addAnchorLabel(shell, 1);

        // The list row is anchor 1, list 6 and anchor 1, eight columns; the list widens with the
        // window but does not grow in height.
        List selectedFiles = new List(shell, SWT.BORDER | SWT.MULTI
                | SWT.V_SCROLL);
        data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.horizontalSpan = 6;
        selectedFiles.setLayoutData(data);
        addAnchorLabel(shell, 1);

        // The listeners are added only here because both need the List, which is created after the
        // buttons; they also get paramData so the widget rows and the path lists change together.
        paramData.fileSelectButton.addSelectionListener(shell, selectedFiles, paramData);
        paramData.fileDeleteButton.addSelectionListener(shell, selectedFiles, paramData);

        // Running button
        addAnchorLabel(shell, 2);
        // The run row is anchor 2, start button 2, help button 2 and anchor 2, filling all eight
        // columns.
        paramData.submitButton = new RunningButton(shell);
        data = new GridData(SWT.LEFT, SWT.FILL, false, false);
        data.horizontalSpan = 2;
        paramData.submitButton.setLayoutData(data);
        paramData.submitButton.addSelectionListener(shell, paramData);

        paramData.helpButton = new HelpButton(shell);
        data = new GridData(SWT.LEFT, SWT.FILL, false, false);
        data.horizontalSpan = 2;
        paramData.helpButton.setLayoutData(data);
        paramData.helpButton.addSelectionListener(shell, paramData);

        addAnchorLabel(shell, 2);

        // information report
        paramData.info = new Label(shell, SWT.SHADOW_OUT);
        // The status label spans the full width and takes the spare vertical space, which holds it
        // at the bottom; displayStatistics and the start button later write progress and errors
        // into it.
        data = new GridData(SWT.CENTER, SWT.BOTTOM, true, true);
        data.horizontalSpan = 8;
        paramData.info.setLayoutData(data);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            sb.append(" ");
        }
        paramData.info.setText(sb.toString());
        paramData.info.setText("                      " + DeNovoMain.getTrialExpireString() + "                      ");
        selectedFiles.setFocus();
    }

    /**
     * Adds one row per setting, laid out as anchor 1, label 1, control 5 and anchor 1; in each
     * adjacent pair of anchor calls the first closes the previous row and the second opens the
     * next. The enzyme row needs only one anchor, since the full-width row above ends on its own.
     */
    private void addInstrumentParameters(Shell shell) {
        // enzyme
        addAnchorLabel(shell, 1);
        Label EnzymeLabel = new Label(shell, SWT.NONE);
        EnzymeLabel.setText("Enzyme");
        GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        EnzymeLabel.setLayoutData(data);
        // Read-only with one item selected, so the enzyme property is always Trypsin.
        paramData.enzymeCombo = new Combo(shell, SWT.READ_ONLY);
        paramData.enzymeCombo.add("Trypsin");
        paramData.enzymeCombo.select(0);
        data = new GridData(GridData.FILL, GridData.BEGINNING, false, false);
        data.horizontalSpan = 5;
        paramData.enzymeCombo.setLayoutData(data);

        // instrument type
        addAnchorLabel(shell, 1);
        addAnchorLabel(shell, 1);
        Label InstrumentTypeLabel = new Label(shell, SWT.NONE);
        InstrumentTypeLabel.setText("Instrument Type");
        data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        data.horizontalSpan = 1;
        InstrumentTypeLabel.setLayoutData(data);
        paramData.instrumentTypeCombo = new Combo(shell, SWT.READ_ONLY);
        for (InstrumentType type : InstrumentType.values()) {
            paramData.instrumentTypeCombo.add(type.getDisplayName());
            // Each display name is also a data key for its internal name; extractUserParam looks
            // up the shown text and splits the internal name at hyphens into fragmentation and
            // mass analyzer.
            paramData.instrumentTypeCombo.setData(type.getDisplayName(), type.getInternalName());
        }
        // Index 1 makes the second InstrumentType constant the default.
        paramData.instrumentTypeCombo.select(1);
        data = new GridData(GridData.FILL, GridData.BEGINNING, false, false);
        data.horizontalSpan = 5;
        paramData.instrumentTypeCombo.setLayoutData(data);

        // precursor ion error tolerance
        addAnchorLabel(shell, 1);
        addAnchorLabel(shell, 1);
        Label precursorErrTolLabel = new Label(shell, SWT.NONE);
        precursorErrTolLabel.setText("Precursor Err. Tol");
        data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        precursorErrTolLabel.setLayoutData(data);
        // Read-only, so precursorErrorTol is always one of these items with its unit; index 3
        // selects 15ppm.
        paramData.precursorErrTolCombo = new Combo(shell, SWT.READ_ONLY);
        paramData.precursorErrTolCombo.add("1ppm");
        paramData.precursorErrTolCombo.add("5ppm");
        paramData.precursorErrTolCombo.add("10ppm");
        paramData.precursorErrTolCombo.add("15ppm");
        paramData.precursorErrTolCombo.add("20ppm");
        paramData.precursorErrTolCombo.add("25ppm");
        paramData.precursorErrTolCombo.add("50ppm");
        paramData.precursorErrTolCombo.add("0.01Da");
        paramData.precursorErrTolCombo.add("0.05Da");
        paramData.precursorErrTolCombo.add("0.1Da");
        paramData.precursorErrTolCombo.add("0.5Da");
        paramData.precursorErrTolCombo.add("0.8Da");
        paramData.precursorErrTolCombo.select(3);
        data = new GridData(GridData.FILL, GridData.BEGINNING, false, false);
        data.horizontalSpan = 5;
        paramData.precursorErrTolCombo.setLayoutData(data);

        // fragment ion error tolerance
        addAnchorLabel(shell, 1);
        addAnchorLabel(shell, 1);
        Label FragmentIonErrTolLabel = new Label(shell, SWT.NONE);
        FragmentIonErrTolLabel.setText("Fragment Err. Tol");
        data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        FragmentIonErrTolLabel.setLayoutData(data);
        paramData.fragmentIonErrTolCombo = new Combo(shell, SWT.READ_ONLY);
        paramData.fragmentIonErrTolCombo.add("0.01Da");
        paramData.fragmentIonErrTolCombo.add("0.02Da");
        paramData.fragmentIonErrTolCombo.add("0.025Da");
        paramData.fragmentIonErrTolCombo.add("0.05Da");
        paramData.fragmentIonErrTolCombo.add("0.1Da");
        paramData.fragmentIonErrTolCombo.add("0.2Da");
        paramData.fragmentIonErrTolCombo.add("0.5Da");
        paramData.fragmentIonErrTolCombo.add("0.8Da");
        paramData.fragmentIonErrTolCombo.select(4);
        data = new GridData(SWT.FILL, SWT.CENTER, false, false);
        data.horizontalSpan = 5;
        paramData.fragmentIonErrTolCombo.setLayoutData(data);

        // fixed Modifications
        addAnchorLabel(shell, 1);
        addAnchorLabel(shell, 1);
        Label fixedModificationsLabel = new Label(shell, SWT.NONE);
        fixedModificationsLabel.setText("Fixed Modifications");
        data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        fixedModificationsLabel.setLayoutData(data);
        // Both modification pickers list the same names from DeNovoMain in the same order, so an
        // index means the same entry in either; the chosen names are later joined with commas.
        paramData.modifications = DeNovoMain.getAllModifications();
        String[] modifications = paramData.modifications.toArray(new String[0]);
        paramData.fixedModifications = new MultiChoice<String>(shell, SWT.READ_ONLY);
        paramData.fixedModifications.addAll(modifications);
        // The default is given by position, so which name it selects depends on the order
        // DeNovoMain returns.
        paramData.fixedModifications.setSelectedIndex(new int[]{8});
        data = new GridData(SWT.FILL, SWT.CENTER, false, false);
        data.horizontalSpan = 5;
        paramData.fixedModifications.setLayoutData(data);

        // variable modifications
        addAnchorLabel(shell, 1);
        addAnchorLabel(shell, 1);
        Label varModificationsLabel = new Label(shell, SWT.NONE);
        varModificationsLabel.setText("Variable Modifications");
        data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        varModificationsLabel.setLayoutData(data);
        paramData.varibleModifications = new MultiChoice<String>(shell, SWT.READ_ONLY);
        paramData.varibleModifications.addAll(modifications);
        paramData.varibleModifications.setSelectedIndex(new int[]{17});
        data = new GridData(SWT.FILL, SWT.CENTER, false, false);
        data.horizontalSpan = 5;
        paramData.varibleModifications.setLayoutData(data);
        // Closes the last parameter row so the file row starts in the first column.
        addAnchorLabel(shell, 1);
    }
}
