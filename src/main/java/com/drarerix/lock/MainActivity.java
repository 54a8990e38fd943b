/*
 * Runs a lock screen that shows a cached banner image over an animated GIF and turns unlock, swipe
 * and handler messages into actions. initData picks the banner index from preferences before
 * initViews draws it, and banner lookups then use currentLocalPosition modulo the size of
 * locallist. Unlocking and opening a banner send an ADD_PROFIT local broadcast to the receiver
 * registered in onCreate. Opening a banner either starts an ad page directly or fetches seller,
 * product or app details over HTTP, and the seller and product callbacks post codes back to
 * mHandler. The receiver and the sound pool are released in onDestroy.
 */
package com.drarerix.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.yourtable.AdWebViewActivity;
import com.brivovo.yourtable.AddProfitBroadcast;
import com.brivovo.yourtable.BusinessDetailActivity;
import com.brivovo.yourtable.FirstActivity;
import com.brivovo.yourtable.MyApplication;
import com.brivovo.yourtable.ProductDetailActivity;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.bean.AppInfo;
import com.brivovo.yourtable.bean.BannerPicInfo;
import com.brivovo.yourtable.bean.BusinessInfo;
import com.brivovo.yourtable.bean.FunLockInfo;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.database.BannerPicDB;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.brivovo.yourtable.util.AnimateFirstDisplayListener;
import com.brivovo.yourtable.util.ImageDowloadUtil;
import com.brivovo.yourtable.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	/**
	 * When true, each lifecycle callback logs its name under TAG.
	 */
	private static final boolean DBG = true;
	/* 锁屏View */
	private StarLockView mLockView;
	/* 手势监听类 */
	private GestureDetectorCompat  mDetector;
	//背景声音
	private SoundPool soundPool;
	
	/**
	 * The credit broadcasts and the filter in registerAddProfitBroadCast both use this action, so
	 * they must change together.
	 */
	private static final String ACTION_NAME = "ADD_PROFIT";
	/**
	 * Registered in onCreate and unregistered in onDestroy, which assumes the registration
	 * happened.
	 */
	private AddProfitBroadcast addProfitBroadCast;
	
	/**
	 * Public codes for mHandler, which onCreate passes to the lock view; the handler also takes
	 * the private codes 100, 101, 1000 and 1001.
	 */
	public static final int MSG_LAUNCH_HOME = 0;
	public static final int MSG_OPEN_AD = 1;
	public static final int MSG_NEXT_AD = 2;
	public static final int MSG_LAUNCH_CAMERA = 3;
	private NotificationManager nm; 
	/**
	 * Opens FirstActivity when the profit notification is tapped; it is built in onCreate, so
	 * popNoyifyMsg must not run before that.
	 */
	private PendingIntent pd;
	private Notification nf;
	/**
	 * Assigned in popNoyifyMsg to the same preferences file that todayprofit is written into.
	 */
	private SharedPreferences sp;
	
	private GifView bottomImg;
	/**
	 * Static and public, so all instances share it; each onCreate replaces it and
	 * onDetachedFromWindow unregisters it.
	 */
	public static StatusViewManager mStatusViewManager;
	private TextView clickImgBtn;
	private LinearLayout screenLayout;
	private ImageView suopingImg;
	private Animation anim2;
	private AnimationDrawable anim1;
	DisplayImageOptions options;
	//手势监听
	private int verticalMinDistance = 40;
	/**
	 * The pixel threshold that onFling applies to horizontal travel, and the minimum absolute
	 * horizontal velocity; at 0, only a zero velocity fails the check.
	 */
	private int minVelocity         = 0; 
	private ArrayList<FunLockInfo> gifList = new ArrayList<FunLockInfo>();
	/**
	 * Filled by the getApkInfoById callback and handed to AdWebViewActivity.
	 */
	private AppInfo app = new AppInfo();
	/**
	 * Banners loaded from BannerPicDB in initData; an empty list leads to the default image, picid
	 * 0 and the no-network toast.
	 */
	private ArrayList<BannerPicInfo> locallist = new ArrayList<BannerPicInfo>();
	/**
	 * Collects the parsed rows in getBannerImageView before updateAdDatabase writes them to the
	 * database.
	 */
	private ArrayList<BannerPicInfo> newlist = new ArrayList<BannerPicInfo>();
	/**
	 * Filled by the seller and product HTTP callbacks and read when messages 1000 and 1001 start
	 * the detail screens.
	 */
	private BusinessInfo seller = new BusinessInfo();
	private ProductInfo product = new ProductInfo();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();	
	/**
	 * An index into locallist, always reduced modulo its size: with 5 banners, the value 7 shows
	 * banner 2.
	 */
	private int currentLocalPosition = 0;
	/***
	 * 主页面消息处理
	 * 
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler is created on the main thread, so these cases run there; cases that open
			// another screen finish this one afterward, while MSG_NEXT_AD, 100 and 101 keep it
			// showing.
			switch (msg.what) {
			case MSG_LAUNCH_HOME:
				lannchHome();
				break;
			case MSG_OPEN_AD:
				openAd();
				finish();
				break;
			case MSG_NEXT_AD:
				showNextAd();
				break;
			case MSG_LAUNCH_CAMERA:
				launchCamera();
				finish();
				break;
			case 100:
				// Credits and notifies only when notifications are switched on, so with them off
				// the profit totals stay unchanged.
				if (CacheUtil.opennotify == 1) {
					popNoyifyMsg(0);
				}
				break;
			case 101:
				Toast.makeText(getBaseContext(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			// Posted by getBusinessById once seller holds the parsed fields.
			case 1000:
				Intent it1 = new Intent(MainActivity.this, BusinessDetailActivity.class);
				it1.putExtra("business", seller);
				it1.putExtra("fromflag", 0);
				startActivity(it1);
				finish();
				break;
			// Posted by getProductById after product is filled.
			case 1001:
				Intent it2 = new Intent(MainActivity.this, ProductDetailActivity.class);
				it2.putExtra("product", product);
				it2.putExtra("fromflag", 0);
				startActivity(it2);
				finish();
				break;
			default:
				break;
			}
		}
	};
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DBG) {
			Log.d(TAG, "onCreate()");
		}

		// Must come before setContentView, because Android rejects window feature requests after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// initData must run first, since initViews indexes locallist with the position it reads.
		initData();
		initViews();
		registerAddProfitBroadCast();
	    nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
		Intent it = new Intent(this,FirstActivity.class);
		// The tap action that popNoyifyMsg attaches to its notification.
		pd = PendingIntent.getActivity(this, 0, it, 0);
		mStatusViewManager = new StatusViewManager(this, getApplicationContext());
		mStatusViewManager.connectMediaService();
		// Gives the lock view the handler that dispatches the MSG_ codes.
		mLockView.setMainHandler(mHandler);
	}
     
    private void initData(){
    	// Reads the stored index and saves it plus one, so each creation advances by one banner: a
    	// stored 4 with 3 banners shows banner 1 now and banner 2 next time.
    	currentLocalPosition = MyApplication.yourtable_config.getInt("currentlocalposition", 0);
    	SharedPreferences.Editor edit = MyApplication.yourtable_config.edit();
    	edit.putInt("currentlocalposition", currentLocalPosition + 1);
    	edit.commit();
    	// Replaces the empty list from the field initializer with the rows currently in the
    	// database.
    	locallist = BannerPicDB.getAllPicInfo();
    }
	@SuppressLint("NewApi") private void lannchHome(){
		// When the active id equals 13, either branch credits the unlock at once and skips the GIF
		// animation; otherwise anim2 plays and its end listener sends the same credit.
		if (CacheUtil.funLockState == 0 && CacheUtil.randomId == 13) {
			Intent mIntent = new Intent(ACTION_NAME);
			if (locallist.size() == 0) {
				mIntent.putExtra("picid", 0);
			}else{
				// With no cached banners, picid 0 is sent; otherwise the banner now on screen is
				// credited.
				mIntent.putExtra("picid",locallist.get(currentLocalPosition%locallist.size()).getPicid());
			}
			// Flag 0 with a fixed price of 0.01 marks an unlock credit. openAd sends flag 1
			// with the banner's own price.
			mIntent.putExtra("addprofitflag", 0);
			mIntent.putExtra("price", 0.01);
			LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
			// Closes the activities that MyApplication tracks, then this one.
			MyApplication.getInstance().finishAllActivity();
			finish();

		}else if(CacheUtil.funLockState == 1 && CacheUtil.funlockid == 13){
			Intent mIntent = new Intent(ACTION_NAME);
			if (locallist.size() == 0) {
				mIntent.putExtra("picid", 0);
			}else{
				mIntent.putExtra("picid",locallist.get(currentLocalPosition%locallist.size()).getPicid());
			}
			mIntent.putExtra("addprofitflag", 0);
			mIntent.putExtra("price", 0.01);
			LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
			MyApplication.getInstance().finishAllActivity();
			finish();

		}else{
			// Shown only here; onAnimationEnd hides it again.
			bottomImg.setVisibility(View.VISIBLE);
			bottomImg.startAnimation(anim2);
		}
	}
	private void showNextAd() {
		// With no banners nothing changes; the index is not wrapped when stored and is reduced
		// modulo the size at each use.
		if (locallist.size() != 0) {
			currentLocalPosition = currentLocalPosition + 1;
			ImageLoader.getInstance().displayImage("file://"+HttpUrlConfig.cacheDir+"/"+locallist.get(currentLocalPosition%locallist.size()).getPicaddress(), suopingImg, options, animateFirstListener);
		}
	}
	/**
	 * Cross-fades to the bitmap over 200 ms; the old drawable moves to the background so it stays
	 * visible beneath the fading layer.
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
	    // use TransitionDrawable to fade in
	    final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
	        new ColorDrawable(android.R.color.transparent),
	        new BitmapDrawable(getResources(), bitmap)
	    });
	    imageView.setBackgroundDrawable(imageView.getDrawable());
	    imageView.setImageDrawable(td);
	    td.startTransition(200);
	}
	private void openAd() {
		int type ;
		int sellerid;
		int productid;
		String title;
		String loadstr;
		int apkid;
		String url;
		// Only a cached banner produces a credit broadcast; with none, type -1 leads to the
		// no-network toast.
		if (locallist.size() > 0) {
			// The banner's price text must parse as a double, or NumberFormatException escapes
			// before anything is sent.
			double price  = Double.parseDouble(locallist.get(currentLocalPosition%locallist.size()).getPrice());
			type = locallist.get(currentLocalPosition%locallist.size()).getBannertype();
			sellerid = locallist.get(currentLocalPosition%locallist.size()).getSellerid();
			productid = locallist.get(currentLocalPosition%locallist.size()).getProductid();
			title=locallist.get(currentLocalPosition%locallist.size()).getPicdesc();
			loadstr = locallist.get(currentLocalPosition%locallist.size()).getAdvertorial();
			apkid = locallist.get(currentLocalPosition%locallist.size()).getApkid();
			url = locallist.get(currentLocalPosition%locallist.size()).getUrl();
			Intent mIntent = new Intent(ACTION_NAME);
			if (locallist.size() == 0) {
				mIntent.putExtra("picid",locallist.get(0).getPicid());
			}else{
				mIntent.putExtra("picid",locallist.get(currentLocalPosition%locallist.size()).getPicid());
			}
			// The broadcast goes out before the switch, so the credit is sent even if a later HTTP
			// lookup fails or opens nothing.
			mIntent.putExtra("addprofitflag", 1);
			mIntent.putExtra("price", price);
			mIntent.putExtra("title", title);
			LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
		}else{
			type = -1;
			sellerid = -1;
			productid = -1;
			title="";
			loadstr = "";
			apkid = -1;
			url = "";
		}
		// Types 1, 2 and 6 fetch data asynchronously and open their screen from a callback; types
		// 3 and 4 start AdWebViewActivity directly, and only 3 finishes here.
		switch (type) {
		case -1:
			Toast.makeText(this, "你没网哒！", Toast.LENGTH_LONG).show();
			break;
		case 1://商户信息
			getBusinessById(sellerid);
			break;
		case 2://产品信息
			getProductById(productid);
			break;
		case 3://图文信息
			Intent it3 = new Intent(this, AdWebViewActivity.class);
			it3.putExtra("loadstr", loadstr);
			it3.putExtra("title", title);
			it3.putExtra("flag", 1);
			it3.putExtra("fromflag", 0);
			startActivity(it3);
			finish();
			break;
		case 4://H5
			Intent it4 = new Intent(this, AdWebViewActivity.class);
			it4.putExtra("flag", 2);
			it4.putExtra("url", url);
			it4.putExtra("fromflag", 0);
			startActivity(it4);
			break;
		case 6:
			getApkInfoById(apkid,loadstr);
			break;
		default:
			// Unknown types only print the value and open nothing.
			System.out.println(type);
			break;
		}
	}

	private void launchCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Uses request code 1; the handler finishes this activity right after starting the camera.
		startActivityForResult(i, 1);
	}

	/**
	 * 屏蔽Back键和音量键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return disableKeycode(keyCode, event);
	}

	/**
	 * Back and both volume keys are consumed by returning true; other keys get the default
	 * handling. In onKeyDown, keyCode and event.getKeyCode() name the same key.
	 */
	private boolean disableKeycode(int keyCode, KeyEvent event) {
		boolean result = true;
		int key = event.getKeyCode();

		switch (key) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(addProfitBroadCast);
		// Frees the loaded sample; the pool cannot play after this.
		soundPool.release();
		if (DBG) {
			Log.d(TAG, "onDestroy()");
		}
	}

	protected void onResume() {
		super.onResume();

		if (DBG) {
			Log.d(TAG, "onResume()");
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (DBG) {
			Log.d(TAG, "onDetachedFromWindow()");
		}

		mStatusViewManager.unregisterComponent();
	}
	
	/**Description: 初始化各个控件
	 */
	public void initViews() {
		mLockView = (StarLockView) (this.findViewById(R.id.FxView));
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);//最多允许同时播放2个声音   
		// The sample loads asynchronously; onAnimationStart plays it by sound ID 1 rather than by
		// the ID that load returns.
		soundPool.load(this, R.raw.souwav, 1);
		 
		bottomImg = (GifView) findViewById(R.id.bottom_img);
		// Chooses the GIF with the same mode flag that lannchHome checks: the random GIF in mode
		// 0, the chosen fun-lock GIF otherwise. An empty name falls back to the bundled sheep GIF.
		if (CacheUtil.funLockState == 0) {
			if (!CacheUtil.randomGif.equals("")) {
				bottomImg.setGifImage(ImageDowloadUtil.getGifFromSD(CacheUtil.randomGif));
			}else{
				bottomImg.setGifImage(R.drawable.sheep);
			}
		}else {
			if (CacheUtil.funlockname.equals("")) {
				bottomImg.setGifImage(R.drawable.sheep);
			}else{
				bottomImg.setGifImage(ImageDowloadUtil.getGifFromSD(CacheUtil.funlockname));
			}
		}
		// Touches reach the detector only through onTouchEvent below.
		mDetector = new GestureDetectorCompat(this, new MyGertureListener());//定义手势监听类和解锁view 
		suopingImg = (ImageView) findViewById(R.id.main_img);
		// Shows the banner at the index from initData, or the bundled default image when none are
		// cached.
		if(locallist.size() != 0){
			ImageLoader.getInstance().displayImage("file://"+HttpUrlConfig.cacheDir+"/"+locallist.get(currentLocalPosition%locallist.size()).getPicaddress(), suopingImg,options, animateFirstListener);
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lock_default, suopingImg,options, animateFirstListener);
		}
		anim2 = AnimationUtils.loadAnimation(this, R.anim.animation2);
		// anim2 carries the normal unlock: its start plays the sound if the setting is on, and its
		// end hides the GIF, credits the unlock with flag 0 and closes the app's activities.
		anim2.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (CacheUtil.openlocksound == 1) {
						soundPool.play(1, 1, 1, 0, 0, 1);//播放声音 ，第1个参数声音ID，第2、3个参数为左、右声道，第4个参数优先级，第5个是否循环播放0不循环，-1循环  ，第6个播放速度(0.5--2.0)
					}
				} 
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					bottomImg.setVisibility(View.INVISIBLE);
					Intent mIntent = new Intent(ACTION_NAME);
					if (locallist.size() == 0) {
						mIntent.putExtra("picid", 0);
					}else{
						mIntent.putExtra("picid",locallist.get(currentLocalPosition%locallist.size()).getPicid());
					}
					mIntent.putExtra("addprofitflag", 0);
					mIntent.putExtra("price", 0.01);
					LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(mIntent);
					MyApplication.getInstance().finishAllActivity();
					finish();
				}
			});
	}
	/**Description: 重写触摸事件
	 */
     public boolean onTouchEvent(MotionEvent event){  
         this.mDetector.onTouchEvent(event);  
         // The detector's result is ignored, so the default activity handling decides the return
         // value.
         return super.onTouchEvent(event);  
     }  
     
    /**Description: 手势监听类
     */
     class MyGertureListener extends GestureDetector.SimpleOnGestureListener {  
     	 @Override  
         public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                 float velocityY) { 
     		 
     		 // A leftward swipe opens the ad: going down at x=300 and up at x=220 gives 80 > 40.
     		 // The mirror case, moving right by more than 40, shows the next banner instead.
     		 if ((e1.getX() - e2.getX()) > verticalMinDistance  
                 	&& Math.abs(velocityX) > minVelocity) { 
     			 openAd();
     			 // Finishes for every banner type, including those whose screen opens later from
     			 // an HTTP callback.
     			 finish();
              }else if((e2.getX() - e1.getX()) > verticalMinDistance  
                 && Math.abs(velocityX) > minVelocity) {  
                 showNextAd();
              }
     		 // Returning false leaves the fling unconsumed.
     		 return false;  
         }
     	 @Override  
     	    public boolean onDown(MotionEvent e) {    
     	        return super.onDown(e); 
     	    }  

     }  
     /**
      * Only flag 0 carries a value and adds 0.01; any other flag adds 0 but still shows the
      * notification.
      */
     private void popNoyifyMsg(int flag){
 		double price = 0;
 		if (flag == 0) {
 			price = 0.01;
 		}
 		// The sum is narrowed to float, the precision it is stored with. Only todayprofit is
 		// written to preferences here.
 		CacheUtil.todayprofit = (float) (CacheUtil.todayprofit + price);
 		CacheUtil.totalprofit = CacheUtil.totalprofit + price;
 		//存储本地交易记录
 		sp = getSharedPreferences("yourtable_config", Activity.MODE_PRIVATE); 
 		SharedPreferences.Editor editor = sp.edit();
 		// commit writes synchronously on the calling thread.
 		editor.putFloat("todayprofit", (float) CacheUtil.todayprofit);
		editor.commit();
 	 	
 		nf = new Notification();
 		nf.icon = R.drawable.centure1;
 		nf.tickerText = "现金收入增加"+price+"元";
 		nf.sound = null;
 		nf.vibrate = null;
 		nf.setLatestEventInfo(this, "右手桌面", "现金收入增加"+price+"元", pd);  
 		// The fixed id 110 makes each profit notification replace the previous one instead of
 		// stacking.
 		nm.notify(110, nf); 
 	}
     
 	/**
 	 * Posts {"sellerid": n} as UTF-8 JSON; the seller screen opens only if the reply parses and
 	 * message 1000 is sent.
 	 */
 	private void getBusinessById(int sellerid){
 		JSONObject jb = new JSONObject();
 		try {
 			jb.put("sellerid", sellerid);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		try {
 			byte[] bytes = jb.toString().getBytes("utf-8");
 			ByteArrayEntity entity = new ByteArrayEntity(bytes);
 			YzyHttpClient.post(this, HttpUrlConfig.querySellerInfo,entity, new AsyncHttpResponseHandler() {
 				@Override
 				public void onSuccess(int statusCode, String content) {
 					super.onSuccess(statusCode, content);
 					System.out.println(content);
 					try {
 						JSONObject sjb = new JSONObject(content).getJSONObject("seller");
 						seller.setSellerid(sjb.getInt("sellerid"));
 						seller.setSellername(sjb.getString("sellername"));
 						seller.setAddress(sjb.getString("address"));
 						seller.setMapadress(sjb.getString("mapaddress"));
 						seller.setSellerdesc(sjb.getString("sellerdesc"));
 						// serviceid is set only when present; getString yields the text null for a
 						// JSON null, which this check catches.
 						if (!sjb.getString("serviceid").equals("null")) {
 							seller.setServiceid(sjb.getInt("serviceid"));
 						}
 						// Missing coordinates become 0, 0; only x is tested, so y is read whenever
 						// x is present.
 						if (!sjb.getString("x").equals("null")) {
 							seller.setX(sjb.getDouble("x"));
 							seller.setY(sjb.getDouble("y"));
 						}else{
 							seller.setX(0);
 							seller.setY(0);
 						}
 						seller.setTel(sjb.getString("tel"));
 						mHandler.sendEmptyMessage(1000);
 					} catch (JSONException e) {
 						e.printStackTrace();
 					}
 				}
 				@Override
 				public void onFailure(int statusCode, Throwable error, String content) {
 					super.onFailure(statusCode, error, content);
 					System.out.println(content);
 				}
 				@Override
 				public void onFinish() {
 					super.onFinish();
 				}
 			});
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}
 	}
 	
 	/**
 	 * Follows the same request pattern as getBusinessById, with {"productid": n}; success fills
 	 * product and posts 1001.
 	 */
 	private void getProductById(int productid){
 		JSONObject jb = new JSONObject();
 		try {
 			jb.put("productid", productid);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		try {
 			byte[] bytes = jb.toString().getBytes("utf-8");
 			ByteArrayEntity entity = new ByteArrayEntity(bytes);
 			YzyHttpClient.post(this, HttpUrlConfig.queryProductInfo,entity, new AsyncHttpResponseHandler() {
 				@Override
 				public void onSuccess(int statusCode, String content) {
 					super.onSuccess(statusCode, content);
 					System.out.println(content);
 					try {
 						JSONObject pjb = new JSONObject(content).getJSONObject("product");
 						product.setProductid(pjb.getInt("productid"));
 						product.setName(pjb.getString("productname"));
 						product.setPrice(pjb.getString("price"));
 						product.setAmount(pjb.getInt("amount"));
 						product.setProductdetail(pjb.getString("productdesc"));
 						product.setBigimgaddr(pjb.getString("picaddressforbig"));
 						product.setSmallimgaddr(pjb.getString("picaddressforsmall"));
 						product.setProducttype(pjb.getInt("typeid"));
 						product.setSoldamount(pjb.getInt("soldamount"));
 						mHandler.sendEmptyMessage(1001);
 					} catch (JSONException e) {
 						e.printStackTrace();
 					}
 				}
 				@Override
 				public void onFailure(int statusCode, Throwable error, String content) {
 					super.onFailure(statusCode, error, content);
 				}
 				@Override
 				public void onFinish() {
 					super.onFinish();
 				}
 			});
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}
 	}
     

 	/**
 	 * Requests page 1, holding at most five banners.
 	 */
 	private void getBannerImageView(){
 		JSONObject jb = new JSONObject();
 		try {
 			jb.put("picflag", 1);
 			jb.put("page", 1);
 			jb.put("pagesize", 5);
 			jb.put("flag", 2);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		try {
 			byte[] bytes = jb.toString().getBytes("utf-8");
 			ByteArrayEntity entity = new ByteArrayEntity(bytes);
 			YzyHttpClient.post(this, HttpUrlConfig.queryBannerPicList,entity, new AsyncHttpResponseHandler() {
 				@Override
 				public void onSuccess(String content) {
 					super.onSuccess(content);
 					try {
 						// Each row becomes a BannerPicInfo appended to newlist; a JSON error in
 						// any row skips updateAdDatabase, leaving the database as it was.
 						JSONArray datajb = new JSONObject(content).getJSONArray("rows");
 						for (int i = 0; i < datajb.length(); i++) {
 							JSONObject pjb = datajb.getJSONObject(i);
 							BannerPicInfo pic = new BannerPicInfo();
 							pic.setPicaddress(pjb.getString("picaddress"));
 							pic.setPicdesc(pjb.getString("picdesc"));
 							pic.setPicid(pjb.getInt("picid"));
 							pic.setFlag(pjb.getInt("flag"));
 							pic.setPicflag(pjb.getInt("picflag"));
 							pic.setPrice(pjb.getString("price"));
 							pic.setUrl(pjb.getString("url"));
 							pic.setAdvertorial(pjb.getString("advertorial"));
 							// A missing or empty sellerid or productid becomes -1, and a missing
 							// bannertype becomes 0, which openAd routes to its default branch.
 							if(pjb.getString("sellerid").equals("null")||pjb.getString("sellerid").isEmpty()){
 								pic.setSellerid(-1);
 							}else{
 								pic.setSellerid(pjb.getInt("sellerid"));
 							}
 							if(pjb.getString("productid").equals("null")||pjb.getString("productid").isEmpty()){
 								pic.setProductid(-1);
 							}else{
 								pic.setProductid(pjb.getInt("productid"));
 							}
 							pic.setBannername(pjb.getString("bannername"));
 							if(pjb.getString("bannertype").equals("null")||pjb.getString("bannertype").isEmpty()){
 								pic.setBannertype(0);
 							}else{
 								pic.setBannertype(pjb.getInt("bannertype"));
 							}
 							newlist.add(pic);
							
 						}
 						updateAdDatabase();
 					} catch (JSONException e) {
 						e.printStackTrace();
 					}
 				}
 				@Override
 				public void onFailure(int statusCode, Throwable error, String content) {
 					super.onFailure(statusCode, error, content);
 					System.out.println(content);
 				}
 				@Override
 				public void onFinish() {
 					super.onFinish();
 				}
 			});
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}
 	}
 	private void updateAdDatabase(){
 		// The table is cleared before the check, so without Wi-Fi or with no new rows it ends
 		// empty and later creations show the default image.
 		BannerPicDB.delAllPic();
 		if (newlist.size() > 0&&NetworkUtils.isWifiConnected(getApplicationContext())) {
 			for (int i = 0; i < newlist.size(); i++) {
 				BannerPicDB.addPic(newlist.get(i));
 			}
 		}
 	}
 	private void registerAddProfitBroadCast(){
 		//实例化过滤器并设置要过滤的广播 
 		IntentFilter myIntentFilter = new IntentFilter(); 
 		// Uses the same action as the credit broadcasts, so this receiver gets each one sent while
 		// it is registered.
 		myIntentFilter.addAction(ACTION_NAME); 
 		//实例化广播 
 		addProfitBroadCast = new AddProfitBroadcast();
 		//注册广播
 		LocalBroadcastManager.getInstance(this).registerReceiver(addProfitBroadCast, myIntentFilter); 
 	}
     
     
     /**
      * loadstr is final so the callback can pass it on to the app page.
      */
     private void getApkInfoById(int apkid,final String loadstr){
  		JSONObject jb = new JSONObject();
 		try {
 			jb.put("appid", apkid);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		try {
 			byte[] bytes = jb.toString().getBytes("utf-8");
 			ByteArrayEntity entity = new ByteArrayEntity(bytes);
 			YzyHttpClient.post(this, HttpUrlConfig.queryAppManagerById,entity, new AsyncHttpResponseHandler() {
 				@Override
 				public void onSuccess(int statusCode, String content) {
 					super.onSuccess(statusCode, content);
 					System.out.println(content);
 					try {
 						JSONObject jb = new JSONObject(content);
 						// Continues only when msg equals this exact success text; any other reply
 						// opens nothing.
 						if(jb.getString("msg").equals("APP信息查询成功")){
 							JSONObject ajb = jb.getJSONObject("appManager");
 							app.setAppid(ajb.getInt("appid"));
 							app.setApkAddress(ajb.getString("apkAddress"));
 							app.setAppcode(ajb.getString("appcode"));
 							app.setApptype(ajb.getInt("apptype"));
 							app.setAppimgaddress(ajb.getString("appimgaddress"));
 							app.setAppname(ajb.getString("appname"));
 							Intent it5 = new Intent(MainActivity.this, AdWebViewActivity.class);
 							it5.putExtra("flag", 3);
 							it5.putExtra("loadstr", loadstr);
							it5.putExtra("app", app);
							it5.putExtra("fromflag", 0);
 							// Unlike the seller and product callbacks, this starts the page
 							// directly instead of posting to mHandler, and it does not finish this
 							// activity.
 							startActivity(it5);
 						}
 					} catch (JSONException e) {
 						e.printStackTrace();
 					}
 				}
 				
 				@Override
 				public void onFailure(int statusCode, Throwable error, String content) {
 					super.onFailure(statusCode, error, content);
 				}
 				
 				@Override
 				public void onFinish() {
 					super.onFinish();
 				}
 			});
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}
 	}
     
}
