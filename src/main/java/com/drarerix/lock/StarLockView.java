/*
 * Draws a lock screen in code. Its children are a pulsing background band, a draggable GIF in the
 * centre, left, right and unlock target icons with matching highlight icons, and four music
 * buttons. The constructor creates and adds every child, wires the music buttons to onClick and
 * starts the band pulse. onLayout measures each child at its natural size, then places it around a
 * centre line at 4/7 of the height and computes the hit rectangles. A press inside mCenterViewRect
 * starts a drag, and on release doTriggerEvent sends a FUN_* message to the handler given through
 * setMainHandler.
 */
package com.drarerix.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.bean.FunLockInfo;
import com.brivovo.yourtable.database.BannerPicDB;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.util.ImageDowloadUtil;

import java.util.ArrayList;
import java.util.Random;

public class StarLockView extends ViewGroup implements View.OnClickListener {

	private static final String TAG = "FxLockView";
	private static final boolean DBG = true;
	private Animation anim2;
	private AnimationDrawable anim1;
	private Context mContext;// 可以获取系统资源，也可以getContext代替
	private int mWidth, mHight;//ViewGroup的 宽度  高度
	private ImageView mAlphaView, mAlphaView1;// 背景渐变带
	private int mAlphaViewTop, mAlphaViewBottom,mAlphaViewHeight,mAlphaView1Height,mAlphaView1Width;
	private int mAlphaViewWidth;
	private ImageView mUnLockView;// 解锁
	private int mUnlockViewHalfWidth;// 以ViewGroup中点为基准半长宽

	private int mUnlockViewHalfHeight;

	private ImageView mCameraLightView;// 拍照
	private int mCameraViewHalfWidth;
	private int mHalfCameraViewHeight;

	private int mMusicViewHalfWidth;
	private int mMusicViewHalfHeight;
	private int mScreenHalfWidth;
	private ImageView mRightLightView;
	private ImageView mLeftLightView;
	private ImageView mUnLockLightView;
	private ImageView mRightView, mLeftView;
	private int mRightViewHalfWidth;
	private int mRightViewHalfHeight;
	private int mLeftViewHalfWidth;
	private int mLeftViewHalfHeight;
	private int mLightViewHalfWidth, mLightViewHalfHeight;
	private ImageView mNextView, mPrevView, mPlayView, mStopView;
	private GifView mCenterView;
	private AlphaAnimation alpha;
	private Rect leftRect, rightRect, unlockRect, cameraRect, mCenterViewRect;
	/**
	 * Set by a press inside mCenterViewRect and cleared on UP or CANCEL; while it is set,
	 * onTouchEvent moves the GIF and consumes the events.
	 */
	private boolean mTracking = false;
	/**
	 * Last drag point after clamping, written by handleMoveView or by the press itself, and read
	 * by doTriggerEvent to pick the target on release.
	 */
	private float mx,my;
	private Handler mainHandler = null;
	/**
	 * Double-press state for showMusicButtons; all three fields go back to zero after every second
	 * press, whether it was fast enough or not.
	 */
	private int count = 0;
	private long firstClick = 0;
	private long secondClick = 0;
	public static final String SHOW_MUSIC = "com.phicomm.hu.action.music";
	private int mCenterViewWidth;
	private Animation gifanim;
	private static final String SERVICECMD = "com.android.music.musicservicecommand";
	private static final String CMDNAME = "command";
	private static final String CMDPLAY = "play";
	private static final String CMDPAUSE = "pause";
	private static final String CMDSTOP = "stop";
	private static final String CMDPREV = "previous";
	private static final String CMDNEXT = "next";
	private ArrayList<FunLockInfo> gifList = new ArrayList<FunLockInfo>();
	private int mCenterViewTop;
	private int mCenterViewBottom;
	private int mCenterViewHeight;
	private AlphaAnimation gifalpha;
	
	public StarLockView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		if (DBG)
			Log.d(TAG, "FxLockView2");

