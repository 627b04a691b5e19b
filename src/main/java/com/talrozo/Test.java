/*
 * Calls FileHandler.main by reflection with a fixed TIFF path and a fixed program path as its two
 * arguments, and rethrows any failure wrapped in a RuntimeException.
 */
package com.talrozo;

import java.lang.reflect.Method;

public class Test {
	

	public static void main(String[] args) {
		try {
			 String parms[] = new String[] {
					 "C:/sfax/temp/test_e.tif",
					 "/Applications/Sfax.app",
					 
			 };
			
			 
			    Class cls = Class.forName("com.talrozo.FileHandler");
			    Class partypes[] = new Class[1];
			    partypes[0] = parms.getClass();
			    Method meth = cls.getDeclaredMethod("main", partypes);
			    Object arglist[] = new Object[1];
			    arglist[0] = parms;
			    meth.invoke(null, arglist);
			    

		} catch (Exception me) {
			throw new RuntimeException(me);
		}
	}


}
