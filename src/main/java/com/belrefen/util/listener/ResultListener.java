/*
 * Callback contract with four hooks: start, error text, success flag and navigation arguments.
 */
package com.belrefen.util.listener;

public interface ResultListener {

	void onStart3();

	void showError( String error );
    
    void onFlag( boolean isSuccess );
	
	void onNavigate(Object... o);
	
}
