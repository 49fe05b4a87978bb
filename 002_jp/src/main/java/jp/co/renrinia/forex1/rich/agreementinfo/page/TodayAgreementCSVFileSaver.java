/*
 * Lets the user choose a file and writes a string to it as CSV. save shows the chooser, adds
 * ".csv" when the chosen name lacks that extension, turns down read-only files and asks before
 * overwriting, reopening the chooser whenever the user must choose again. Any exception in these
 * steps ends in a single error message. The chooser is kept between calls, so it keeps its filter
 * and last directory.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class TodayAgreementCSVFileSaver {

    private final Component parent;

    private JFileChooser chooser = new JFileChooser();
    private CSVFileFilter filter = new CSVFileFilter();

    public TodayAgreementCSVFileSaver(Component parent) {
    	this.parent = parent;
        chooser.addChoosableFileFilter(filter);
    }

    public void save(String str) {
    	int retVal = chooser.showSaveDialog(SwingUtilities.getWindowAncestor(parent));

    	// Cancel or a dialog error ends the save without writing.
    	if (retVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

        try {
    		File file = chooser.getSelectedFile();
    		String fileName = chooser.getSelectedFile().getCanonicalPath();
    		String suffix = getSuffix(fileName);
    		// getSuffix takes the text after the last dot of the full path: "report" gives
    		// "report" and becomes "report.csv", while "data.CSV" gives "csv" and is kept.
    		if (suffix == null || (!suffix.equals("csv"))) {
    			fileName += ".csv";
    			file = new File(fileName);
			}

    		if(!file.canWrite() && file.exists()){
    			// 読み取り専用ファイル時のエラーメッセージ
    			String message = "ファイル'" + file.getName()
				+ "'へ保存することが出来ませんでした。別のファイル名を指定するか、または別の場所に保存してください。";
		    	JOptionPane.showMessageDialog(
		    			SwingUtilities.getWindowAncestor(parent),
		    			message);

		    	// Calling save again reopens the chooser with the same content until the user
		    	// writes a file or cancels.
		    	save(str);
    			return;
    		}

    		if (file.exists()) {
    			String message = "ファイル'" + file.getName() + "'は既に存在します。既存のファイルを置き換えますか？";

    			int re = JOptionPane.showConfirmDialog(
    					SwingUtilities.getWindowAncestor(parent),
    					message,
    					"CSV保存",
    					JOptionPane.YES_NO_OPTION,
    					JOptionPane.WARNING_MESSAGE);

    			if (re != JOptionPane.YES_OPTION) {
    				save(str);
    				return;
    			}
    		}

    		// FileWriter writes with the platform default encoding.
    		FileWriter fileWriter = new FileWriter(file);
    		fileWriter.write(str);
    		fileWriter.close();

        } catch (Exception ex) {
        	String message = "セキュリティ等の問題により、保存することが出来ませんでした。";
	    	JOptionPane.showMessageDialog(
	    			SwingUtilities.getWindowAncestor(parent),
	    			message);
        }
    }

    private String getSuffix(String fileName) {
    	if (fileName == null) {
            return null;
        }
        int lastIndex = fileName.lastIndexOf(".");
		if (lastIndex != -1) {
			return fileName.substring(lastIndex + 1).toLowerCase();
		} else {
			return fileName.toLowerCase();
		}
    }

    private class CSVFileFilter extends FileFilter {

		String csvExtensionL = "csv";
		String csvExtensionU = "CSV";

		public CSVFileFilter() {
		}

		/**
		 * Directories pass so the user can navigate; other files pass only when getExtension finds
		 * "csv".
		 */
		public boolean accept(File f) {
	   	    if (f.isDirectory()) {
			    return true;
			}

			String extension = getExtension(f);

			if (extension != null) {
			    if (extension.equals(csvExtensionL)
					    || extension.equals(csvExtensionU)) {
	       					return true;
	       				} else {
	       					return false;
	       				}
		    }

	        return false;
		}

		public String getExtension(File f) {
	        String ext = null;
	        String s = f.getName();
	        int i = s.lastIndexOf('.');
	        // The dot must be neither first nor last, so ".csv" and "report." have no extension.
	        if (i > 0 &&  i < s.length() - 1) {
	            ext = s.substring(i + 1).toLowerCase();
	        }
	        return ext;
		}

		public String getDescription() {
			return "CSV(カンマ区切り) (*.csv)";
		}
	}

}
