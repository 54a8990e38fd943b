/*
 * Hosts two product pages in a ViewPager, with two tab buttons above it and a cursor image that
 * slides under the selected tab. Tab clicks and page swipes both go through the pager, and two
 * methods swap the tab icons and colours between selected and grey. The cursor's start offset and
 * step are worked out from the screen width and the cursor bitmap width before the page listener
 * is created.
 */
package com.brivovo.yourtable.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.yourtable.R;

import java.util.ArrayList;

public class ShopFragment extends Fragment implements View.OnClickListener{
	private View view;
	private ImageView goodProductImg;
	private TextView goodProductText;
	private ImageView chongZhiImg;
	private TextView chongZhiText;
	
	private ViewPager mPager;
	private ArrayList<Fragment> pages;
	private ImageView cursor;
	/**
	 * Left margin that centres the cursor inside a half-screen-wide tab.
	 */
	private int offset = 0;
	/**
	 * Page the cursor now sits under, used as the start point of the next slide.
	 */
	private int currIndex = 0;
	private int bmpW;
	
	private LinearLayout onlineGood, onlineType;
	
	private FragmentTransaction mFragmentTransaction;
	private FragmentManager mFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shop, null);
		
		goodProductImg = (ImageView) view.findViewById(R.id.good_product_img);
		goodProductText = (TextView) view.findViewById(R.id.good_product_text);
		
		chongZhiImg = (ImageView) view.findViewById(R.id.chong_zhi_img);
		chongZhiText = (TextView) view.findViewById(R.id.chong_zhi_text);
		
		// The highlight can only be set after the four tab views above are found.
		setGoodProductPage();
		
		InitImageView();
		InitTextView();
		// This must run after InitImageView because the page listener reads offset and bmpW when
		// it is constructed.
		InitViewPager();
		return view;
	}


	private void InitTextView() {
		onlineGood = (LinearLayout) view.findViewById(R.id.online_good);
		onlineType = (LinearLayout) view.findViewById(R.id.online_type);
		
		onlineGood.setOnClickListener(new MyOnClickListener(0));
		onlineType.setOnClickListener(new MyOnClickListener(1));
		
	}

	private void InitViewPager() {
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		pages = new ArrayList<Fragment>();
		
		ProductFragment productFragment = new ProductFragment();
		GoodProductFragment goodProductFragment = new GoodProductFragment();
		// Index 0 is GoodProductFragment and index 1 is ProductFragment, matching the tab indexes
		// 0 and 1 given to MyOnClickListener.
		pages.add(goodProductFragment);
		pages.add(productFragment);
		// The pages are nested in this fragment, so they use the child fragment manager.
		mPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), pages));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());		
	}

	private void InitImageView() {
		cursor = (ImageView) view.findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cussor)
				.getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: on a 1080-pixel-wide screen with a 100-pixel cursor, offset = (540 - 100) / 2 =
        // 220.
        offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the cursor positions of neighbouring tabs; continuing the example, 220
		 * * 2 + 100 = 540, which is half the screen.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					// Translations are measured from the matrix offset, so 0 is the first tab and
					// one is the second.
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				setGoodProductPage();
				break;
			case 1:
				setChongZhiPage();
				if(currIndex == 0){
					animation = new TranslateAnimation(0, one, 0, 0);
				}else if(currIndex == 2){
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			}
			// Updated before the animation starts so the next selection slides from this page.
			currIndex = position;
			// fillAfter keeps the cursor at its end position once the 300 ms slide is over.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
	
	private void setGoodProductPage(){
		goodProductImg.setBackgroundResource(R.drawable.icon_shop_beauty_product_s);
		goodProductText.setTextColor(getResources().getColor(R.color.radiobutton_green));
		
		chongZhiImg.setBackgroundResource(R.drawable.icon_shop_shopping_card_g);
		chongZhiText.setTextColor(getResources().getColor(R.color.radiobutton_text_gray));
	}
	
	private void setChongZhiPage(){
		goodProductImg.setBackgroundResource(R.drawable.icon_shop_beauty_product_g);
		goodProductText.setTextColor(getResources().getColor(R.color.radiobutton_text_gray));
		
		chongZhiImg.setBackgroundResource(R.drawable.icon_shop_shopping_card_s);
		chongZhiText.setTextColor(getResources().getColor(R.color.radiobutton_green));
	}
	
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public ArrayList<Fragment> mPages;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			mPages = list;
		}

		public Fragment getItem(int position) {
			return mPages.get(position);
		}

		public int getCount() {
			return mPages.size();
		}



	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;


		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Moving the pager lets its page listener slide the cursor, while the highlight is
		 * switched here straight away.
		 */
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			if(index == 0){ 
				setGoodProductPage();
			}else{
				setChongZhiPage();
			}
		}
	}
}
