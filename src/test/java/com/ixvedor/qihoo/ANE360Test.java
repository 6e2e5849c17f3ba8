/*
 * Drives the extension as the AIR runtime does: each test builds a fresh extension and context on
 * a Robolectric activity, calls functions by name, plays each 360 screen's outcome with
 * Matrix.answer, and reads the context's status events. Sign-in sends HTTP requests to a local
 * AppServer on background threads whose results post to the main looper, so event checks first
 * pump that looper through events(). Static state in Login, Constants and Matrix outlives a test,
 * so setUp and tearDown reset it.
 */
package com.ixvedor.qihoo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixvedor.qihoo.util.Constants;
import com.qihoopay.insdk.matrix.Matrix;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The jobs as the AIR runtime joins them: ANE360, its context, and the functions by name. */
@RunWith(RobolectricTestRunner.class)
public class ANE360Test {
	private AppServer server;
	private Activity activity;
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void setUp() throws Exception {
		server = new AppServer();
		server.register("code-alice", "1001", "Alice");
		// doGet builds its URL from this field when called, so a later reassignment affects only
		// requests started afterwards.
		Constants.AppServerUrl = server.url();
		// Clears the token and user a previous test left in Login's static fields.
		Login.mTokenInfo = null;
		Login.mQihooUserInfo = null;
		ANE360 extension = new ANE360();
		extension.initialize();
		context = extension.createContext("");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context.setActivity(activity);
		functions = context.getFunctions();
	}

	@After
	public void tearDown() {
		server.stop();
		// payOutcome is static and read when the pay screen opens, so a value set by one test
		// would otherwise answer the next test's pay.
		Matrix.payOutcome = Matrix.UNPAID;
	}

	private FREObject call(String function, FREObject... args) {
		return functions.get(function).call(context, args);
	}

	private FREObject pay(int amount) {
		return call("pay", FREObject.newObject(amount), FREObject.newObject("u1"), FREObject.newObject("s1"));
	}

	/** The extras of the next screen opened. */
	private Bundle screen() {
		// Takes the oldest started intent off the shadow's queue, so each call sees the next
		// screen; with none queued, getExtras is called on null and throws.
		return shadowOf(activity).getNextStartedActivity().getExtras();
	}

