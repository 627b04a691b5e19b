/*
 * Turns an incoming TIFF into a per-user multi-page TIFF with numbered GIF pages and thumbnails,
 * and updates the XML description. When no file in the input's directory has the FXP prefix in its
 * name, the input is renamed and rewritten, the pages and thumbs directories are emptied, and all
 * pages are rendered from 1. Otherwise the existing file is merged with the input, only the
 * input's pages are rendered after those already present, and the input is deleted.
 */
package com.talrozo;

import com.talrozo.imageprocessing.ImageProcessor;
import com.talrozo.xmlprocessing.XmlBaseFileCreator;
import com.talrozo.xmlprocessing.XmlFileUpdator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHandler {
	
	public static void processFile(File processFile) {
		if (!processFile.exists()) {
			throw new RuntimeException("File does not exist: "+processFile.getAbsolutePath());
		}
		
		File workingDirectory = new File(processFile.getParent());
		
		boolean fxpTifExists = false;
		
		File[] files = workingDirectory.listFiles();

		File existingFile = null;
		// If several names contain the prefix, the last one listed wins, and listFiles gives no
		// guaranteed order.
		for (int i=0;i<files.length;i++) {
			if (files[i].getName().indexOf(Constants.FILE_PREFIX) != -1) {
				fxpTifExists = true;
				existingFile = files[i];
			}
		}
		int numberPages = 0;
		
		// Counted before any rename, since the first branch moves the input away and the second
		// deletes it.
		int processFilePageCount = ImageProcessor.getPageCount(processFile);
		
		File renamedFile = new File(processFile.getParent()+"/FXP-"+System.getProperty("user.name")+".TIF"); 
		
		String cmd = null;
		// Makes a ton of assumptions about the structure...
		if (!fxpTifExists) {
			// Rename the file
			renameFile(processFile, renamedFile);
						
			ImageProcessor.correctResolution(renamedFile);
			
			
			// Clean out directories
			cleanDirectory(processFile.getParent()+Constants.PAGES_DIRECTORY);
			cleanDirectory(processFile.getParent()+Constants.THUMBS_DIRECTORY);
	
			
			// Update xml
			XmlBaseFileCreator.createXmlBaseFile(processFile.getParent());
			
			// The pages directory was just emptied, so this is normally 0 and page GIFs start at
			// 1.gif.
			numberPages = ImageProcessor.getCurrentNumberPages(processFile.getParent());
			
			XmlFileUpdator.updateXmlFile(processFile.getParent(), generateTimestamp(), numberPages, processFilePageCount);
			
			ImageProcessor.generatePagesAndThumbs(numberPages, renamedFile);
	        try {
	        	// chmod all files so everyone can muck around with them
	        	cmd = "sudo chmod -R 777 "+processFile.getParent();
	        	Runtime rt = Runtime.getRuntime();
	        	rt.exec(cmd);
	        }
	        catch(Exception e) {
	        	System.out.println("Unable to perform command: '"+cmd+"': "+e.getMessage());
	            e.printStackTrace();
	        }
		} else {
			// Already created.
			
			// Combine 2 files and rename the new one
			File combinedFile = ImageProcessor.combineImageFiles(existingFile, processFile);
					
			renameFile(combinedFile, renamedFile);
		
			
			numberPages = ImageProcessor.getCurrentNumberPages(processFile.getParent());
			
			XmlFileUpdator.updateXmlFile(processFile.getParent(), generateTimestamp(), numberPages, processFilePageCount);
														
			// Renders only the new input, which still exists because the merge wrote a separate
			// file, so the input may be deleted only after this call. With 3 page GIFs present and
			// a 2-page input, this writes 4.gif and 5.gif.
			ImageProcessor.generatePagesAndThumbs(numberPages, processFile);
			
	        try {
	        	// chmod all files so everyone can muck around with them
	        	cmd = "sudo chmod -R 777 "+processFile.getParentFile().getCanonicalPath();
	        	Runtime rt = Runtime.getRuntime();
	        	rt.exec(cmd);
	        }
	        catch(Exception e) {
	        	System.out.println("Unable to perform command: '"+cmd+"': "+e.getMessage());
	            e.printStackTrace();
	        }
	        
			// delete the original 
			processFile.delete();
		}
						
	}
	
	private static String generateTimestamp() {
		return (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")).format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Any file already at the target is deleted first, because File.renameTo can fail on some
	 * platforms when the target exists.
	 */
	private static boolean renameFile(File file, File renamedFile) {
		if (renamedFile.exists()) {
			// there shouls never be a reason to have 2 that match
			renamedFile.delete();
		}
		
		return file.renameTo(renamedFile);
	}
	
	/**
	 * Deletes only the directory's direct entries, so a non-empty subdirectory is left in place. A
	 * missing directory is created with mkdir, which needs its parent to exist.
	 */
	public static void cleanDirectory(String directoryName) {
		File directory = new File(directoryName);
		
		
		if (directory.exists()) {
			File[] files = directory.listFiles();
			
			for (int i=0;i<files.length;i++) {
				files[i].delete();
			}
		} else {
			directory.mkdir();
		}
	}
	
	
	
	/**
	 * args[0] is the incoming TIFF; args[1] is a command line started after processing, without
	 * waiting for it to finish.
	 */
	public static void main(String[] args) {
		File processFile = new File(args[0]);
		
		processFile(processFile);
		
		try {
        	Runtime rt = Runtime.getRuntime();
        	rt.exec(args[1]);
        }
        catch(Exception e) {
            e.printStackTrace();
        }	
		
	}
}
