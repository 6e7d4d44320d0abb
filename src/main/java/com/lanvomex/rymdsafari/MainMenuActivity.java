/*
 * Main menu screen of the game. It shows the player name, reads a value from a remote URL, and may
 * hold back starting the game until an ad-offer points service reports enough points. onCreate
 * sets up the ad SDKs, reads the cached activation flag and points from the "data" preferences,
 * and asks for the current balance if not activated. It then starts run() on a background thread
 * while a progress dialog covers the screen. GetAmountResponse stores the balance result in
 * preferences, and the start button re-reads it on each click.
 */
package com.lanvomex.rymdsafari;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvomex.rymdsafari.menu.HighscoreActivity;
import com.lanvomex.rymdsafari.menu.PlayerNameDialog;
import com.lanvomex.rymdsafari.utils.GameProperties;
import com.lanvomex.rymdsafari.utils.Logger;
import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.datouniao.AdPublisher.GetAmountNotifier;
import com.datouniao.AdPublisher.ReceiveNotifier;
import com.datouniao.AdPublisher.SpendNotifier;
import com.dianle.Dianle;
import com.nd.dianjin.DianJinPlatform;

public class MainMenuActivity extends FragmentActivity implements 
		PlayerNameDialog.PlayerNameDialogListener, GetAmountNotifier, SpendNotifier,Runnable{ 

	private Context context;
	private static Logger logger = new Logger(MainMenuActivity.class); 
	private ProgressDialog pd;
	/**
	 * Set by run() from the fetched value, with 0 mapped to 65. Above 1 it turns on the points
	 * check in the start button, and it picks the offer wall in onKeyDown.
	 */
	private int isSwith;
	private SharedPreferences settings;
	private AppConnect appConnectInstance;
	private SharedPreferences sp;
	private boolean isAct ;
	private float coin ;
	/**
	 * Points needed for activation. It starts at 65 and only run() raises it: a fetched 80 makes
	 * it 80, while a fetched 40 leaves it at 65.
	 */
	private int NEED_COIN = 65;
	
	private String displayText = "获取成功";
	private String useMsg = "";
	final Handler mHandler = new Handler();
	/**
	 * Posted through mHandler, which belongs to the main thread that created the activity, so the
	 * toast is built on that thread whatever thread the receive callback runs on.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			Toast.makeText(getApplicationContext(), displayText, Toast.LENGTH_LONG).show();
			Log.e("demo behind","---"+coin+"-----------------");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log("\n--------------------------------------------------------------------------------------------------\n");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		context = this;
		
		Dianle.initDianleContext(this,"YOUR_DIANLE_APP_KEY");
		DianJinPlatform.initialize(this, 0, "YOUR_DIANJIN_APP_KEY");
		AppConfig config = new AppConfig();
		// GetAmountResponse writes these cached activation and points keys, and the start button
		// reads them again.
		sp = getSharedPreferences("data", Context.MODE_PRIVATE);
		isAct = sp.getBoolean("isAct", false);
		coin = sp.getFloat("coin", 0);
		config.setCtx(this);
		config.setReceiveNotifier(new ReceiveNotifier() {
			@Override
			public void GetReceiveResponse(String _currencyName,
					float receiveAmount, float totalAmount,
					String serverOrderID) {
				coin = totalAmount;
				useMsg = "";
				displayText = "获取" + Float.toString(receiveAmount) + "个积分,目前总积分："
						+ Float.toString(totalAmount);
				Log.e("demo test","获得积分通知");
				mHandler.post(mUpdateResults);
			}
		});
		config.setClientUserID("test clientUserID");
		appConnectInstance = AppConnect.getInstance(config);
		// Asks for the balance only while not activated; once isAct is stored as true, this query
		// is skipped on later launches.
		if(!isAct){
			appConnectInstance.GetAmount(this);
		}
		settings = getSharedPreferences(Util.SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
		// This dialog cannot be cancelled and stays up until run() sends message 0 to handler (or
		// onDestroy dismisses it).
		pd = ProgressDialog.show(this, "请稍后...", "正在加载应用程序...", true, false);
		Thread t1 = new Thread(this);
		t1.start();
		GameProperties.init(getResources());
		setupButtons();
	}
	
	private void setupButtons() {
		final Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "xirod.ttf");
		
		// Main view components
		TextView playerNameField = (TextView) findViewById(R.id.playerNameField);
		final Button startGameButton = (Button) findViewById(R.id.startButton);
		final Button playernameButton = (Button) findViewById(R.id.playernameButton);
		Button highscoreButton = (Button) findViewById(R.id.highscoreButton);
		
		playerNameField.setTypeface(typeFace);
		startGameButton.setTypeface(typeFace);
		playernameButton.setTypeface(typeFace);
		highscoreButton.setTypeface(typeFace);
		
		updatePlayerNameField(settings.getString(Util.SETTING_PLAYER_NAME, GameProperties.get("playerDefaultName")));
		
		//Button Handlers
		startGameButton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			logger.info("----------------------------------1111");
			// The points check applies only when the fetched value is above 1; otherwise the game
			// starts directly.
			if(isSwith >1){
				logger.info("----------------------------------11122");
				// Reloaded on each click because GetAmountResponse writes only the preferences,
				// not these fields.
				isAct = sp.getBoolean("isAct", false);
				coin = sp.getFloat("coin", 0);
				if(!isAct){
					
					logger.info("----------------------------------333");
					// Requests a fresh balance so that a later click sees points earned since. The
					// dialog below still shows the coin value read just above.
					appConnectInstance.GetAmount(MainMenuActivity.this);
					AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
					builder.setTitle("温馨提示");
					builder.setMessage("     您当前积分为"+coin+"个积分,免费下载安装精品软件获取"+NEED_COIN+"积分或更多便可以永久激活软件，为确保积分到账，安装应用后请重启程序！");
					builder.setPositiveButton("免费获取积分",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									 appConnectInstance.ShowAdsOffers();
								}
						    });
					builder.create().show();
						
				}else{
					logger.info("----------------------------------444");
					Intent startGameIntent = new Intent(context, MainActivity.class);
					startActivity(startGameIntent);
				}
			}else{
				logger.info("----------------------------------555");
				Intent startGameIntent = new Intent(context, MainActivity.class);
				startActivity(startGameIntent);
			}
		   }
		});
		
		playernameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String initialPlayerName = settings.getString(Util.SETTING_PLAYER_NAME, GameProperties.get("playerDefaultName"));
				showPlayerNameDialog(initialPlayerName, typeFace);
			}
		});
		
		highscoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends to Highscore screen
				Intent highscoreIntent = new Intent(context, HighscoreActivity.class);
				startActivity(highscoreIntent);
			}
		});
	}
	
	private void showPlayerNameDialog(String initialPlayerName, Typeface type) {
	    FragmentManager fm = getSupportFragmentManager();
	    PlayerNameDialog editNameDialog = new PlayerNameDialog(initialPlayerName, type);
	    editNameDialog.show(fm, "fragment_edit_name");
	}
	
	/**
	 * Called by PlayerNameDialog. The name is committed before the label is refreshed, so
	 * reopening the dialog starts from the new name.
	 */
	@Override
	public void onFinishPlayerNameDialog(String playerName) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Util.SETTING_PLAYER_NAME, playerName);
		editor.commit();
		
		updatePlayerNameField(playerName);
	}
	
    @Override
    protected void onDestroy() {
        // Also dismissed here, which covers leaving before run() has sent its message.
        pd.dismiss();
        super.onDestroy();
    }
	
	private void updatePlayerNameField(String playerName) {
		TextView playerNameField = (TextView) findViewById(R.id.playerNameField);
		playerNameField.setText(getString(R.string.hello) + ", " + playerName);
	}

	/**
	 * Runs on t1, started in onCreate. It fetches the value from the URL resource after turning
	 * "&amp;" into "&", maps 0 to 65, raises NEED_COIN if the value is larger, and then signals
	 * handler.
	 */
	@Override
	public void run() {
		isSwith = HttpUtil.getInt(HttpUtil.getServiceDate(getResources().getString(R.string.swith_url).replaceAll("&amp;", "&")));
		if(isSwith == 0){
			isSwith = 65;
		}
		if(isSwith > NEED_COIN){
			NEED_COIN  = isSwith;
		}
		// 叫handler发消息,消息为0
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can touch pd.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 消息0为关闭progressDialog
			if (msg.what == 0) {
				// 如果activity异常关闭(finished),dialog异常,所以在dismiss时需要判断当前activity是否正常运行中(finished)
				if (MainMenuActivity.this != null
						&& !MainMenuActivity.this.isFinishing()) {
					pd.dismiss();
				}
			}
		}
	};

	/**
	 * Spend results are ignored; isAct is already stored before SpendAmount is called.
	 */
	@Override
	public void GetSpendResponse(String arg0, float arg1) {
		
	}

	@Override
	public void GetSpendResponseFailed(String arg0) {
		
	}

	/**
	 * A zero or negative amount changes nothing. An amount below NEED_COIN, e.g. 30 of 65, is only
	 * cached. An amount at or above it, e.g. 70, marks the app activated and spends NEED_COIN
	 * points.
	 */
	@Override
	public void GetAmountResponse(String currencyName, float amount) {
		
		if(amount > 0){
			if(amount < NEED_COIN){
				SharedPreferences.Editor editor = sp.edit();
				editor.putFloat("coin", amount);
				editor.commit();
			}else{
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isAct", true);
				editor.commit();
				appConnectInstance.SpendAmount(NEED_COIN, MainMenuActivity.this);
			}
		}
	}

	@Override
	public void GetAmountResponseFailed(String arg0) {
		
	}
	
	/**
	 * Back opens a confirm dialog instead of leaving at once. Every other key gets the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setIcon(R.drawable.icon);
			builder.setMessage("是否确定退出？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
						}
					});
			builder.setNeutralButton("精品软件",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// A positive value opens one offer wall, otherwise the other. Once
							// run() has finished, a fetched 0 has already become 65.
							if(isSwith > 0){
								Dianle.showOffers();
							}else{
								DianJinPlatform.showOfferWall(MainMenuActivity.this, DianJinPlatform.Oriention.SENSOR, DianJinPlatform.TitleStyle.GREEN);
							}
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
	    } else {
	        result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}
}
