/*
 * Entry point of the Adobe AIR native extension for the 360 SDK. The runtime gets an ANEContext
 * from createContext. The static dispatchEvent helper lets the function classes send status events
 * back to the AIR side.
 */
package com.ixvedor.qihoo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ANE360 implements FREExtension {
	
	public static String TAG = "ANE360";

    public ANE360() {
        super();
    }
    
    @Override
    public FREContext createContext(String arg0) {
    	Log.i(TAG, "-------createContext-------");
        return new ANEContext();
    }

    @Override
    public void dispose() {
    	Log.i(TAG, "-------dispose-------");
    }

    @Override
    public void initialize() {
    	Log.i(TAG, "-------initialize-------");
    	
    }
    
    /**
     * Sends an asynchronous status event through the given context; Login and ChangeLogin report
     * onLoginSucceed or onLoginFailed this way.
     */
    public static void dispatchEvent(FREContext cxt, String eventCode,
			String eventLevel) {
    	cxt.dispatchStatusEventAsync(eventCode, eventLevel);
	}

}
