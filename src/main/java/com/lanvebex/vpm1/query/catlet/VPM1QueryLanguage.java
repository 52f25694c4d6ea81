/*
 * Looks up the dialog's widget strings in a resource bundle that is loaded once, when the class
 * initialises. Each lookup is traced, and a key the bundle lacks makes getString throw
 * MissingResourceException.
 */
package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;

import java.util.ResourceBundle;

public class VPM1QueryLanguage {
	
	private static Trace vpmTrace=Trace.getInstance("VPM1QueryCATlet");
	
	// widget strings: VPM1QueryWidgets.properties beside this class
	private static ResourceBundle _Widgets = ResourceBundle.getBundle("com.lanvebex.vpm1.query.catlet.VPM1QueryWidgets");
	
	public static String getWidgetsString(String iKey){
		vpmTrace.println("VPM1QueryLanguage::getWidgetsString");
		
		return _Widgets.getString(iKey);
	}
}
