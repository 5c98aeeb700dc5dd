/*
 * Holds the widgets and chosen files that NovorShell builds, turns them into the run's parameters
 * and spectrum paths, and, as a RunStatisticsBaseListener, reports progress on the status label.
 * displayStatistics posts its work through asyncExec so the widgets are touched on the UI thread.
 */
package com.fenradex.novor.gui.components;

import com.fenradex.novor.api.stat.RunStatistics;
import com.fenradex.novor.api.stat.RunStatisticsBaseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.mihalis.opal.multiChoice.MultiChoice;

public class NovorShellData extends RunStatisticsBaseListener {
	public Shell shell;
	public FileSelectButton fileSelectButton;
	public FileDeleteButton fileDeleteButton;
	public Combo enzymeCombo;
	public Combo instrumentTypeCombo;
	public Combo precursorErrTolCombo;
	public Combo fragmentIonErrTolCombo;
	public List<String> modifications;
	public MultiChoice<String> fixedModifications;
	public MultiChoice<String> varibleModifications;	
	public RunningButton submitButton;
	public HelpButton helpButton;
	public String errorMessage;
	public Label info;
	/**
	 * Parallel lists in pick order: full paths passed to the run, and bare names shown in the list
	 * widget; FileSelectButton appends to both and FileDeleteButton clears both.
	 */
	public ArrayList<String> allFullFilePaths = new ArrayList<String>();
	public ArrayList<String> allFileNames = new ArrayList<String>();
	
	@Override
	public void initialize(){
		super.initialize();
		super.setStatisticsReportInterval(200000000L);
	}
	
	/**
	 * Elapsed time is divided by 1,000,000 to get the milliseconds a Date takes, so 90,000,000,000
	 * gives 90,000 ms. With a known task count the line shows done/total and percent, e.g. 30 of
	 * 120 gives 25.0%; with none it shows only the count done.
	 */
	public void displayStatistics(final RunStatistics statistics, final long start, final long now, final boolean force) {
		Display.getDefault().asyncExec(new Runnable(){
			@Override
			public void run() {
				long elapsed = now-start;
				double speed = statistics.getSpeed();
				String s;
				if(statistics.getCurrentTasksNum()>0) {
					s=String.format("%s | %d/%d(%.1f%%) | Speed: %.1fspecs/sec", timeFormat.format(new Date(elapsed/1000000)), 
							statistics.getCompletedTask(), statistics.getCurrentTasksNum(), 
							statistics.getCompletedTask()*100f/statistics.getCurrentTasksNum(), speed);
				}
				else {
					s=String.format("%s | %dspecs | Speed: %.1fspecs/sec", timeFormat.format(new Date(elapsed/1000000)), statistics.getCompletedTask(), speed);
				}
				info.setText(s);
				// Once the run reports finished, the shell disabled by the start button is enabled
				// again and the progress line is replaced.
				if(statistics.isFinished()){
					shell.setEnabled(true);
					info.setText("Result file locates on the same directory with spectra file.");
				}
			}
		});
    }
	
	/**
	 * Any failure while reading the widgets, such as an internal instrument name with no hyphen
	 * leaving no second part, lands in the catch: the message goes to errorMessage and null is
	 * returned, which the start button treats as no run.
	 */
	public Properties extractUserParam() {
		try {
			String instrument = (String) instrumentTypeCombo.getData(instrumentTypeCombo.getText());
			String[] ary=instrument.split("-");
			
			Properties properties=new Properties();
			properties.setProperty("enzyme", enzymeCombo.getText());
			properties.setProperty("fragmentation",ary[0]);
			properties.setProperty("massAnalyzer", ary[1]);
			properties.setProperty("precursorErrorTol", precursorErrTolCombo.getText());
			properties.setProperty("fragmentIonErrorTol", fragmentIonErrTolCombo.getText());
			// Names are joined with commas, so A and B give A,B; an empty selection gives an empty
			// string.
			StringBuffer fixsb=new StringBuffer();
			List<String> fixList= fixedModifications.getSelection();
			for (String s: fixList){
			    if(fixsb.length()>0) { 
			        fixsb.append(",");
			    }
			    fixsb.append(s);
			}
			
			properties.setProperty("fixedModifications", fixsb.toString());
			
			StringBuffer varsb=new StringBuffer();
			List<String> varList= varibleModifications.getSelection();
			for (String s: varList){
			    if(varsb.length()>0) { 
			    	varsb.append(",");
			    }
			    varsb.append(s);
			}
			
			properties.setProperty("variableModifications", varsb.toString());
			properties.setProperty("forbiddenResidues", "I,U");
			properties.list(System.out);
			return properties;
		} catch(Exception e) { 
			errorMessage = e.getMessage();
		}
		
		return null;
	}
	
	public String[] extractSpectraFileNames() { 
		return allFullFilePaths.toArray(new String[0]);
	}
}
