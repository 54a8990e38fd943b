/*
 * Checks that values written to MyApplication.yourtable_config come back in CacheUtil's static
 * fields after restartApp, and that the local tables in ProductDB, BannerPicDB and SellerDB keep
 * rows apart by type and return them field for field. The first test stores preferences and one
 * product, restarts with IMEI, then reads the cache and the product count. The second fills
 * products, banner pictures, a fun lock and a seller in turn and reads each back.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;

import com.brivovo.yourtable.bean.BannerPicInfo;
import com.brivovo.yourtable.bean.BusinessInfo;
import com.brivovo.yourtable.bean.FunLockInfo;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.database.BannerPicDB;
import com.brivovo.yourtable.database.ProductDB;
import com.brivovo.yourtable.database.SellerDB;
import com.brivovo.yourtable.http.CacheUtil;

import org.junit.Test;

public class StartupTest extends AppTestBase {

	/**
	 * Builds a product whose text fields derive from id, so a row read back can be matched field
	 * by field: id 2 gives name p2, big image b2, small image s2 and detail d2. Price, amount and
	 * storeflag are the same for every product.
	 */
	private static ProductInfo product(int id, int type) {
		ProductInfo p = new ProductInfo();
		p.setProductid(id);
		p.setName("p" + id);
		p.setPrice("1.50");
		p.setAmount(3);
		p.setProducttype(type);
		p.setBigimgaddr("b" + id);
		p.setSmallimgaddr("s" + id);
		p.setProductdetail("d" + id);
		p.setStoreflag(1);
		return p;
	}

	@Test
	public void preferencesComeBackAndTheDatabaseIsCopiedOnlyOnce() {
		// Each key written here is read back into CacheUtil after the restart. commit writes
		// synchronously, so the values are stored before restartApp runs. todayprofit goes in as
		// the string "0.3" and is asserted as the number 0.3, so the startup path parses it.
		MyApplication.yourtable_config.edit().putString("phone", "13800000001").putString("pwd", "123456")
				.putInt("openlock", 0).putInt("fun_lock_state", 1).putInt("fun_lock_id", 13)
				.putString("fun_lock_name", "anim13.gif").putString("todayprofit", "0.3")
				.putFloat("lat", 22.5f).putFloat("lng", 114.0f).commit();
		// Stored before the restart so the count at the end shows whether this row outlived it.
		// Type 1 is the type getGoodProductInfo returns, as the second test shows.
		ProductDB.addProduct(product(1, 1));
		restartApp(IMEI);
		assertEquals("13800000001", CacheUtil.phone);
		assertEquals("123456", CacheUtil.password);
		assertEquals(0, CacheUtil.openlock);
		assertEquals(1, CacheUtil.funLockState);
		assertEquals(13, CacheUtil.funlockid);
		assertEquals("anim13.gif", CacheUtil.funlockname);
		assertEquals(0.3, CacheUtil.todayprofit, 1e-9);
		assertEquals(22.5, CacheUtil.lat, 1e-6);
		assertEquals(IMEI, CacheUtil.IMEI);
		assertEquals("1.0", CacheUtil.currentVersion);
		// the second start kept what the first one stored
		assertEquals(1, ProductDB.getGoodProductInfo().size());
	}

	@Test
	public void tablesKeepTheirTypesApart() {
		// One type-1 product and two type-2 ones. getGoodProductInfo returns only the type-1 row,
		// and getChongZhiProductInfo returns the type-2 rows with product 2 first.
		ProductDB.addProduct(product(1, 1));
		ProductDB.addProduct(product(2, 2));
		ProductDB.addProduct(product(3, 2));
		assertEquals(1, ProductDB.getGoodProductInfo().size());
		ProductInfo top = ProductDB.getChongZhiProductInfo().get(0);
		assertEquals(2, top.getProductid());
		assertEquals("p2", top.getName());
		assertEquals("1.50", top.getPrice());
		assertEquals(2, top.getProducttype());
		assertEquals("b2", top.getBigimgaddr());
		assertEquals("s2", top.getSmallimgaddr());
		assertEquals("d2", top.getProductdetail());
		// Only type-1 rows go: the good list drops from 1 to 0 while both type-2 rows stay.
		ProductDB.delGoodProduct();
		assertEquals(0, ProductDB.getGoodProductInfo().size());
		assertEquals(2, ProductDB.getChongZhiProductInfo().size());

		// picflag decides the list. getAllPicInfo returns only the flag-1 picture, and
		// getBannerPicInfo returns the two flag-2 ones.
		BannerPicInfo lock = new BannerPicInfo();
		lock.setPicid(1);
		lock.setPicflag(1);
		lock.setPrice("0.05");
		BannerPicInfo banner = new BannerPicInfo();
		banner.setPicid(7);
		banner.setPicflag(2);
		banner.setBannertype(6);
		banner.setApkid(1);
		banner.setBannername("记账");
		BannerPicInfo older = new BannerPicInfo();
		older.setPicid(3);
		older.setPicflag(2);
		BannerPicDB.addPic(lock);
		BannerPicDB.addPic(older);
		BannerPicDB.addPic(banner);
		assertEquals(1, BannerPicDB.getAllPicInfo().size());
		// The picture with picid 7 comes first although it was added after picid 3, so this list
		// is not in the order of insertion.
		BannerPicInfo first = BannerPicDB.getBannerPicInfo().get(0);
		assertEquals(7, first.getPicid());
		assertEquals(6, first.getBannertype());
		assertEquals(1, first.getApkid());
		assertEquals("记账", first.getBannername());
		assertEquals(2, BannerPicDB.getBannerPicInfo().size());

		// Round trip of one fun lock, including the non-ASCII description.
		FunLockInfo fun = new FunLockInfo();
		fun.setImgid(13);
		fun.setImgaddr("anim13.png");
		fun.setBigimg("anim13.gif");
		fun.setDesc("气球");
		BannerPicDB.insertFunLock(fun);
		FunLockInfo back = BannerPicDB.getFunLockList().get(0);
		assertEquals(13, back.getImgid());
		assertEquals("anim13.gif", back.getBigimg());
		assertEquals("气球", back.getDesc());

		// Round trip of a seller with double coordinates and non-ASCII text. y is compared within
		// 1e-9.
		BusinessInfo seller = new BusinessInfo();
		seller.setSellerid(4);
		seller.setSellername("西湖茶庄");
		seller.setX(120.1);
		seller.setY(30.2);
		seller.setServiceid(3);
		seller.setAddress("西湖区龙井路1号");
		SellerDB.addSeller(seller);
		BusinessInfo s = SellerDB.getAllSellerInfo().get(0);
		assertEquals(30.2, s.getY(), 1e-9);
		assertEquals(3, s.getServiceid());
		assertEquals("西湖区龙井路1号", s.getAddress());
	}
}
