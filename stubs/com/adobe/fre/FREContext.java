// Stand-in for the Adobe AIR runtime's FREContext, which no registry serves. The host side (the
// README's example or a test) hands it the Activity and reads the status events in order.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	private Activity activity;
	private final List<String> statusEvents = new ArrayList<String>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Called by the host side, as the runtime does before any function runs. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Each event as "code:level", oldest first. */
	public List<String> getStatusEvents() {
		return statusEvents;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(code + ":" + level);
	}
}
