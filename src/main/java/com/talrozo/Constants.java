/*
 * Shared names and sizes: the base XML file, the pages and thumbs subdirectories, the name prefix
 * FileHandler looks for, and page and thumbnail pixel dimensions.
 */
package com.talrozo;

public class Constants {
	public static String BASE_XML_FILE = "/fax.xml";
	
	
	public static String PAGES_DIRECTORY = "/pages/";
	public static String THUMBS_DIRECTORY = "/thumbs/";
	
	
	public static String FILE_PREFIX = "FXP";
	
	
	public static final int THUMB_WIDTH = 108;
	public static final int THUMB_HEIGHT = 140;

	public static final int PAGE_WIDTH = 1700;
	public static final int PAGE_HEIGHT = 2200;
}
