/*
 * Stand-in for the Baidu Frontia SDK entry point (a sharing service that can't be had here).
 */
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {
	public static FrontiaSocialShare getSocialShare() {
		return new FrontiaSocialShare();
	}
}
