package com.belvetix.klmife.android;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 
 * this class contains some utility functions
 *
 */

public class Utils {
	
	/**
	 * Stored for the font helpers; none of the methods shown read it.
	 */
	Context context;

	/**
	 * Constructor
	 * @param cntx
	 */
	public Utils(Context cntx) {
		// Holds the caller's context as given.
		context = cntx;
	}
	
	/**
	 * Font change for all the views in the view group; currently does nothing
	 * @param vg
	 */
	public void changeFonts(ViewGroup vg){
		}
	
	/*
	 * Normal typeface change; currently does nothing
	 */
	public void ChangeFontsNormal(TextView txt)
	{
		
	}

	/*
	 * Bold typeface change; currently does nothing
	 */
	public void ChangeFontsBold(TextView txt)
	{
		
	}
	
	/*
	 * Helvetica typeface change; currently does nothing
	 */
	public void ChangeFontsHelvateca(TextView txt)
	{
		
	}

}
