/*
 * Launches a fixed executable through Runtime.exec and prints the stack trace on failure.
 */
package com.talrozo;

public class Test2 {
	public static void main(String[] args) {
		try {
        	Runtime rt = Runtime.getRuntime();
        	rt.exec("C:/Windows/notepad.exe");
        }
        catch(Exception e) {
            e.printStackTrace();
        }	
	}
}
