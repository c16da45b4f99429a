/*

	MiriTix.java

	This program allows the user to carry out a computer
	simulation of actin (a major shape-determining
	protein of many cells).

*/	
public class MiriTix{
    
	public static void main (String[] args){
    	// This is the default-package entry point. It passes the arguments straight to
    	// miriTix.MiriTix.main.
    	miriTix.MiriTix.main(args);
 	}
}
