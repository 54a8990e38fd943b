/*
 * Shows a product passed as the product extra and, on the buy button, opens AddOrderActivity with
 * that same product. Two int extras steer behaviour: listflag chooses a cached local image when it
 * is 0, and fromflag decides what Back does. Both default to 1 when absent.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.util.AnimateFirstDisplayListener;

import java.io.File;

/**
 * 商品详情，可进入下单
 */
public class ProductDetailActivity extends BaseActivity {

	private ProductInfo product;
	private int fromflag; // 0表示从锁屏跳转过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		product = (ProductInfo) getIntent().getSerializableExtra("product");
		fromflag = getIntent().getIntExtra("fromflag", 1);
		initUI(getIntent().getIntExtra("listflag", 1));
	}

	private void initUI(int listflag) {
		((TextView) findViewById(R.id.product_detail_name)).setText(product.getName());
		((TextView) findViewById(R.id.product_detail_price)).setText(product.getPrice() + "元");
		((TextView) findViewById(R.id.product_detail_amount)).setText("库存:" + product.getAmount() + "件，已销售"
				+ product.getSoldamount() + "件");
		((TextView) findViewById(R.id.product_detail_desc)).setText(product.getProductdetail());
		// listflag 0：列表来自本地缓存，优先显示缓存的图片
		String local = HttpUrlConfig.cacheDir + "/" + product.getBigimgaddr();
		String uri = listflag == 0 && new File(local).exists() ? "file://" + local
				: HttpUrlConfig.photoDir + product.getBigimgaddr();
		ImageLoader.getInstance().displayImage(uri, (ImageView) findViewById(R.id.product_detail_img),
				MyApplication.options, new AnimateFirstDisplayListener());
		findViewById(R.id.product_detail_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ProductDetailActivity.this, AddOrderActivity.class);
				it.putExtra("product", product);
				startActivity(it);
			}
		});
		findViewById(R.id.product_detail_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the screen was opened with fromflag 0, Back finishes every activity through
		// MyApplication instead of returning to a previous screen; returning true stops the
		// default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromflag == 0)
				MyApplication.getInstance().finishAllActivity();
			else
				onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