		// initGifList must run before initViews, which picks the centre GIF from gifList;
		// setViewId and setMusicViewsOnClick need the music buttons that initViews creates.
		initGifList();
		initViews(context);
		setViewId();
		setMusicViewsOnClick();
		// Starts the band pulse at once, so it shows before any touch.
		onAnimationStart();
		gifanim = AnimationUtils.loadAnimation(context,
				R.anim.gif_alpha_animation);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Sizes, positions and hit rectangles are computed only when the bounds change, and later
		// touches reuse the stored values.
		if (changed) {
			// Taken from the right and bottom edges, which equal the width and height when the
			// view sits at its parent's origin.
			mWidth = r;
			mHight = b;
			mScreenHalfWidth = mWidth >> 1;
			System.out.println("mwidth--height-"+mWidth+"--"+mHight);
			getViewMeasure();
			// Centres the GIF and the band on a line at 4/7 of the height; with b = 1400 and a GIF
			// 200 high, the line is 800 and the GIF spans 700 to 900.
			mCenterViewTop=(mHight*4)/7-(mCenterViewHeight>>1);
			System.out.println("ccenterviewtop----"+mCenterViewTop);
			mCenterViewBottom=(mHight*4)/7+(mCenterViewHeight>>1);
			System.out.println("ccenterviewbottom----"+mCenterViewBottom);
			mAlphaViewTop=(mHight*4)/7-(mAlphaViewHeight>>1);
			System.out.println("alphatop----"+mAlphaViewTop);
			mAlphaViewBottom=(mHight*4)/7+(mAlphaViewHeight>>1);
			System.out.println("alphabottom----"+mAlphaViewBottom);
			setChildViewLayout();
			setMusicButtonsLayout();
			setActivatedViewLayout();

			getChildViewRect();
			// Hit area where a press starts a drag: vertically the band's extent, horizontally
			// from about one and a half band widths left of centre to the band's right edge.
			mCenterViewRect = new Rect(mScreenHalfWidth - (mAlphaViewWidth * 3)
					/ 2 - mLeftViewHalfWidth, mAlphaViewTop, mWidth / 2
					+ mAlphaViewWidth / 2, mAlphaViewBottom);
		}

