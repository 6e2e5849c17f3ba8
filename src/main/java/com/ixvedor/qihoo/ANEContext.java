/*
 * Exposes the 360 SDK operations to ActionScript by mapping the function names AIR calls to the
 * FREFunction objects that handle them.
 */
package com.ixvedor.qihoo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ANEContext extends FREContext 
{
	public ANEContext() {
		super();
	}
	@Override
	public void dispose() {
		Log.i(ANE360.TAG,"-------ANEContext.dispose-------");
	}

	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// A new map is built on each call. The keys are the exact names the AIR code must pass, so
		// renaming a key breaks that call on the AIR side.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("login", new Login()); //登录
		functionMap.put("pay",new Pay());//支付
		functionMap.put("changeLogin", new ChangeLogin());
		functionMap.put("quit", new Quit());//退出接口
		
		functionMap.put("searchAddiction", new SearchAddiction());

		
		return functionMap;
	}
	
}
