/*
 * Stand-in for Baidu Frontia's FrontiaAuthorization: the share platforms the app names.
 */
package com.baidu.frontia.api;

public class FrontiaAuthorization {
	public enum MediaType {
		BAIDU, WEIXIN, WEIXIN_TIMELINE, WEIXIN_FRIEND, SINAWEIBO, QQFRIEND, QZONE;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}
}