		Log.d(TAG, "l-->" + l);
		Log.d(TAG, "t-->" + t);
		Log.d(TAG, "r-->" + r);
		Log.d(TAG, "b-->" + b);
	}

	/**
	 * 测量容器中各个子view大小
	 */
	private void getViewMeasure() {
		// An UNSPECIFIED spec of 0 lets each child report the natural size of its content, since
		// the layout here is computed by hand.
		mAlphaView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mAlphaViewWidth = mAlphaView.getMeasuredWidth();
		mAlphaViewHeight = mAlphaView.getMeasuredHeight();
		
		mAlphaView1.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mAlphaView1Width = mAlphaView1.getMeasuredWidth();
		mAlphaView1Height = mAlphaView1.getMeasuredHeight();

		mCenterView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mCenterViewWidth = mCenterView.getMeasuredWidth();
		mCenterViewHeight = mCenterView.getMeasuredHeight();
		System.out.println("center height---width"+mCenterViewHeight+"--"+mCenterViewWidth);

		mUnLockView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mUnlockViewHalfWidth = mUnLockView.getMeasuredWidth() >> 1;
		mUnlockViewHalfHeight = mUnLockView.getMeasuredHeight() >> 1;

		mRightLightView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The right highlight's size is used for all three highlight views, which share one
		// drawable.
		mLightViewHalfWidth = mRightLightView.getMeasuredWidth() >> 1;
		mLightViewHalfHeight = mRightLightView.getMeasuredHeight() >> 1;

		mPlayView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The play button's size stands for all four music buttons.
		mMusicViewHalfWidth = mPlayView.getMeasuredWidth() >> 1;
		mMusicViewHalfHeight = mPlayView.getMeasuredHeight() >> 1;
	}

	private void setActivatedViewLayout() {
		// Each highlight sits on the same centre as one music button: the unlock light under stop,
		// the right light under next, the left light under prev.
		mUnLockLightView.layout(
				mScreenHalfWidth - mLightViewHalfWidth - 5,
				mCenterViewTop+mCenterViewHeight * 2 - mLightViewHalfHeight,
				mScreenHalfWidth + mLightViewHalfWidth -5,
				mCenterViewBottom  + mCenterViewHeight + mLightViewHalfHeight);

		mRightLightView.layout(
				mScreenHalfWidth + mCenterViewWidth*3/2 - mLightViewHalfWidth * 2, mCenterViewTop +mCenterViewHeight/2
						- mLightViewHalfHeight, mScreenHalfWidth + mCenterViewWidth*3/2
						+ mLightViewHalfWidth * 2, mAlphaViewBottom - mCenterViewHeight/2
						+ mLightViewHalfHeight);

		mLeftLightView.layout(
				mScreenHalfWidth - mCenterViewWidth*3/2 - mLightViewHalfWidth, mCenterViewTop + mCenterViewHeight/2
						- mLightViewHalfHeight,
				mScreenHalfWidth - mCenterViewWidth*3/2 + mLightViewHalfWidth, mAlphaViewBottom - mCenterViewHeight/2
						+ mLightViewHalfHeight);
	}
	/**
	 * 布置主要View的位置
	 */
	private void setChildViewLayout() {
		// Both bands get the same rectangle, so the fading mAlphaView1 lies exactly over
		// mAlphaView.
		mAlphaView.layout(mScreenHalfWidth - mAlphaViewWidth / 2,
				mAlphaViewTop,
				mScreenHalfWidth + mAlphaViewWidth / 2, mAlphaViewBottom);
		mAlphaView1.layout(mScreenHalfWidth - mAlphaViewWidth / 2,
				mAlphaViewTop,
				mScreenHalfWidth + mAlphaViewWidth / 2, mAlphaViewBottom);
		mCenterView.layout(mScreenHalfWidth-mCenterViewWidth/2,
				mCenterViewTop, mScreenHalfWidth + mCenterViewWidth / 2,
				mCenterViewBottom);

		// Centred at mAlphaViewBottom + mAlphaViewHeight, the top edge of unlockRect; with the
		// band at 750–850 that is y = 950.
		mUnLockView.layout(mScreenHalfWidth - mUnlockViewHalfWidth,
				mAlphaViewTop + mAlphaViewHeight * 2
						- mUnlockViewHalfHeight, mScreenHalfWidth
						+ mUnlockViewHalfWidth, mAlphaViewBottom + mAlphaViewHeight
						+ mUnlockViewHalfHeight);

		
	}

/**
 * 布置暂停时的播放控制按钮的位置
 */
private void setMusicButtonsLayout() {
	// Next is centred one and a half GIF widths right of centre and spans four half-widths; prev
	// mirrors it on the left but spans only two.
	mNextView.layout(mScreenHalfWidth + (mCenterViewWidth*3)/2 - mMusicViewHalfWidth * 2,
			mCenterViewTop + mCenterViewHeight/2 - mMusicViewHalfHeight, mScreenHalfWidth
					+ (mCenterViewWidth*3)/2 + mMusicViewHalfWidth * 2, mAlphaViewBottom
					- mCenterViewHeight/2 + mMusicViewHalfHeight);

	mPrevView.layout(mScreenHalfWidth - (mCenterViewWidth*3)/2 - mMusicViewHalfWidth, mCenterViewTop
					+ mCenterViewHeight/2 - mMusicViewHalfHeight, mScreenHalfWidth
					- (mCenterViewWidth*3)/2 + mMusicViewHalfWidth, mAlphaViewBottom
					- mCenterViewHeight/2 + mMusicViewHalfHeight);
	// Stop is centred one GIF height below the GIF's bottom, at 1100 for a GIF spanning 700–900.
	mStopView.layout(mScreenHalfWidth - mMusicViewHalfWidth, mCenterViewTop
					+ mCenterViewHeight * 2 - mMusicViewHalfHeight, mScreenHalfWidth
					+ mMusicViewHalfWidth, mCenterViewBottom + mCenterViewHeight
					+ mMusicViewHalfHeight);
	// Play is centred one GIF height above the GIF's top; with the GIF at 700–900 that is y = 500.
	mPlayView.layout(mScreenHalfWidth - mMusicViewHalfWidth,
			mCenterViewTop - mCenterViewHeight  
					- mMusicViewHalfHeight, mScreenHalfWidth + mMusicViewHalfWidth,
					mCenterViewBottom - mCenterViewHeight  * 2
					+ mMusicViewHalfHeight);
}


