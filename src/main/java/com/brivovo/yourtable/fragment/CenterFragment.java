/*
 * Shows the user's today and total profit, a banner carousel, a horizontal list of animated lock
 * screens and a share dialog. Banner entries come from the local database when it has any;
 * otherwise a network request runs, and its callback posts message 1 so the shared Handler builds
 * the carousel on the main thread. Tapping a banner reads the entry from the list the carousel was
 * built from, as recorded in currentlist. It then either opens a web page directly or first
 * fetches seller, product or app details, whose callbacks fill a reused bean and start the next
 * screen. Lock-screen choice and profit figures live in static CacheUtil fields and are mirrored
 * into the yourtable_config preferences.
 */
package com.brivovo.yourtable.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnChangeListener;
import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.yourtable.AdWebViewActivity;
import com.brivovo.yourtable.BusinessDetailActivity;
import com.brivovo.yourtable.MyApplication;
import com.brivovo.yourtable.ProductDetailActivity;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.adapter.FunLockListAdapter;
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
import com.brivovo.yourtable.util.DoubleUtil;
import com.brivovo.yourtable.util.ImageDowloadUtil;
import com.brivovo.yourtable.util.NetworkUtils;
import com.brivovo.yourtable.util.TimeUtil;
import com.brivovo.yourtable.view.HorizontalListView;
import com.brivovo.yourtable.view.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterFragment extends Fragment {

	private TextView todayProfit;
	private TextView totalProfit;
	private ImageView shareBtn;
	private SharedPreferences sp;

	private RadioGroup rg;
	private AbSlidingPlayView mSlidingPlayView = null;// 滑动播放控件
	private ShareDialog dialog;
	private FrontiaSocialShare mSocialShare;
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private RadioButton rb1;
	private RadioButton rb2;
	private HorizontalListView funImgListView;

	private Handler handler;

	/**
	 * Banners fetched from the server; getBannerImageView appends to it and never clears it, and
	 * the carousel reads at most its first four entries.
	 */
	private ArrayList<BannerPicInfo> newlist = new ArrayList<BannerPicInfo>();
	/**
	 * Banners loaded from BannerPicDB in initData; the carousel uses them whenever this list holds
	 * at least one entry.
	 */
	private ArrayList<BannerPicInfo> locallist = new ArrayList<BannerPicInfo>();
	/**
	 * Lock-screen entries shown by funAdapter; getFunLockList appends to this same list before
	 * posting message 5 to refresh the adapter.
	 */
	private ArrayList<FunLockInfo> funlist = new ArrayList<FunLockInfo>();

	private FunLockListAdapter funAdapter;

	private RelativeLayout sucBuyBtn;
	private RelativeLayout profitDetailBtn;

	DisplayImageOptions options = MyApplication.options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LinearLayout countTagLayout;
	private Bitmap bm;
	private PopupWindow popupWindow;
	private LinearLayout shareWechatMoments;
	private LinearLayout shareWechat;
	private LinearLayout shareQQ;
	private LinearLayout shareQzone;
	private LinearLayout shareSina;
	/**
	 * seller, product and app are single reused beans: each detail request overwrites their fields
	 * and then passes the filled bean to the next screen.
	 */
	private BusinessInfo seller = new BusinessInfo();
	private ProductInfo product = new ProductInfo();
	private AppInfo app = new AppInfo();
	/**
	 * Set inside connectNet for each saved picture; for example, picid 12 gives "pic_12.jpg".
	 */
	private String mFileName;
	/**
	 * Records which list the carousel was built from: 0 after initLocalSlidingPlayView, 1 after
	 * initSlidingPlayView. The banner click listener indexes that list by the clicked position.
	 */
	private int currentlist = 0;

	/**
	 * 将最多前五张广告图片保存到本地并写入数据库
	 */
	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {
			// With fewer than five fetched banners every one is saved, so 3 entries save all 3;
			// otherwise only the first five are saved, so 7 entries save indices 0 to 4. Each
			// entry has its own try, so one failed download or insert does not stop the rest.
			if (newlist.size() < 5) {
				for (int i = 0; i < newlist.size(); i++) {
					try {
						String filePath = newlist.get(i).getPicaddress();
						mFileName = "pic_" + newlist.get(i).getPicid() + ".jpg";
						ImageDowloadUtil.saveBmpToSd(filePath, mFileName);
						BannerPicDB.addPic(newlist.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			}
			for (int i = 0; i < 5; i++) {
				try {
					String filePath = newlist.get(i).getPicaddress();
					mFileName = "pic_" + newlist.get(i).getPicid() + ".jpg";
					ImageDowloadUtil.saveBmpToSd(filePath, mFileName);
					BannerPicDB.addPic(newlist.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Configures the social-share object with a client name and IDs per media type and prepares
	 * one share content (title, empty text, bundled image loaded synchronously) that every share
	 * button reuses. Then creates the Handler that turns network callbacks into UI work, and loads
	 * cached banners and lock screens before the view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(getActivity());
		mSocialShare.setClientName(FrontiaAuthorization.MediaType.BAIDU.toString(),
				"百度");
		// 微信朋友圈分享应用ID
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
				HttpUrlConfig.weixinAppKey);
		// 微信分享应用ID
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
				HttpUrlConfig.weixinAppKey);
		// 新浪微博应用ID
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				HttpUrlConfig.sinaAppKey);
		// qq
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
				HttpUrlConfig.qzoneAppKey);

		mImageContent.setTitle("你的锁屏貌美如花，还能帮你赚钱养家");
		mImageContent.setContent("");
		bm = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.share_image);
		mImageContent.setImageData(bm);

		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Message codes posted in this class: 1 banners fetched, 0 request failed (no
				// action), 1000 seller filled, 1001 product filled, 5 lock list filled, 200
				// auto-login succeeded.
				if (msg.what == 1) {
					initSlidingPlayView();
				} else if (msg.what == 0) {

				} else if (msg.what == 1000 && isAdded()) {
					// The isAdded check stops this from running once the fragment is detached,
					// because a reply can arrive after the user has left.
					Intent it = new Intent(getActivity(), BusinessDetailActivity.class);
					it.putExtra("business", seller);
					it.putExtra("fromflag", 1);
					startActivity(it);
				} else if (msg.what == 1001 && isAdded()) {
					Intent it = new Intent(getActivity(), ProductDetailActivity.class);
					it.putExtra("product", product);
					it.putExtra("fromflag", 1);
					startActivity(it);
				} else if (msg.what == 5) {
					funAdapter.notifyDataSetChanged();
				} else if (msg.what == 200) {
					CacheUtil.LOGIN_STATE = true;
					totalProfit.setText(DoubleUtil.getDoubleAfter2(CacheUtil.totalprofit) + "元");
				}
				// Returning false lets the Handler's own handleMessage run as well, which this
				// Handler does not override, so each case above does all the work.
				return false;
			}
		});
		initData();
	}

	private void initData() {
		// Both lists are read before onCreateView runs, so the view can choose between cached
		// banners and a network fetch.
		locallist = BannerPicDB.getBannerPicInfo();
		funlist = BannerPicDB.getFunLockList();
	}

	private void initView() {

	}

	/**
	 * 获取广告栏图片
	 */
	private void getBannerImageView() {
		// Requests the banner list with picflag and flag both 2 and parses each row of "rows" into
		// a BannerPicInfo appended to newlist. It then posts message 1 so initSlidingPlayView runs
		// on the main thread. A JSONException in any row skips message 1, leaving the carousel
		// empty even if earlier rows were appended.
		JSONObject jb = new JSONObject();
		try {
			jb.put("picflag", 2);
			jb.put("flag", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// The JSON body is sent as raw UTF-8 bytes in the request entity rather than as form
			// parameters.
			byte[] bytes = jb.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bytes);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		YzyHttpClient.post(getActivity(), HttpUrlConfig.queryBannerPicList, entity,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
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
								// An appid that arrives as the text "null" or as an empty string
								// maps to -1. Any other value must parse as an int, or the
								// JSONException aborts the rest of the list.
								if (!pjb.getString("appid").equals("null")
										&& !pjb.getString("appid").isEmpty()) {
									pic.setApkid(pjb.getInt("appid"));
								} else {
									pic.setApkid(-1);
								}
								pic.setAdvertorial(pjb.getString("advertorial"));
								pic.setBannername(pjb.getString("bannername"));
								// sellerid, productid and bannertype are set only when they are
								// not the literal "null"; otherwise the bean keeps the value it
								// was created with.
								if (!pjb.getString("sellerid").equals("null"))
									pic.setSellerid(pjb.getInt("sellerid"));
								if (!pjb.getString("productid").equals("null"))
									pic.setProductid(pjb.getInt("productid"));
								if (!pjb.getString("bannertype").equals("null"))
									pic.setBannertype(pjb.getInt("bannertype"));
								newlist.add(pic);
							}
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						super.onFailure(statusCode, error, content);
						System.out.println(content);
						// Message 0 triggers no action in the handler, so a failed fetch leaves
						// the carousel empty.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Inflates the layout, shows the cached profits and restores the lock-mode radio buttons. It
	 * builds the carousel from the local list or starts a fetch, then wires the share button, lock
	 * list, banner clicks and page dots.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_center, null);
		todayProfit = (TextView) view.findViewById(R.id.today_profit);
		totalProfit = (TextView) view.findViewById(R.id.total_profit);
		shareBtn = (ImageView) view.findViewById(R.id.share_btn);
		funImgListView = (HorizontalListView) view.findViewById(R.id.fun_lock_list);
		// An exact zero shows the fixed "0.00元"; any other value goes through
		// DoubleUtil.getDoubleAfter2 with the currency suffix.
		if (CacheUtil.todayprofit == 0) {
			todayProfit.setText("0.00元");
		} else {
			todayProfit.setText(DoubleUtil.getDoubleAfter2(CacheUtil.todayprofit) + "元");
		}
		totalProfit.setText(DoubleUtil.getDoubleAfter2(CacheUtil.totalprofit) + "元");
		// 滑动播放
		mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.ad_play_view);
		countTagLayout = (LinearLayout) view.findViewById(R.id.count_tag);
		mSlidingPlayView.setPageLineImage(null, null);

		rg = (RadioGroup) view.findViewById(R.id.radio_group);
		rb1 = (RadioButton) view.findViewById(R.id.radio_btn_1);
		rb2 = (RadioButton) view.findViewById(R.id.radio_btn_2);
		// The buttons are set before the change listener is attached below, so restoring the saved
		// state neither rewrites preferences nor replaces the adapter.
		if (CacheUtil.funLockState == 0) {
			rb1.setChecked(true);
			rb2.setChecked(false);
		} else {
			rb1.setChecked(false);
			rb2.setChecked(true);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching mode builds a fresh adapter, with -1 for the first button and 1 for
				// the second. It stores the mode in CacheUtil.funLockState and commits it under
				// "fun_lock_state" so it survives restarts.
				if (checkedId == rb1.getId()) {
					funAdapter = new FunLockListAdapter(getActivity(), funlist, -1);
					CacheUtil.funLockState = 0;
					SharedPreferences.Editor editor = MyApplication.yourtable_config
							.edit();
					editor.putInt("fun_lock_state", 0);
					editor.commit();
				} else if (checkedId == rb2.getId()) {
					funAdapter = new FunLockListAdapter(getActivity(), funlist, 1);
					CacheUtil.funLockState = 1;
					SharedPreferences.Editor editor = MyApplication.yourtable_config
							.edit();
					editor.putInt("fun_lock_state", 1);
					editor.commit();
				}
				funImgListView.setAdapter(funAdapter);
			}
		});

		// A non-empty database cache wins; the server is only asked when nothing is cached.
		if (locallist.size() > 0) {
			initLocalSlidingPlayView();
		} else {
			getBannerImageView();
		}
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}

			/**
			 * 分享按钮
			 */
			private void showShareDialog() {
				// A new ShareDialog is built on every tap and its five share rows get fresh
				// listeners. The dialog is kept in the field so the share methods can dismiss it.
				dialog = new ShareDialog(getActivity());
				shareQQ = dialog.getShareQQ();
				shareQzone = dialog.getShareQzone();
				shareSina = dialog.getShareSina();
				shareWechat = dialog.getShareWechat();
				shareWechatMoments = dialog.getShareWechatMoments();
				shareWechatMoments.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						wechatMomentsShare();
					}

				});
				shareWechat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						wechatShare();
					}

				});
				shareQQ.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						qqShare();
					}
				});
				shareQzone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						qzoneShare();
					}
				});
				shareSina.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sinaShare();
					}
				});
				dialog.setCanceledOnTouchOutside(true);// 外部点击取消
				// 设置window属性
				Window dialogWindow = dialog.getWindow();
				WindowManager m = getActivity().getWindowManager();
				Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
				WindowManager.LayoutParams p = dialogWindow
						.getAttributes(); // 获取对话框当前的参数值
				// Sizes are fractions of the current display: on a 1080 by 1920 screen the dialog
				// becomes 864 wide and 1056 high, truncated to int.
				p.height = (int) (d.getHeight() * 0.55); // 高度设置为屏幕的0.55
				p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
				dialogWindow.setAttributes(p);
				dialog.show();
			}
		});

		// In lock mode the adapter receives the saved CacheUtil.funlockid, otherwise -1. This runs
		// after the radio buttons were restored above, so isChecked reflects the saved state.
		if (rb2.isChecked()) {
			funAdapter = new FunLockListAdapter(getActivity(), funlist, CacheUtil.funlockid);
		} else {
			funAdapter = new FunLockListAdapter(getActivity(), funlist, -1);
		}
		funImgListView.setAdapter(funAdapter);
		funImgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Selection applies only while the second mode is chosen; with the first button
				// checked, taps do nothing.
				if (!rb1.isChecked()) {
					View view2;
					// Only child views currently attached to the list are repainted gray; the
					// clicked one is then made green.
					for (int i = 0; i < funImgListView.getChildCount(); i++) {
						view2 = funImgListView.getChildAt(i);
						TextView txt = (TextView) view2.findViewById(R.id.fun_lock_name);
						txt.setTextColor(getActivity().getResources().getColor(
								R.color.radiobutton_text_gray));
					}
					TextView txt = (TextView) view.findViewById(R.id.fun_lock_name);
					txt.setTextColor(getActivity().getResources().getColor(
							R.color.radiobutton_green));
					// The chosen entry's big image becomes the lock name and its image id the lock
					// id, in CacheUtil and in preferences, with the mode forced to 1.
					CacheUtil.funlockname = funlist.get(position).getBigimg();
					CacheUtil.funlockid = funlist.get(position).getImgid();
					CacheUtil.funLockState = 1;

					SharedPreferences.Editor ed = MyApplication.yourtable_config.edit();
					ed.putString("fun_lock_name", funlist.get(position).getBigimg());
					ed.putInt("fun_lock_state", 1);
					ed.putInt("fun_lock_id", funlist.get(position).getImgid());
					ed.commit();
				}
			}
		});
		mSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {

			@Override
			public void onClick(int position) {
				int type = 0;
				int sellerid = 0, productid = 0;
				String descstr = null;
				int apkid = 0;
				String url = null;
				String loadstr = null;
				int picid = 0;
				// position indexes the list named by currentlist; since at most four slides are
				// ever added, it stays within that list's first four entries.
				if (currentlist == 0) {
					type = locallist.get(position).getBannertype();
					sellerid = locallist.get(position).getSellerid();
					productid = locallist.get(position).getProductid();
					descstr = locallist.get(position).getPicdesc();
					loadstr = locallist.get(position).getAdvertorial();
					apkid = locallist.get(position).getApkid();
					url = locallist.get(position).getUrl();
					picid = locallist.get(position).getPicid();
				} else {
					type = newlist.get(position).getBannertype();
					sellerid = newlist.get(position).getSellerid();
					productid = newlist.get(position).getProductid();
					descstr = newlist.get(position).getPicdesc();
					loadstr = newlist.get(position).getAdvertorial();
					apkid = newlist.get(position).getApkid();
					url = newlist.get(position).getUrl();
					picid = newlist.get(position).getPicid();
				}
				// Without a connection, type is forced to -1 so only the toast shows, whatever the
				// banner's real type.
				if (!NetworkUtils.isNetConnected(getActivity())) {
					type = -1;
				}
				// Types 1 and 2 fetch seller or product details and open the detail screen from
				// the callback. Type 3 opens the web screen with the advertorial text (flag 1), 4
				// with the URL (flag 2), and 6 fetches app info first and opens it with flag 3.
				// Any other value is only printed.
				switch (type) {
					case -1:
						Toast.makeText(getActivity(), "你没网哒！", Toast.LENGTH_LONG).show();
						break;
					case 1:
						getBusinessById(sellerid);
						break;
					case 2:
						getProductById(productid);
						break;
					case 3:
						Intent it3 = new Intent(getActivity(), AdWebViewActivity.class);
						it3.putExtra("flag", 1);
						it3.putExtra("loadstr", loadstr);
						it3.putExtra("picid", picid);
						it3.putExtra("fromflag", 1);
						it3.putExtra("title", descstr);
						startActivity(it3);
						break;
					case 4:
						Intent it4 = new Intent(getActivity(), AdWebViewActivity.class);
						it4.putExtra("flag", 2);
						it4.putExtra("url", url);
						it4.putExtra("fromflag", 1);
						startActivity(it4);
						break;
					case 6:
						getApkInfoById(apkid, loadstr);
						break;
					default:
						System.out.println(type);
						break;
				}
			}
		});

		mSlidingPlayView.setOnPageChangeListener(new AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				// Relies on the dots in countTagLayout matching the slides one to one, so that a
				// dot exists at the page position.
				setAllRectGray();
				countTagLayout.getChildAt(position).setBackgroundResource(R.color.white);
			}
		});
		return view;
	}

	/**
	 * 获取趣味锁屏列表
	 */
	private void getFunLockList() {
		// Posts an empty JSON object, appends each row of "rows" as a FunLockInfo to funlist, and
		// posts message 5 so the adapter refreshes on the main thread.
		JSONObject jb = new JSONObject();
		ByteArrayEntity entity = null;
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bytes);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		YzyHttpClient.post(getActivity(), HttpUrlConfig.queryAnimationList, entity,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONArray datajb = new JSONObject(content).getJSONArray("rows");
							for (int i = 0; i < datajb.length(); i++) {
								JSONObject ajb = datajb.getJSONObject(i);
								FunLockInfo info = new FunLockInfo();
								// Field mapping: animationid to imgid, gifaddress to bigimg,
								// picaddress to imgaddr, plus description, name and audio address.
								info.setImgid(ajb.getInt("animationid"));
								info.setBigimg(ajb.getString("gifaddress"));
								info.setImgaddr(ajb.getString("picaddress"));
								info.setDesc(ajb.getString("animationdesc"));
								info.setName(ajb.getString("animationname"));
								info.setSoundaddr(ajb.getString("audioaddress"));
								funlist.add(info);
							}
							handler.sendEmptyMessage(5);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 设置所有圆点按钮为灰色
	 */
	private void setAllRectGray() {
		// Resets every dot to gray so the page-change listener can then light only the current
		// one.
		for (int i = 0; i < countTagLayout.getChildCount(); i++) {
			countTagLayout.getChildAt(i).setBackgroundResource(R.color.gray);
		}
	}

	/**
	 * 初始化滑动面板
	 */
	private void initSlidingPlayView() {
		// Adds one slide and one 20 by 20 gray dot per fetched banner, capped at four: 7 banners
		// give slides 0 to 3, while 3 banners give 3. Images load from HttpUrlConfig.photoDir plus
		// the stored address.
		if (newlist.size() > 4) {
			for (int i = 0; i < 4; i++) {
				View mPlayView = LayoutInflater.from(getActivity()).inflate(
						R.layout.play_view_item, null);

				ImageView mPlayImage = (ImageView) mPlayView
						.findViewById(R.id.mPlayImage);
				TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
				mPlayText.setText(newlist.get(i).getBannername());

				ImageLoader.getInstance().displayImage(
						HttpUrlConfig.photoDir + newlist.get(i).getPicaddress(),
						mPlayImage, options, animateFirstListener);
				mSlidingPlayView.addView(mPlayView);
				TextView text = new TextView(getActivity());
				text.setWidth(20);
				text.setHeight(20);
				text.setBackgroundResource(R.color.gray);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A 10 px left margin separates the dots; the first dot gets it too.
				lp.setMargins(10, 0, 0, 0);
				text.setLayoutParams(lp);
				countTagLayout.addView(text);
			}
		} else {
			for (int i = 0; i < newlist.size(); i++) {
				View mPlayView = LayoutInflater.from(getActivity()).inflate(
						R.layout.play_view_item, null);

				ImageView mPlayImage = (ImageView) mPlayView
						.findViewById(R.id.mPlayImage);
				TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
				mPlayText.setText(newlist.get(i).getBannername());

				ImageLoader.getInstance().displayImage(
						HttpUrlConfig.photoDir + newlist.get(i).getPicaddress(),
						mPlayImage, options, animateFirstListener);
				mSlidingPlayView.addView(mPlayView);
				TextView text = new TextView(getActivity());
				text.setWidth(20);
				text.setHeight(20);
				text.setBackgroundResource(R.color.gray);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);
				text.setLayoutParams(lp);
				countTagLayout.addView(text);
			}
		}
		// From here on, banner clicks read newlist.
		currentlist = 1;
		// no banner came back: there is no dot to light
		if (newlist.size() > 0) {
			countTagLayout.getChildAt(0).setBackgroundResource(R.color.white);
		}
		mSlidingPlayView.startPlay();
	}

	/**
	 * Each time the fragment is shown, total profit is refreshed from the cache if logged in,
	 * otherwise an auto-login starts. Today's profit is either read from preferences or reset when
	 * TimeUtil.isToday reports false.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			System.out.println("隐藏了");
		} else {
			System.out.println("显示了");

			if (CacheUtil.LOGIN_STATE) {
				totalProfit.setText(DoubleUtil.getDoubleAfter2(CacheUtil.totalprofit)
						+ "元");
			} else {
				autoLogin();
			}

			if (TimeUtil.isToday()) {
				// The stored value is a string: "12.5" parses to 12.5 and is shown through
				// getDoubleAfter2, and a missing key falls back to "0".
				double savedTodayProfit = Double.parseDouble(MyApplication.yourtable_config.getString(
						"todayprofit", "0"));
				todayProfit.setText(DoubleUtil.getDoubleAfter2(savedTodayProfit)
						+ "元");
			} else {
				// On a new day the stored date and "todayprofit" are reset in preferences and in
				// CacheUtil together, keeping both copies in step.
				SharedPreferences.Editor editor = MyApplication.yourtable_config
						.edit();
				editor.putString("currentday", TimeUtil.getNowDate());
				editor.putString("todayprofit","0.0");
				editor.commit();
				todayProfit.setText("0.00元");
				CacheUtil.todayprofit=0.00;
				CacheUtil.currentday=TimeUtil.getNowDate();
			}
		}
	}

	/**
	 * 初始化滑动面板
	 */
	private void initLocalSlidingPlayView() {
		if (locallist.size() > 4) {
			for (int i = 0; i < 4; i++) {
				View mPlayView = LayoutInflater.from(getActivity()).inflate(
						R.layout.play_view_item, null);

				ImageView mPlayImage = (ImageView) mPlayView
						.findViewById(R.id.mPlayImage);
				TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
				mPlayText.setText(locallist.get(i).getBannername());

				ImageLoader.getInstance().displayImage(
						"file://" + HttpUrlConfig.cacheDir + "/"
								+ locallist.get(i).getPicaddress(), mPlayImage, options,
						animateFirstListener);
				mSlidingPlayView.addView(mPlayView);
				TextView text = new TextView(getActivity());
				text.setWidth(20);
				text.setHeight(20);
				text.setBackgroundResource(R.color.gray);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);
				text.setLayoutParams(lp);
				countTagLayout.addView(text);
			}
		} else {
			for (int i = 0; i < locallist.size(); i++) {
				View mPlayView = LayoutInflater.from(getActivity()).inflate(
						R.layout.play_view_item, null);

				ImageView mPlayImage = (ImageView) mPlayView
						.findViewById(R.id.mPlayImage);
				TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
				mPlayText.setText(locallist.get(i).getBannername());

				ImageLoader.getInstance().displayImage(
						"file://" + HttpUrlConfig.cacheDir + "/"
								+ locallist.get(i).getPicaddress(), mPlayImage, options,
						animateFirstListener);
				mSlidingPlayView.addView(mPlayView);
				TextView text = new TextView(getActivity());
				text.setWidth(20);
				text.setHeight(20);
				text.setBackgroundResource(R.color.gray);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);
				text.setLayoutParams(lp);
				countTagLayout.addView(text);
			}
		}
		// Banner clicks now index locallist. Lighting dot 0 relies on the caller having checked
		// that locallist is not empty.
		currentlist = 0;
		countTagLayout.getChildAt(0).setBackgroundResource(R.color.white);
		mSlidingPlayView.startPlay();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("-----onresume---");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("----onpause----");
	}

	/**
	 * Callback for every share target; shows a toast for success, failure or cancel.
	 */
	public class ShareListener implements FrontiaSocialShareListener {
		@Override
		public void onSuccess() {
			Toast.makeText(getActivity(), "恭喜你分享成功！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Toast.makeText(getActivity(), "分享失败，请重新分享！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getActivity(), "分享取消！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Every share method closes the dialog first, sets the link on the shared content, and shares
	 * it through the matching media type with a fresh ShareListener.
	 */
	private void wechatMomentsShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_TIMELINE
						.toString(), new ShareListener(), true);
	}

	private void sinaShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.SINAWEIBO
				.toString(), new ShareListener(), true);
	}

	private void qqShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		// Request type 1 is set for both QQ targets; the flag type is 0 here and 1 in qzoneShare.
		// Because mImageContent is shared, these values stay on it for later shares to other
		// targets.
		mImageContent.setQQRequestType(1);
		mImageContent.setQQFlagType(0);
		mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QQFRIEND
				.toString(), new ShareListener(), true);
	}

	private void wechatShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_FRIEND
						.toString(), new ShareListener(),

				true);
	}

	private void qzoneShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		mImageContent.setQQRequestType(1);
		mImageContent.setQQFlagType(1);
		mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QZONE
				.toString(), new ShareListener(), true);
	}

	/**
	 * Posts the seller id, fills the shared seller bean from the "seller" object, and posts 1000
	 * so the handler opens the detail screen. A parse error leaves the bean partly updated and
	 * nothing opens.
	 */
	private void getBusinessById(int sellerid) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("sellerid", sellerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.querySellerInfo, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							System.out.println(content);
							try {
								JSONObject sjb = new JSONObject(content)
										.getJSONObject("seller");
								seller.setSellerid(sjb.getInt("sellerid"));
								seller.setSellername(sjb.getString("sellername"));
								seller.setAddress(sjb.getString("address"));
								seller.setMapadress(sjb.getString("mapaddress"));
								seller.setSellerdesc(sjb.getString("sellerdesc"));
								if (!sjb.getString("serviceid").equals("null"))
									seller.setServiceid(sjb.getInt("serviceid"));
								// Only x is checked for "null"; when it is, both coordinates
								// become 0, otherwise both are read as doubles.
								if (!sjb.getString("x").equals("null")) {
									seller.setX(sjb.getDouble("x"));
									seller.setY(sjb.getDouble("y"));
								} else {
									seller.setX(0d);
									seller.setY(0d);
								}
								seller.setTel(sjb.getString("tel"));
								handler.sendEmptyMessage(1000);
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
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same pattern for products: fills the shared product bean from "product" and posts 1001,
	 * while a failure only prints the body.
	 */
	private void getProductById(int productid) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("productid", productid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryProductInfo, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							System.out.println(content);
							try {
								JSONObject pjb = new JSONObject(content)
										.getJSONObject("product");
								product.setProductid(pjb.getInt("productid"));
								product.setName(pjb.getString("productname"));
								product.setPrice(pjb.getString("price"));
								product.setAmount(pjb.getInt("amount"));
								product.setProductdetail(pjb.getString("productdesc"));
								product.setBigimgaddr(pjb.getString("picaddressforbig"));
								product.setSmallimgaddr(pjb.getString("picaddressforsmall"));
								product.setProducttype(pjb.getInt("typeid"));
								product.setSoldamount(pjb.getInt("soldamount"));
								handler.sendEmptyMessage(1001);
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
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches app details and, only when "msg" equals the expected success text, fills the shared
	 * app bean and opens the web screen with flag 3. loadstr is final so the callback can pass it
	 * on, and the activity starts directly from the callback rather than through the handler.
	 */
	private void getApkInfoById(int apkid, final String loadstr) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("appid", apkid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryAppManagerById,
					entity, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							System.out.println(content);
							try {
								JSONObject jb = new JSONObject(content);
								if (jb.getString("msg").equals("APP信息查询成功")) {
									JSONObject ajb = jb.getJSONObject("appManager");
									app.setAppid(ajb.getInt("appid"));
									app.setApkAddress(ajb.getString("apkAddress"));
									app.setAppcode(ajb.getString("appcode"));
									app.setApptype(ajb.getInt("apptype"));
									app.setAppimgaddress(ajb.getString("appimgaddress"));
									app.setAppname(ajb.getString("appname"));
									Intent it = new Intent(getActivity(),
											AdWebViewActivity.class);
									it.putExtra("flag", 3);
									it.putExtra("loadstr", loadstr);
									it.putExtra("app", app);
									it.putExtra("fromflag", 1);
									startActivity(it);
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

	/**
	 * 每次显示时自动登陆获取用户的最新数据
	 */
	private void autoLogin() {
		// Logs in again with the cached phone and password (userflag 2). On msgFlag 1 it refreshes
		// the user fields in CacheUtil, marks the login state and posts 200 so the total profit
		// label updates. msgFlag 2 and a network failure both show the connection toast.
		JSONObject jb = new JSONObject();
		try {
			jb.put("phone", CacheUtil.phone);
			jb.put("password", CacheUtil.password);
			jb.put("userflag", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.login, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject jb = new JSONObject(content);
								if (jb.getInt("msgFlag") == 1) {
									JSONObject userjb = jb.getJSONObject("user");
									CacheUtil.userid = userjb.getInt("userid");
									CacheUtil.phone = userjb.getString("phone");
									CacheUtil.password = userjb.getString("password");
									// An empty or "null" currentprofit counts as 0; anything else
									// must parse as a double.
									if ((!userjb.getString("currentprofit").equals(""))
											&& (!userjb.getString("currentprofit")
											.equals("null"))) {
										CacheUtil.totalprofit = userjb
												.getDouble("currentprofit");
									} else {
										CacheUtil.totalprofit = 0;
									}
									CacheUtil.LOGIN_STATE = true;
									CacheUtil.sex = userjb.getInt("sex");
									CacheUtil.age = userjb.getInt("age");
									handler.sendEmptyMessage(200);
								} else if (jb.getInt("msgFlag") == 2) {
									Toast.makeText(getActivity(), "请检查您的网络连接...",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error, String content) {
							super.onFailure(statusCode, error, content);
							Toast.makeText(getActivity(), "请检查您的网络连接...",
									Toast.LENGTH_SHORT).show();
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
