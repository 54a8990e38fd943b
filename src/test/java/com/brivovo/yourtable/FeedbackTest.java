/*
 * Checks the advice screen: text that is only whitespace is refused with a toast. Real text is
 * sent to the server, stored as the first advice entry, and the screen closes after the success
 * toast.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackTest extends AppTestBase {

	@Test
	public void emptyAdviceIsRefusedAndTextIsSent() {
		loginSeedUser();
		GiveAdviceActivity a = Robolectric.buildActivity(GiveAdviceActivity.class).setup().get();
		type(a, R.id.give_advice_txt, "  ");
		click(a, R.id.give_advice_send);
		waitForToast("请输入您的意见...");
		type(a, R.id.give_advice_txt, "希望多一些动画");
		click(a, R.id.give_advice_send);
		waitForToast("提交成功，感谢您的意见!");
		assertTrue(a.isFinishing());
		assertEquals("希望多一些动画",
				server.data.getAsJsonArray("advice").get(0).getAsJsonObject().get("content").getAsString());
	}
}