private void getChildViewRect() {
	// The right and left target rectangles are centred one and a half band widths either side of
	// centre, on the band's midline, and ShowLightView tests them.
	rightRect = new Rect(mScreenHalfWidth + mAlphaViewWidth
			* 3 / 2 - mRightViewHalfWidth * 2, mAlphaViewTop + mAlphaViewHeight
			/ 2 - mRightViewHalfHeight,
	mScreenHalfWidth + mAlphaViewWidth * 3 / 2 + mRightViewHalfWidth * 2,
	mAlphaViewBottom  - mAlphaViewHeight / 2
			+ mRightViewHalfHeight);

	leftRect = new Rect(mScreenHalfWidth - mAlphaViewWidth
			* 3 / 2 - mLeftViewHalfWidth, mAlphaViewTop + mAlphaViewHeight / 2
			- mLeftViewHalfHeight,
	mScreenHalfWidth - mAlphaViewWidth * 3 / 2 + mLeftViewHalfWidth, mAlphaViewBottom
			- mAlphaViewHeight / 2 + mLeftViewHalfHeight);

	cameraRect = new Rect(mScreenHalfWidth - mCameraViewHalfWidth - (10),
			mAlphaViewTop  - mAlphaViewHeight  - mHalfCameraViewHeight
					- (10), mScreenHalfWidth + mCameraViewHalfWidth + (10),
			mAlphaViewBottom  - mAlphaViewHeight  * 2
					+ mHalfCameraViewHeight + (20));

	// Full width, from one band height below the band's bottom to three; with the band at 750–850
	// this is y 950 to 1150.
	unlockRect = new Rect(0, mAlphaViewBottom  + mAlphaViewHeight, 
			mWidth, mAlphaViewBottom  + mAlphaViewHeight * 3);
}

private void initViews(Context context) {
	// 背景渐变带
	mAlphaView = new ImageView(context);

	mAlphaView.setImageResource(R.drawable.lock_alpha_view);
	setViewsLayout(mAlphaView);
	mAlphaView.setVisibility(View.INVISIBLE);
	
	mAlphaView1 = new ImageView(context);

	mAlphaView1.setImageResource(R.drawable.lock_alpha_view_1);
	setViewsLayout(mAlphaView1);
	mAlphaView.setVisibility(View.INVISIBLE);

	// 可拖拽的view
	mCenterView = new GifView(context);
	// Mode 0 picks a random entry from the database list and otherwise uses the saved
	// CacheUtil.funlockname; an empty list or empty name falls back to the built-in sheep GIF.
	if (CacheUtil.funLockState == 0) {
		if (gifList.size() > 0) {
			Random rand = new Random();
			int index = rand.nextInt(gifList.size());
			if (gifList.get(index).getBigimg().equals("")) {
				mCenterView.setGifImage(R.drawable.sheep);
			} else {
				mCenterView.setGifImage(ImageDowloadUtil
						.getGifFromSD(gifList.get(index).getBigimg()));
				// Records the chosen entry; handleMoveView compares randomId with 13 to pick the
				// drag offset.
				CacheUtil.randomGif = gifList.get(index).getBigimg();
				CacheUtil.randomId = gifList.get(index).getImgid();
			}
		} else {
			mCenterView.setGifImage(R.drawable.sheep);
		}
	} else {
		if (CacheUtil.funlockname.equals("")) {
			mCenterView.setGifImage(R.drawable.sheep);
		} else {

			mCenterView.setGifImage(ImageDowloadUtil
					.getGifFromSD(CacheUtil.funlockname));
		}
	}
	// Stays hidden until a press. Children added later draw over earlier ones, so the GIF lies
	// above both bands and below the icons.
	mCenterView.setVisibility(View.INVISIBLE);
	mCenterView.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
	this.addView(mCenterView);

	mRightView = new ImageView(context);
	mRightView.setImageResource(R.drawable.icon_right);
	setViewsLayout(mRightView);
	mRightView.setVisibility(View.VISIBLE);

	mLeftView = new ImageView(context);
	mLeftView.setImageResource(R.drawable.icon_left);
	setViewsLayout(mLeftView);
	mLeftView.setVisibility(View.VISIBLE);

	mUnLockView = new ImageView(context);

	mUnLockView.setImageResource(R.drawable.lock_right_icon_normal);
	setViewsLayout(mUnLockView);
	mUnLockView.setVisibility(View.VISIBLE);

	// 初始化音乐播放控制按钮
	
	mNextView = new ImageView(context);
	mNextView.setImageResource(R.drawable.next);
	setViewsLayout(mNextView);
	setMusicButtonBackground(mNextView);

	mPrevView = new ImageView(context);
	mPrevView.setImageResource(R.drawable.prev);
	setViewsLayout(mPrevView);
	setMusicButtonBackground(mPrevView);

	mPlayView = new ImageView(context);
	setPlayViewDrawable();
	setViewsLayout(mPlayView);
	setMusicButtonBackground(mPlayView);
	
	mStopView = new ImageView(context);
	mStopView.setImageResource(R.drawable.stop);
	setViewsLayout(mStopView);
	setMusicButtonBackground(mStopView);

	mRightLightView = new ImageView(context);
	setLightDrawable(mRightLightView);
	setViewsLayout(mRightLightView);
	mRightLightView.setVisibility(View.INVISIBLE);

	mUnLockLightView = new ImageView(context);
	setLightDrawable(mUnLockLightView);
	setViewsLayout(mUnLockLightView);
	mUnLockLightView.setVisibility(View.INVISIBLE);

	mLeftLightView = new ImageView(context);
	setLightDrawable(mLeftLightView);
	setViewsLayout(mLeftLightView);
	mLeftLightView.setVisibility(View.INVISIBLE);

}