	/** Runs the main thread until the context holds count events, or 10 s pass. */
	private List<String> events(int count) throws InterruptedException {
		// 1000 rounds of idling plus a 10 ms sleep make the 10 seconds; the sleep lets the
		// background request finish and post its result.
		for (int i = 0; i < 1000 && context.getStatusEvents().size() < count; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		return context.getStatusEvents();
	}

	private static String authorization(String code) {
		return "{\"errno\":0,\"data\":{\"code\":\"" + code + "\"}}";
	}

	private String login(String code) throws InterruptedException {
		// Counting first lets login run after earlier events; screen() consumes the login intent
		// so a later screen() sees the next one, and the returned string is the one event this
		// login adds.
		int count = context.getStatusEvents().size();
		call("login");
		screen();
		Matrix.answer(authorization(code));
		return events(count + 1).get(count);
	}

	@Test
	public void theContextMapsTheFunctionsTheAirSideCalls() {
		assertEquals(Set.of("login", "pay", "changeLogin", "quit", "searchAddiction"), functions.keySet());
	}

	@Test
	public void loginEndsInTheAccountsNameAndSign() throws Exception {
		assertEquals("360Login()", call("login").getAsString());
		assertEquals(1, screen().getInt("function_code"));
		Matrix.answer(authorization("code-alice"));
		// The dialog stays up while the token and user requests run and is dismissed once the
		// event is sent.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The 32 hex digits are the loginSign, an MD5 the server makes from id, name and token, so
		// it differs each run.
		assertTrue(events(1).get(0).matches("onLoginSucceed:Alice---[0-9a-f]{32}"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loginFailsOnEachStep() throws Exception {
		call("login");
		// errno 1 fails at the authorization step; the unknown code then gets an answer with no
		// access_token, which fails the token step.
		Matrix.answer("{\"errno\":1}");
		login("unknown-code");
		assertEquals(List.of("onLoginFailed:error authorizationCode", "onLoginFailed:error tokenInfo"),
				context.getStatusEvents());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The token comes from this app server; the user info is asked of another, which rejects it.
		call("login");
		Matrix.answer(authorization("code-alice"));
		AppServer other = new AppServer();
		// The token request already under way keeps the first server's URL; only the later user
		// request goes to this one, which never issued that token.
		Constants.AppServerUrl = other.url();
		assertEquals("onLoginFailed:error QihooUserInfo", events(3).get(2));
		other.stop();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void changeLoginSwitchesTheAccountThatPays() throws Exception {
		server.register("code-bob", "1002", "Bob");
		login("code-alice");
		String aliceToken = Login.mTokenInfo.getAccessToken();
		assertEquals("changeLogin()", call("changeLogin").getAsString());
		assertEquals(14, screen().getInt("function_code"));
		Matrix.answer(authorization("code-bob"));
		assertTrue(events(2).get(1).startsWith("onLoginSucceed:Bob---"));

		pay(6);
		Bundle payScreen = screen();
		assertEquals("1002", payScreen.getString("qihoo_user_id"));
		assertNotEquals(aliceToken, payScreen.getString("access_token"));
	}

	@Test
	public void changeLoginWithAnEmptyCodeEndsWithNoEvent() {
		call("changeLogin");
		Matrix.answer(authorization(""));
		shadowOf(getMainLooper()).idle();
		assertTrue(context.getStatusEvents().isEmpty());
	}

	@Test
	public void payOpensThePayScreenForTheAmountAndReportsUnpaid() throws Exception {
		login("code-alice");
		assertEquals("ANE360:Pay", pay(6).getAsString());
		Bundle payScreen = screen();
		assertEquals(2, payScreen.getInt("function_code"));
		assertEquals("600", payScreen.getString("amount"));
		assertEquals("10", payScreen.getString("rate"));
		assertEquals("60游戏币", payScreen.getString("product_name"));
		assertEquals("u1", payScreen.getString("app_user_id"));
		assertEquals("s1", payScreen.getString("app_ext_1"));
		assertEquals("1001", payScreen.getString("qihoo_user_id"));
		assertEquals(Login.mTokenInfo.getAccessToken(), payScreen.getString("access_token"));
		// Event 0 is the login; with no payOutcome set, the pay screen answers error_code 1,
		// reported as failed.
		assertEquals("onPayResult:failed", events(2).get(1));
	}

	@Test
	public void payReportsEachResultAndNeedsThreeArguments() throws Exception {
		assertNull(call("pay", FREObject.newObject(6)));
		assertNull(shadowOf(activity).getNextStartedActivity());
		for (int code : new int[] { 0, 2, -1 }) {
			// Set before pay() because the pay screen copies payOutcome when it opens: 0 gives
			// succeed, 2 doing, -1 cancelled.
			Matrix.payOutcome = "{\"error_code\":" + code + "}";
			pay(6);
			events(context.getStatusEvents().size() + 1);
		}
		assertEquals(List.of("onPayResult:succeed", "onPayResult:doing", "onPayResult:cancelled"),
				context.getStatusEvents());
	}

	@Test
	public void quitReportsOnQuitUnlessThePersonStays() {
		assertNull(call("quit"));
		assertEquals(9, screen().getInt("function_code"));
		// which 0 keeps the person in the game and adds no event; which 1 adds onQuit with an
		// empty level.
		Matrix.answer("{\"which\":0}");
		call("quit");
		Matrix.answer("{\"which\":1}");
		assertEquals(List.of("onQuit:"), context.getStatusEvents());
	}

	@Test
	public void searchAddictionToastsTheServicesAnswer() {
		assertNull(call("searchAddiction", FREObject.newObject("1001")));
		// A single argument starts no request, so nothing is pending and answer throws.
		assertThrows(IllegalStateException.class, () -> Matrix.answer("{\"error_code\":0}"));

		String[] toasts = { "查询结果:无此用户数据", "查询结果:未成年", "查询结果:已成年" };
		for (int status = 0; status < 3; status++) {
			call("searchAddiction", FREObject.newObject("1001"), FREObject.newObject("token"));
			Matrix.answer("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":" + status + "}]}}");
			assertEquals(toasts[status], ShadowToast.getTextOfLatestToast());
		}
		call("searchAddiction");
		// A nonzero error_code toasts error_msg as given, and an empty ret list toasts the
		// exception text; called with no arguments, searchAddiction still starts a request.
		Matrix.answer("{\"error_code\":4010201,\"error_msg\":\"token expired\"}");
		assertEquals("token expired", ShadowToast.getTextOfLatestToast());
		call("searchAddiction");
		Matrix.answer("{\"error_code\":0,\"content\":{\"ret\":[]}}");
		assertEquals("查询出现异常", ShadowToast.getTextOfLatestToast());
	}
}
