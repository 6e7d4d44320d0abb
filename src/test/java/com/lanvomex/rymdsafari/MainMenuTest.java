/*
 * Tests the launcher menu opened through AppStart.openMenu: the greeting and the button font, the
 * points dialog that guards the start button, the switch value served at swith_url by a local
 * HttpServer, the points kept in the "data" preferences, the player-name dialog across recreation,
 * the hiscore screen and the back-key dialog. Offer walls are checked only through the log line
 * "offer wall asked" under the tag each one uses.
 */
package com.lanvomex.rymdsafari;

import static com.lanvomex.rymdsafari.AppStart.click;
import static com.lanvomex.rymdsafari.AppStart.idle;
import static com.lanvomex.rymdsafari.AppStart.openMenu;
import static com.lanvomex.rymdsafari.AppStart.waitForLoadingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.datouniao.AdPublisher.AppConnect;
import com.lanvomex.rymdsafari.hiscore.HiscoreDAO;
import com.lanvomex.rymdsafari.menu.HighscoreActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private static String greeting(MainMenuActivity menu) {
		return ((TextView) menu.findViewById(R.id.playerNameField)).getText().toString();
	}

	private static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	private static boolean logged(String tag) {
		// True when any log entry under the tag reads exactly "offer wall asked".
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals("offer wall asked"));
	}

	/** Serves the switch value at swith_url while the menu opens. */
	private static MainMenuActivity openMenuWithSwitch(String value) throws Exception {
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.swith_url));
		// The server listens on localhost at the port and path of swith_url and answers every
		// request with the value as the body.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			exchange.sendResponseHeaders(200, value.length());
			exchange.getResponseBody().write(value.getBytes());
			exchange.close();
		});
		server.start();
		try {
			// openMenu waits until the loading dialog closes, after the switch has been read, so
			// the server can be stopped as soon as it returns.
			return openMenu();
		} finally {
			// Stopping in finally frees the port even when openMenu throws.
			server.stop(0);
		}
	}

	@Test
	public void menuGreetsThePlayerAndClosesTheLoadingDialogWhenTheSwitchIsRead() throws Exception {
		MainMenuActivity menu = openMenu();

		assertEquals("Hello, Player1", greeting(menu));
		// With no server listening the switch read still ends and the loading dialog closes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowLegacyTypeface font = (ShadowLegacyTypeface) Shadow.extract(
				((Button) menu.findViewById(R.id.startButton)).getTypeface());
		assertTrue(font.getFontDescription().getFamilyName().endsWith("xirod.ttf"));
	}

	@Test
	public void startAsksForPointsUntilActivatedThenOpensTheGame() throws Exception {
		MainMenuActivity menu = openMenu();

		click(menu, R.id.startButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// With nothing served the first press shows 0.0 points and a need of 65. The positive
		// button asks an offer wall and opens no activity.
		assertTrue(message, message.contains("您当前积分为0.0个积分") && message.contains("获取65积分"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(logged("AppConnect"));
		assertNull(shadowOf(menu).getNextStartedActivity());

		// Awarding exactly 65 is enough; as the points test below shows, a press with enough
		// points activates and spends them, and after two presses the game activity is among those
		// started.
		AppConnect.awardPoints(65);
		click(menu, R.id.startButton);
		click(menu, R.id.startButton);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void servedSwitchValueRaisesThePointsNeeded() throws Exception {
		MainMenuActivity menu = openMenuWithSwitch("80");

		click(menu, R.id.startButton);
		// A served value of 80 replaces 65 as the points needed.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("获取80积分"));
	}

	@Test
	public void switchOfOneOrLessOpensTheGameAndTheDianJinWall() throws Exception {
		// A served value of -1, which is 1 or less, lets the start button open the game without
		// the points dialog.
		MainMenuActivity menu = openMenuWithSwitch("-1");

		click(menu, R.id.startButton);
		assertNotNull(shadowOf(menu).getNextStartedActivity());

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// In that case the neutral button of the back dialog asks a different wall tag than with
		// nothing served.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(logged("DianJinPlatform"));
		assertFalse(logged("Dianle"));
	}

	@Test
	public void pointsBelowTheNeedAreStoredAndEnoughPointsActivateAndAreSpent() throws Exception {
		openMenu();
		// 30 points with the menu open give a toast with the amount and the total of 30.0.
		AppConnect.awardPoints(30);
		idle();
		assertEquals("获取30.0个积分,目前总积分：30.0", ShadowToast.getTextOfLatestToast());

		MainMenuActivity menu = openMenu();
		// A new menu reads the 30 points back from "coin"; 30 is below 65, so isAct stays false.
		assertEquals(30f, data().getFloat("coin", 0), 0);
		assertFalse(data().getBoolean("isAct", false));

		// 30 + 40 = 70 reaches 65, so the press sets isAct and spends 65, leaving 5; one more
		// point then shows a total of 6.0.
		AppConnect.awardPoints(40);
		click(menu, R.id.startButton);
		assertTrue(data().getBoolean("isAct", false));
		AppConnect.awardPoints(1);
		idle();
		assertEquals("获取1.0个积分,目前总积分：6.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerNameDialogStoresTheNameAndUpdatesTheGreeting() throws Exception {
		MainMenuActivity menu = openMenu();

		click(menu, R.id.playernameButton);
		EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.playerNameTextField);
		// The dialog starts with the current name; OK stores the typed one under
		// SETTING_PLAYER_NAME, and a new menu reads it back.
		assertEquals("Player1", field.getText().toString());
		field.setText("Ada");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		idle();

		assertEquals("Ada", menu.getSharedPreferences(Util.SETTINGS_PREFERENCES, Context.MODE_PRIVATE)
				.getString(Util.SETTING_PLAYER_NAME, null));
		assertEquals("Hello, Ada", greeting(menu));
		assertEquals("Hello, Ada", greeting(openMenu()));
	}

	@Test
	public void playerNameDialogComesBackWithTheTypedNameWhenTheScreenIsRecreated() throws Exception {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		waitForLoadingDialog(controller.get());
		click(controller.get(), R.id.playernameButton);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.playerNameTextField)).setText("Ada");

		// After recreation the dialog is shown again with the typed text kept; the new activity's
		// loading dialog is awaited before the greeting is read.
		controller.recreate();
		EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.playerNameTextField);
		assertEquals("Ada", field.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		waitForLoadingDialog(controller.get());
		assertEquals("Hello, Ada", greeting(controller.get()));
	}

	@Test
	public void hiscoresScreenListsStoredEntriesBestFirst() throws Exception {
		HiscoreDAO dao = new HiscoreDAO(RuntimeEnvironment.getApplication());
		dao.openReadWrite();
		// Rows are inserted as 100, 300, 200 so the list must reorder them to 300, 200, 100.
		dao.createHiscore("Bo", 100);
		dao.createHiscore("Ada", 300);
		dao.createHiscore("Cy", 200);
		dao.close();
		MainMenuActivity menu = openMenu();

		click(menu, R.id.highscoreButton);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		HighscoreActivity hiscores = (HighscoreActivity) Robolectric.buildActivity(HighscoreActivity.class, intent)
				.setup().get();
		ListView list = (ListView) hiscores.findViewById(R.id.hiscoreList);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Ada: 300", list.getAdapter().getItem(0).toString());
		assertEquals("Cy: 200", list.getAdapter().getItem(1).toString());
		assertEquals("Bo: 100", list.getAdapter().getItem(2).toString());
	}

	@Test
	public void backAsksToExitAndOffersTheDianleWall() throws Exception {
		MainMenuActivity menu = openMenu();

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出？", shadowOf(dialog).getMessage().toString());
		// The neutral button asks an offer wall and leaves the menu open; a second back key with
		// the positive button finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(logged("Dianle"));
		assertFalse(menu.isFinishing());

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(menu.isFinishing());
	}
}
