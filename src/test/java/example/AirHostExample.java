package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixvedor.qihoo.ANE360;
import com.ixvedor.qihoo.util.Constants;
import com.qihoopay.insdk.matrix.Matrix;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeSet;

/**
 * The README's example (mvn -B test -Dtest=AirHostExample): it plays the AIR runtime and the AIR
 * app, and the person at each 360 screen, and prints what each function returns, each screen
 * opened, each event and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
	private FREContext context;
	private Activity activity;
	private int eventsShown;

	@Test
	public void run() throws Exception {
		AppServer appServer = new AppServer();
		appServer.register("auth-code-1", "360001", "Player1");
		Constants.AppServerUrl = appServer.url();

		FREExtension extension = new ANE360();
		extension.initialize();
		context = extension.createContext("");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context.setActivity(activity);
		Map<String, FREFunction> functions = context.getFunctions();

		call(functions, "login");
		Matrix.answer("{\"errno\":0,\"data\":{\"code\":\"auth-code-1\"}}"); // the player signs in
		showEvents(1);
		call(functions, "pay", FREObject.newObject(6), FREObject.newObject("player1"), FREObject.newObject("s1"));
		showEvents(1);
		call(functions, "quit");
		Matrix.answer("{\"which\":1}"); // the player leaves the game
		showEvents(1);
		call(functions, "searchAddiction", FREObject.newObject("360001"), FREObject.newObject("token"));
		Matrix.answer("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":2}]}}"); // the 360 service's answer
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());

		context.dispose();
		extension.dispose();
		appServer.stop();
	}

	private void call(Map<String, FREFunction> functions, String name, FREObject... args) throws Exception {
		FREObject result = functions.get(name).call(context, args);
		System.out.println(name + " returns " + (result == null ? null : result.getAsString()));
		Intent screen = shadowOf(activity).getNextStartedActivity();
		if (screen != null) {
			Bundle extras = screen.getExtras();
			StringBuilder text = new StringBuilder("screen opened:");
			for (String key : new TreeSet<String>(extras.keySet())) {
				text.append(' ').append(key).append('=').append(extras.get(key));
			}
			System.out.println(text);
		}
	}

	/** Runs the main thread until count more events have come, or 10 s pass, and prints them. */
	private void showEvents(int count) throws InterruptedException {
		int until = eventsShown + count;
		for (int i = 0; i < 1000 && context.getStatusEvents().size() < until; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		for (; eventsShown < context.getStatusEvents().size(); eventsShown++) {
			System.out.println("event " + context.getStatusEvents().get(eventsShown));
		}
	}
}
