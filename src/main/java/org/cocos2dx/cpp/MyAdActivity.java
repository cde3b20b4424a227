/*
 * Shows ads in a host activity from two sources: AdMob interstitial, banner and rewarded video
 * units, and a full-screen image ad driven by a remote JSON config. The constructor builds a
 * Handler, opens a local SQLite ads table, adds a hidden overlay and starts a background thread
 * that fetches the config. That thread decides which AdMob units to create and which image to
 * show. Background threads and static entry points post message codes to the shared static
 * handler, which does the view and ad-object work on its looper. Most state is static, so the most
 * recently constructed instance's activity and handler serve every static call.
 */
package org.cocos2dx.cpp;

import a.casual.archer.arrowio.R;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdActivity implements RewardedVideoAdListener{

	/**
	 * Lifecycle codes for dealAdmobBanner and dealAdmobVideo; they overlap the MSG_ values
	 * numerically but are passed as plain arguments, never sent to the handler.
	 */
	public static final int ON_RESUME = 1;
	public static final int ON_PAUSE = 2;
	public static final int ON_DESTROY = 3;
	/**
	 * Message codes dispatched by the switch in initHandler; each value must stay unique among the
	 * MSG_ codes or two cases would collide.
	 */
	public static final int MSG_ADMOB_LOAD_INS = 0;
	public static final int MSG_ADMOB_SHOW_INS = 1;
	public static final int MSG_ADMOB_LOAD_BANNER = 2;
	public static final int MSG_ADMOB_LOAD_VIDEO = 3;
	public static final int MSG_ADMOB_SHOW_VIDEO = 4;
	public static final int MSG_MYADS_LOAD_IMAGE = 5;
	public static final int MSG_MYADS_REMOVE_ADS = 6;
	public static final int MSG_JUMP_GOOGLE = 7;
	public static final int MSG_INIT_ADS_INS = 8;
	public static final int MSG_INIT_ADS_BANNER = 9;
	public static final int MSG_INIT_ADS_VIDEO = 10;

	/**
	 * Static so that static entry points and the handler can reach the host; each constructor call
	 * overwrites it.
	 */
	public static Activity activity;
	public static InterstitialAd mInterstitialAd = null;
	public static AdView mBannerAd = null;
	public static RewardedVideoAd mRewardedVideoAd = null;
	private MyDatabaseHelper dbHelper;
	private SQLiteDatabase adsDb;
	public static String admobVideoKey = "";
	/**
	 * Created by initHandler during construction; sendHandlerMsg silently drops messages while
	 * this is null.
	 */
	public static Handler handler = null;
	/**
	 * Set to null once the overlay is detached, after which setImageBitmap and removeAdsLayout
	 * return early.
	 */
	public static FrameLayout adsLayout = null;
	public static ImageView adsImg = null;
	public static int isShowAdmobAds = 0; //是否显示AdMob广告(0不显示，1显示)
	/**
	 * Like the other format flags, only the value 1 enables the format; any other value leaves it
	 * off.
	 */
	public static int isShowAdmobAds_Banner = 0;
	public static int isShowAdmobAds_Video = 0;
	/**
	 * Chooses how launchAppDetail reads its string: 0 treats it as a package name, any other value
	 * as a full URI.
	 */
	public static int isWaiLian = 0;
	public static int isShowAdmobAds_Ins = 0; //AdMob插屏广告

	/**
	 * Config address from the constructor; static, so a second instance replaces it for both.
	 */
	private static String urlPath = "";
	/**
	 * Target opened when the image ad is tapped; loadJsonData replaces it with the chosen entry's
	 * url field.
	 */
	private static String appPkg = "com.fy.game.casual.rpg";
	/**
	 * Overwritten with the config's downUrl value each time the config loads.
	 */
	public static String selfUrl = "com.fy.game.casual.rpg";

	/**
	 * Order matters: the handler must exist before loadJsonData's thread posts to it, and adsDb
	 * and the overlay must exist before that thread queries the table or shows an image.
	 */
	public MyAdActivity(Activity activity,String urlPath) {
		this.urlPath =urlPath;
		this.activity  = activity;
		initHandler();
		dbHelper = new MyDatabaseHelper(activity, "ads.db", null, 1);
		adsDb = dbHelper.getWritableDatabase();
		initMySelfAds();
		loadJsonData();
	}

	/**
	 * Builds the overlay: the image fills it and opens appPkg on tap, and a close button sits at
	 * top-left. It is attached as GONE and becomes visible only in setImageBitmap, so an image
	 * that never loads leaves it invisible.
	 */
	public void initMySelfAds() {
		adsLayout = new FrameLayout(activity);
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adsImg = new ImageView(activity);

		adsImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads appPkg at tap time, so it follows whatever loadJsonData picked most
				// recently.
				launchAppDetail(activity.getApplicationContext(),appPkg);
			}
		});

		adsLayout.addView(adsImg,imgParams);

		Button closeBtn = new Button(activity);
		closeBtn.setBackgroundResource(R.drawable.adsclose);
		closeBtn.setText("Close");
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeAdsLayout();
			}
		});

		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.TOP | Gravity.LEFT;
		adsLayout.addView(closeBtn,closeParams);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		activity.addContentView(adsLayout, params);
		adsLayout.setVisibility(View.GONE);
	}

	/**
	 * Called from loadJsonData's background thread. Flags are stored first so the request methods
	 * see them, the SDK is initialized here, and creation of each unit is posted to the handler
	 * because it builds views and ad objects. A unit is created only when its flag is exactly 1.
	 */
	public void initAdmob(String admobAppId,String admobInsKey,String admobBannerKey,String admobVideoKey,
			int isShowAdmobAds_Ins,int isShowAdmobAds_Banner,int isShowAdmobAds_Video) {
		this.isShowAdmobAds_Ins = isShowAdmobAds_Ins;
		this.isShowAdmobAds_Banner = isShowAdmobAds_Banner;
		this.isShowAdmobAds_Video = isShowAdmobAds_Video;
		MobileAds.initialize(activity, admobAppId);
		if(isShowAdmobAds_Ins == 1){
			sendHandlerMsg(MSG_INIT_ADS_INS, admobInsKey);
		}
		if(isShowAdmobAds_Banner == 1){
			sendHandlerMsg(MSG_INIT_ADS_BANNER, admobBannerKey);
		}
		if(isShowAdmobAds_Video == 1){
			sendHandlerMsg(MSG_INIT_ADS_VIDEO, admobVideoKey);
		}
	}

	/**
	 * Runs on the handler thread. requestInstlStatic only posts a load message, so the listener
	 * set below is already in place when the load actually runs. Reloading on each close keeps an
	 * ad ready for the next show call.
	 */
	public void initAdmobIns(String admobInsKey) {
		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(admobInsKey);
		requestInstlStatic();
		if (mInterstitialAd != null) {
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdClosed() {
					requestInstlStatic();
				}
			});// end of mInterstitialAd.setAdListener
		}
	}

	/**
	 * Adds a fixed-size banner anchored bottom-right over the content view, then posts a load
	 * request; the listener reacts to no events.
	 */
	public void initAdmobBanner(String admobBannerKey) {
		mBannerAd = new AdView(activity);
		mBannerAd.setAdSize(AdSize.BANNER);
		mBannerAd.setAdUnitId(admobBannerKey);
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bannerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		activity.addContentView(mBannerAd, bannerParams);
		mBannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
			}
		});
		showBannerStatic();
	}

	/**
	 * Keeps the key in the static field because every MSG_ADMOB_LOAD_VIDEO reads it; registering
	 * this object routes close and reward callbacks to the methods at the end of this class.
	 */
	public void initAdmobVideo(String admobVideoKey) {
		this.admobVideoKey = admobVideoKey;
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		requestVideoStatic();
	}

	/**
	 * Callable from any thread because sendMessage only queues the message for the handler's
	 * looper.
	 */
	public static void sendHandlerMsg(int what) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

	public static void sendHandlerMsg(int what, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Static request and show methods post messages instead of calling the SDK, so callers on
	 * other threads never touch ad objects; each is a no-op unless its format flag is 1.
	 */
	public static void requestInstlStatic() {
		if(isShowAdmobAds_Ins == 1){
			sendHandlerMsg(MSG_ADMOB_LOAD_INS);
		}
	}

	public static void showInstlStatic() {
		if(isShowAdmobAds_Ins == 1){
			sendHandlerMsg(MSG_ADMOB_SHOW_INS);
		}
	}

	public static void showBannerStatic() {
		if(isShowAdmobAds_Banner == 1){
			sendHandlerMsg(MSG_ADMOB_LOAD_BANNER);
		}
	}

	public static void showNativeStatic() {

	}

	public static void requestVideoStatic() {
		if(isShowAdmobAds_Video == 1){
			sendHandlerMsg(MSG_ADMOB_LOAD_VIDEO);
		}
	}

	public static void showVideoStatic() {
		if(isShowAdmobAds_Video == 1){
			sendHandlerMsg(MSG_ADMOB_SHOW_VIDEO);
		}
	}

	/**
	 * Detaches the overlay for good; nulling the field means later images have nowhere to show.
	 * The close button and the five-second timer both call this, and whichever runs second finds
	 * null and returns.
	 */
	public static void removeAdsLayout(){
		if(adsLayout != null){
			((ViewGroup)adsLayout.getParent()).removeView(adsLayout);
			adsLayout = null;
		}
	}

	/**
	 * Runs on the handler thread. Stretches the bitmap to fill the overlay and reveals it, then
	 * starts a one-shot Timer whose task runs on the timer's own thread, so it posts
	 * MSG_MYADS_REMOVE_ADS rather than touching views, and cancels the timer to end that thread.
	 */
	public static void setImageBitmap(Bitmap bitmap){
		if(adsImg != null && adsLayout != null){
			adsImg.setAdjustViewBounds(true);
			adsImg.setScaleType(ScaleType.FIT_XY);
			adsImg.setImageBitmap(bitmap);
			adsLayout.setVisibility(View.VISIBLE);

			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					sendHandlerMsg(MSG_MYADS_REMOVE_ADS);
					t.cancel();
				}
			}, 5000);
		}
	}

	/**
	 * With isWaiLian 0 the string is a package name turned into a market details URI and bound to
	 * the store app package; otherwise it is parsed as-is and offered to any app that views it.
	 * Only the first branch returns early on an empty string, and both swallow any failure to
	 * start the activity. FLAG_ACTIVITY_NEW_TASK is required because callers pass the application
	 * context, not an activity.
	 */
	public static void launchAppDetail(Context context, String appPkg) {
		if (isWaiLian == 0) {
			try {
				if (TextUtils.isEmpty(appPkg))
					return;
				Uri uri = Uri.parse("market://details?id=" + appPkg);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage("com.android.vending");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
			}
		} else {
			try {
				Uri content_url = Uri.parse(appPkg);
				Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Entry point for other threads; the handler later calls the two-argument form with the
	 * application context.
	 */
	public static void launchAppDetail(String appPkg){
		sendHandlerMsg(MSG_JUMP_GOOGLE, appPkg);
	}

	/**
	 * Fetches the config on a new thread with 5-second connect and read timeouts; any status other
	 * than 200 ends silently. Missing keys read as 0 or empty through optInt and optString, so an
	 * absent isShowAdmobAds disables AdMob and an absent isShowAds skips the image ad.
	 */
	public void loadJsonData(){
		Thread thread = new Thread() {
			public void run() {
				try {
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(5 * 1000);
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String line;
						String data = "";
						try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
							while ((line = in.readLine()) != null) {
								data += line;
							}
						}
						try {
							JSONObject jsonObject = new JSONObject(data);
							int isShowAds = jsonObject.optInt("isShowAds");
							String imgPath = jsonObject.optString("imgPath");
							isShowAdmobAds = jsonObject.optInt("isShowAdmobAds");
							int isTestAdmob = jsonObject.optInt("isTestAdmob");
							int isShowAdmobAds_Ins = jsonObject.optInt("isShowAdmobAds_Ins");
							int isShowAdmobAds_Banner = jsonObject.optInt("isShowAdmobAds_Banner");
							int isShowAdmobAds_Video = jsonObject.optInt("isShowAdmobAds_Video");
							isWaiLian = jsonObject.optInt("isWaiLian");
							selfUrl = jsonObject.optString("downUrl");
							String admobAppId,admobInsKey,admobBannerKey,admobVideoKey;
							// isTestAdmob 1 swaps in the four test_ prefixed ids; any other value
							// uses the plain keys.
							if(isTestAdmob == 1){
								admobAppId = jsonObject.optString("test_admobAppId");
								admobInsKey = jsonObject.optString("test_admobInsKey");
								admobBannerKey = jsonObject.optString("test_admobBannerKey");
								admobVideoKey = jsonObject.optString("test_admobVideoKey");
							}else{
								admobAppId = jsonObject.optString("admobAppId");
								admobInsKey = jsonObject.optString("admobInsKey");
								admobBannerKey = jsonObject.optString("admobBannerKey");
								admobVideoKey = jsonObject.optString("admobVideoKey");
							}
							// AdMob setup runs before the isShowAds check, so it happens even when
							// the image ad is off.
							if(isShowAdmobAds == 1){
								initAdmob(admobAppId, admobInsKey, admobBannerKey, admobVideoKey,
										isShowAdmobAds_Ins,isShowAdmobAds_Banner,isShowAdmobAds_Video);
							}

							if(isShowAds == 0){
								return;
							}
							Vector<AdsInfo> adsInfos = new Vector<AdsInfo>();
							JSONArray jsonArray = jsonObject.optJSONArray("adsInfo");
							// If adsInfo is absent, optJSONArray returns null and the resulting
							// exception ends the thread through the outer catch.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								if (object != null) {
									int adsId = object.optInt("adsId");
									String name = object.optString("name");
									String imgName = object.optString("imgName");
									int ver = object.optInt("ver");
									String apkUrl = object.optString("url");
									AdsInfo adsInfo = new AdsInfo(adsId, name, imgName, ver, apkUrl);
									adsInfos.add(adsInfo);

									// Syncs each entry into the table by adsId. Config ver 0
									// rewrites the row with ver 0 and its stored fields; a config
									// ver above the stored one stores the new ver and url and
									// re-downloads the image under the stored name; an unknown
									// adsId is inserted without a download. Example: stored ver 2,
									// config ver 3 updates and downloads; config ver 2 changes
									// nothing.
									boolean isHaveAds = false;
									Cursor cursor = adsDb.query("AdsInfo", null, "adsId=?",
										new String[] { adsId + "" }, null, null, null);
									while (cursor.moveToNext()) {
										int q_adsId = cursor.getInt(cursor.getColumnIndex("adsId"));
										String q_name = cursor.getString(cursor.getColumnIndex("name"));
										String q_imgName = cursor.getString(cursor.getColumnIndex("imgName"));
										String q_url = cursor.getString(cursor.getColumnIndex("url"));
										int q_ver = cursor.getInt(cursor.getColumnIndex("ver"));
										isHaveAds = true;
										if (ver == 0) {
											ContentValues value = new ContentValues();
											value.put("adsId", q_adsId);
											value.put("name", q_name);
											value.put("imgName", q_imgName);
											value.put("ver", 0);
											value.put("url", q_url);
											adsDb.update("AdsInfo", value, "adsId=?",
													new String[] { String.valueOf(q_adsId) });
										} else if (q_ver < ver) {
											ContentValues value = new ContentValues();
											value.put("adsId", q_adsId);
											value.put("name", q_name);
											value.put("imgName", q_imgName);
											value.put("ver", ver);
											value.put("url", apkUrl);
											adsDb.update("AdsInfo", value, "adsId=?",
													new String[] { String.valueOf(q_adsId) });
											// addImg overwrites the cached file, so the next
											// loadImg for that name reads the newer image.
											addImg(imgPath,q_imgName);
										}
									}
									cursor.close();
									if (!isHaveAds) {
										ContentValues value = new ContentValues();
										value.put("adsId", adsId);
										value.put("name", name);
										value.put("imgName", imgName);
										value.put("ver", ver);
										value.put("url", apkUrl);
										adsDb.insert("AdsInfo", null, value);
									}
								}
							}
							// Pick a random ad whose version is not 0, giving up after 20 tries
							Random rand = new Random();
							// nextInt throws on zero, so an empty adsInfo array ends the thread
							// through the outer catch. Example: versions 0, 3, 0 give each try a
							// one-in-three chance of landing on index 1.
							int index = rand.nextInt(adsInfos.size());
							int count = 0;
							while (true) {
								if (index < 0 || index >= adsInfos.size()) {
									index = rand.nextInt(adsInfos.size());
								} else {
									if (adsInfos.get(index).getVer() != 0) {
										break;
									} else {
										index = rand.nextInt(adsInfos.size());
									}
								}
								if (++count >= 20) {
									return;
								}
							}
							// Selection uses only the config's versions; the table is not
							// consulted, and the chosen entry's url becomes the tap target.
							appPkg = adsInfos.get(index).getUrl();
							loadImg(imgPath,adsInfos.get(index).getImgName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Canonicalizing both paths rejects names such as ../x or links that resolve outside the cache
	 * directory; appending the separator keeps a sibling like cache2 from matching and excludes
	 * the directory itself. An IOException counts as outside.
	 */
	private boolean isInCacheDir(File file) {
		try {
			String base = activity.getCacheDir().getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Serves the image from the cache file when present, otherwise downloads urlPath/imgName into
	 * the cache first; either way the decoded bitmap goes to the handler. An existing file is
	 * never refreshed here. The urlPath parameter shadows the config field.
	 */
	public void loadImg(final String urlPath,final String imgName){
		final File file = new File(activity.getCacheDir(), imgName);
		if (!isInCacheDir(file)) {
			return;
		}
		if (file.exists()) {
			Thread thread = new Thread() {
				public void run() {
					try {
						// decodeFile returns null for an unreadable image instead of throwing, and
						// that null is still posted.
						Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
						sendHandlerMsg(MSG_MYADS_LOAD_IMAGE, bm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		} else {
			Thread thread = new Thread() {
				public void run() {
					String path = urlPath + "/" + imgName;
					try {
						URL url = new URL(path);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5 * 1000);
						conn.setReadTimeout(5 * 1000);
						conn.connect();
						// The file is opened only after a 200 response, so other statuses leave no
						// cache file behind.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							byte[] b = new byte[1024];
							int len;
							try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
								while ((len = is.read(b)) != -1) {
									fos.write(b, 0, len);
								}
							}
							Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
							sendHandlerMsg(MSG_MYADS_LOAD_IMAGE, bm);
						}
					} catch (Exception e) {
						// Deleting a failed or partial download makes the next run fetch it again
						// instead of treating the fragment as cached.
						file.delete();
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * Same download as loadImg's miss path, but it always overwrites and shows nothing; the sync
	 * loop calls it when an entry's version rises.
	 */
	public void addImg(final String urlPath,final String imgName){
		final File file = new File(activity.getCacheDir(), imgName);
		if (!isInCacheDir(file)) {
			return;
		}
		Thread thread = new Thread() {
			public void run() {
				String path = urlPath + "/" + imgName;
				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(5 * 1000);
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						byte[] b = new byte[1024];
						int len;
						try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
							while ((len = is.read(b)) != -1) {
								fos.write(b, 0, len);
							}
						}
					}
				} catch (Exception e) {
					file.delete();
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Called directly rather than through the handler, so it runs on the caller's thread; does
	 * nothing until the banner exists.
	 */
	public static void dealAdmobBanner(int dealType) {
		if (mBannerAd != null) {
			switch (dealType) {
			case ON_RESUME:
				mBannerAd.resume();
				break;
			case ON_PAUSE:
				mBannerAd.pause();
				break;
			case ON_DESTROY:
				mBannerAd.destroy();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The rewarded video takes the stored activity on each lifecycle call.
	 */
	public static void dealAdmobVideo(int dealType) {
		if (mRewardedVideoAd != null) {
			switch (dealType) {
			case ON_RESUME:
				mRewardedVideoAd.resume(activity);
				break;
			case ON_PAUSE:
				mRewardedVideoAd.pause(activity);
				break;
			case ON_DESTROY:
				mRewardedVideoAd.destroy(activity);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread running the constructor, so the
	 * constructor must run on a thread that has one.
	 */
	public void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ADMOB_LOAD_INS:
					// Skips while a load is in flight or an ad is waiting, so repeated requests
					// don't restart loading.
					if (mInterstitialAd != null
							&& !mInterstitialAd.isLoading()
							&& !mInterstitialAd.isLoaded()) {
						AdRequest adRequest = new AdRequest.Builder().build();
						mInterstitialAd.loadAd(adRequest);
					}
					break;
				case MSG_ADMOB_SHOW_INS:
					if (mInterstitialAd != null) {
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {
							// Showing with nothing loaded only starts a load; the show itself is
							// not retried when it finishes.
							requestInstlStatic();
						}
					}
					break;
				case MSG_ADMOB_LOAD_BANNER:
					if (mBannerAd != null) {
						AdRequest adRequest = new AdRequest.Builder().build();
						mBannerAd.loadAd(adRequest);
					}
					break;
				case MSG_ADMOB_LOAD_VIDEO:
					// Already-loaded videos are kept rather than replaced.
					if (mRewardedVideoAd !=null && !mRewardedVideoAd.isLoaded()) {
						mRewardedVideoAd.loadAd(admobVideoKey,
								new AdRequest.Builder().build());
					}
					break;
				case MSG_ADMOB_SHOW_VIDEO:
					if (mRewardedVideoAd !=null && mRewardedVideoAd.isLoaded()) {
						mRewardedVideoAd.show();
					}
					break;
				case MSG_MYADS_LOAD_IMAGE:
					// May receive a null bitmap from decodeFile, which leaves the overlay visible
					// without an image.
					setImageBitmap((Bitmap)msg.obj);
					break;
				case MSG_MYADS_REMOVE_ADS:
					removeAdsLayout();
					break;
				case MSG_JUMP_GOOGLE:
					launchAppDetail(activity.getApplicationContext(),(String)msg.obj);
					break;
				case MSG_INIT_ADS_INS:
					initAdmobIns((String)msg.obj);
					break;
				case MSG_INIT_ADS_BANNER:
					initAdmobBanner((String)msg.obj);
					break;
				case MSG_INIT_ADS_VIDEO:
					initAdmobVideo((String)msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {

	}

	/**
	 * Preloading after each close gives the next showVideoStatic a video ready.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		requestVideoStatic();
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		// Passes 1 to PayTool when the SDK reports an earned reward.
		PayTool.fuhuoSuccess(1);
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
	}
}