private void setLightDrawable(ImageView img){
	img.setImageResource(R.drawable.lock_touched);
}

/**
 * CENTER draws each image unscaled, matching the natural sizes that getViewMeasure reads.
 */
private void setViewsLayout(ImageView image){
	image.setScaleType(ImageView.ScaleType.CENTER);
	image.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
	this.addView(image);
}

/**
 * Music buttons start hidden and appear only through setMusicButtonVisibility(true).
 */
private void setMusicButtonBackground(ImageView musicIcon) {
	musicIcon.setBackgroundResource(R.drawable.music_button_bg);
	musicIcon.setVisibility(View.INVISIBLE);
}

@SuppressLint("NewApi")
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Returning true here takes the gesture from the children, so the later MOVE, UP and
			// CANCEL events arrive at onTouchEvent.
			if(mCenterViewRect.contains((int) x, (int) y)){
				result = mTracking = true;
				mx = x;
				my = y;
				// Every press in the hit area counts toward the double press that toggles the
				// music buttons.
				showMusicButtons();
				// Stops the band pulse, fades the GIF in over 500 ms and hides both bands while
				// the drag lasts.
				onAnimationEnd();
				mCenterView.setVisibility(View.VISIBLE);
				if(gifalpha==null){
				    gifalpha = new AlphaAnimation(0.0f, 1.0f);
                    gifalpha.setDuration(500);
				}
                mCenterView.startAnimation(gifalpha);
                mAlphaView1.setVisibility(View.INVISIBLE);
                mAlphaView.setVisibility(View.INVISIBLE);
				break;
			}
			// 未按在中心区域时与其他事件一样不拦截
		default:
			if(DBG)
				Log.d(TAG,"onInterceptTouchEvent()");
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTracking) {
			int action = event.getAction();
			final float x = event.getX();
			final float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Hides the music buttons once the finger leaves the start area, then moves the
				// GIF and updates the highlights.
				setTargetViewVisible(x, y);
				handleMoveView(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
                mCenterView.setVisibility(View.INVISIBLE);
				// Uses the last position stored by handleMoveView, or the press point with no MOVE.
				doTriggerEvent(mx, my);
				resetMoveView();
				break;
			case MotionEvent.ACTION_UP:
				mTracking = false;
				// Clears the fade-in animation so that setting INVISIBLE takes effect at once.
				mCenterView.setAnimation(null);
				mCenterView.setVisibility(View.INVISIBLE);
				doTriggerEvent(mx, my);
				break;
			default:
				break;
			} 
		}
		// 我们还是让代用者有机会收到处理结果
		if(DBG)
			Log.d(TAG,"onTouchEvent()");
		return mTracking ? true : super.onTouchEvent(event);
	}

	/**
	 * 触发事件，音乐按钮双击响应
	 * 
	 */
	private void showMusicButtons() {
		// Two presses within 500 ms toggle music mode, for example at 0 ms and 300 ms; presses at
		// 0 ms and 700 ms only reset the counter, so the next press starts a new pair.
		Intent intent = new Intent(SHOW_MUSIC);
		count++;
		if (count == 1) {
			firstClick = System.currentTimeMillis();
		} else if (count == 2) {
			secondClick = System.currentTimeMillis();
			if (secondClick - firstClick < 500) {
				if (DBG)
					Log.d(TAG, "count--->" + count);
				if (DBG)
					Log.d(TAG, "isMusic--->" + MusicInfo.isMusic());
				// When music mode is on, it hides the buttons and restores the targets, which
				// clears the flag; otherwise it shows the buttons, which sets the flag.
				if (MusicInfo.isMusic()) {
					setMusicButtonVisibility(false);
					setTargetViewVisible();
				} else {
					setMusicButtonVisibility(true);
				}
				// The extra carries the flag as read after the toggle, so listeners get the new
				// state.
				intent.putExtra("music_show", MusicInfo.isMusic());
				mContext.sendBroadcast(intent);
			}
			count = 0;
			firstClick = 0;
			secondClick = 0;
		}
	}

	/**
	 * Squared distance, so callers can compare without a root; setTargetViewVisible takes the
	 * square root itself.
	 */
	private float dist2(float dx, float dy) {
		return dx * dx + dy * dy;
	}

	/**
	 * 处理可拖拽的按钮移动操作，不让其高于背景渐变带中线以上半个按钮高度
	 * 
	 */
	@SuppressLint("NewApi")
    private void handleMoveView(float x, float y) {
		// Keeps the finger no more than half a GIF height above the band midline; with the midline
		// at 800 and a GIF 200 high, y = 600 is raised to 700.
		if (mAlphaViewTop + mAlphaViewHeight / 2 - y > mCenterViewHeight / 2) {
			y = mAlphaViewTop+mAlphaViewHeight/2-mCenterViewHeight/2;
		}
		mx = x;
		my = y;

		// The GIF is centred on the finger when the active entry's id is 13 in either mode;
		// otherwise it is drawn 120 px higher, so it sits above the finger.
		if(CacheUtil.funLockState==0&&CacheUtil.randomId==13){
			mCenterView.setX((int) x - mCenterView.getWidth() / 2 );
			mCenterView.setY((int) y - mCenterView.getHeight() / 2 );
		}else if(CacheUtil.funLockState==1&&CacheUtil.funlockid==13){
			mCenterView.setX((int) x - mCenterView.getWidth() / 2 );
			mCenterView.setY((int) y - mCenterView.getHeight() / 2 );
		}else{
			mCenterView.setX((int) x - mCenterView.getWidth() / 2 );
			mCenterView.setY((int) y - mCenterView.getHeight() / 2  - 120);
		}

		 // Hides the target under the finger, then asks for a redraw.
		 ShowLightView(x, y);
		invalidate();
	}

	private void drawLineToView(float x, float y) {
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.black));
		paint.setStrokeWidth(10);

		canvas.drawLine(x - 20, y - 20, x, y, paint);
	}

	/**
	 * 判断拖拽的可触摸区域，并执行对应的操作
	 * 
	 */
	private void doTriggerEvent(float x, float y) {
		// The unlock area wins. Otherwise x decides with a 40 px dead zone: on a 1080 px screen, x
		// = 600 sends FUN_RIGHT, x = 490 sends FUN_LEFT, and x = 560 only resets.
		mCenterView.setVisibility(View.INVISIBLE);
		if (unlockRect.contains((int) x, (int) y)) {
		    setLightInvisible();
			// mainHandler must be set through setMainHandler before the first release; the message
			// carries only its what code.
			mainHandler.obtainMessage(FUN_UNLOCK).sendToTarget();
			mCenterView.setVisibility(View.INVISIBLE);
			mAlphaView.setVisibility(View.INVISIBLE);
			mAlphaView1.setVisibility(View.INVISIBLE);
		} else if (x - mWidth / 2 > 40) {
			mainHandler.obtainMessage(FUN_RIGHT).sendToTarget();
			resetMoveView();

		} else if (mWidth / 2 - x > 40) {
			mainHandler.obtainMessage(FUN_LEFT).sendToTarget();
			resetMoveView();
		} else {
			resetMoveView();
		}
	}

	/**
	 * what codes of the messages posted to mainHandler by doTriggerEvent.
	 */
	private static final int FUN_UNLOCK = 0;
	private static final int FUN_LEFT = 1;
	private static final int FUN_RIGHT = 2;

	/**
	 * 激活可拖动操作区域
	 * 
	 */
	private void ShowLightView(float x, float y) {

		// Order sets priority: unlock, then right, then left. Only the target under the finger is
		// hidden; outside all three, all are shown.
		if (unlockRect.contains((int) x, (int) y)) {
			setTargetViewInvisible(mUnLockView);
		} else if (rightRect.contains((int) x, (int) y)) {
			setTargetViewInvisible(mRightView);
		} else if (leftRect.contains((int) x, (int) y)) {
			setTargetViewInvisible(mLeftView);
		} else {
			setViewVisible();
		}

	}

	private void setLightVisible(ImageView view) {
		view.setVisibility(View.VISIBLE);
	}

	private void setViewVisible() {
		mLeftView.setVisibility(View.VISIBLE);
		mRightView.setVisibility(View.VISIBLE);
		mUnLockView.setVisibility(View.VISIBLE);
	}

	private void setLightInvisible() {
		View[] mActivatedViews = new View[] { mUnLockLightView, mRightLightView,
				mLeftLightView };
		for (View view : mActivatedViews) {
			view.setVisibility(View.INVISIBLE);
		}

		mCenterView.setVisibility(View.VISIBLE);
	}

	private void setTargetViewInvisible(ImageView img) {
		img.setVisibility(View.INVISIBLE);
	}

	private void setTargetViewVisible(float x, float y) {
		// The distance is measured from the band's centre point. With a band 100 high the
		// threshold is 25 px, so moving 30 px away hides the music buttons while leaving music
		// mode on.
		if (Math.sqrt(dist2(x - mScreenHalfWidth, y
				- (mAlphaView.getTop() + mAlphaViewHeight / 2))) > mAlphaViewHeight / 4) {
			if (MusicInfo.isMusic())
				setMusicButtonVisibility(false);
		}
	}

	/**
	 * Brings back all three targets and clears music mode; only a double press while in music mode
	 * calls this.
	 */
	private void setTargetViewVisible() {
		Log.d(TAG, "setTargetViewVisible()");
		View[] mTargetViews = new View[] { mRightView, mLeftView, mUnLockView };
		for (View view : mTargetViews) {
			view.setVisibility(View.VISIBLE);
		}

		MusicInfo.setMusic(false);
	}

	private void setMusicButtonVisibility(boolean show) {
		int visibility;
		if (show) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}
		Log.d(TAG, "setMusicIconVisible()");
		
		View[] mMusicViews = new View[] { mPlayView, mNextView,
				mPrevView, mStopView };
		for (View view : mMusicViews) {
			view.setVisibility(visibility);
		}
		// Only showing sets the flag. Hiding leaves it, so buttons hidden during a drag come back
		// in resetMoveView.
		if (show)
			MusicInfo.setMusic(show);
	}

	/**
	 * 还原被移动的View的位置
	 * 
	 */
	@SuppressLint("NewApi")
	private void resetMoveView() {
		// Returns the GIF to its laid-out spot: x centres it, and the y terms cancel to getTop().
		mCenterView.setX(mWidth / 2  - mCenterViewWidth / 2);
		mCenterView.setY(mCenterView.getTop()+mCenterViewHeight/2-mCenterViewHeight/2);
		// Restarts the band pulse that the press stopped.
		onAnimationStart();
		if (MusicInfo.isMusic()){
			setMusicButtonVisibility(true);
		}
		invalidate();
	}

	/**
	 * Receives the FUN_UNLOCK, FUN_LEFT and FUN_RIGHT messages from doTriggerEvent.
	 */
	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}


	// 震动
	private void virbate() {
		// Vibrates for 200 ms through the system vibrator service.
		Vibrator v = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
	}

	private void setMusicViewsOnClick() {
		View[] mMusicViews = new View[] { mPlayView, mNextView, mPrevView,
				mStopView };

		for (View view : mMusicViews) {
			view.setOnClickListener(this);
		}

	}

	/**
	 * These ids are the case values that onClick switches on.
	 */
	private void setViewId() {
		Log.d(TAG, "setViewId()");
		mPlayView.setId(0);
		mNextView.setId(1);
		mPrevView.setId(2);
		mStopView.setId(3);
	}

	@Override
	public void onClick(View v) {
		// The broadcast at the end goes out on every click, with the command extra set by the
		// matching case.
		Intent intent = new Intent();
		intent.setAction(SERVICECMD);
		Log.d(TAG, "onClick");
		switch (v.getId()) {
		case 0:
			// The media service is connected before each command is broadcast.
			MainActivity.mStatusViewManager.connectMediaService();
			// The play button toggles: while playing it sends pause and shows the play icon,
			// otherwise it sends play and shows the pause icon.
			if (MusicInfo.isPlaying()) {
			    intent.putExtra(CMDNAME, CMDPAUSE);
				mPlayView.setImageResource(R.drawable.play);
			} else {
				intent.putExtra(CMDNAME, CMDPLAY);
				mPlayView.setImageResource(R.drawable.pause);
			}
			break;
		case 1:
		    MainActivity.mStatusViewManager.connectMediaService();
			intent.putExtra(CMDNAME, CMDNEXT);
			// Next and prev show the pause icon, as playback is expected to go on; stop shows
			// play.
			mPlayView.setImageResource(R.drawable.pause);
			break;
		case 2:
			MainActivity.mStatusViewManager.connectMediaService();
			intent.putExtra(CMDNAME, CMDPREV);
            mPlayView.setImageResource(R.drawable.pause);
			break;
		case 3:
		    MainActivity.mStatusViewManager.connectMediaService();
			intent.putExtra(CMDNAME, CMDSTOP);
            mPlayView.setImageResource(R.drawable.play);
			break;
		default:
			break;
		}
		mContext.sendBroadcast(intent);
	}

	
	/**
	 * Sets the play button's first icon from the current playback state.
	 */
	private void setPlayViewDrawable(){
		Log.d(TAG, "setPlayViewDrawable()-->" + MusicInfo.isPlaying());
		mPlayView.setImageResource(MusicInfo.isPlaying() ? R.drawable.pause : R.drawable.play);
	}
	
	private void initGifList() {
		gifList = BannerPicDB.getFunLockList();
	}
	
	@Override
	protected void onAnimationEnd(){
	    super.onAnimationEnd();
	    if(alpha!=null){
	        alpha=null;
	    }
	    
	    mAlphaView1.setAnimation(null);
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
        // Both bands are made visible before the fade starts, including after a drag hid them.
        mAlphaView.setVisibility(View.VISIBLE);
		mAlphaView1.setVisibility(View.VISIBLE);
        // One 1000 ms fade from 0 to 1, repeated until onAnimationEnd clears it.
        if(alpha==null){
            alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(1000);
        }
		// Set on every call, so a reused animation keeps repeating.
		alpha.setRepeatCount(Animation.INFINITE);
		mAlphaView1.startAnimation(alpha);
	}
}
