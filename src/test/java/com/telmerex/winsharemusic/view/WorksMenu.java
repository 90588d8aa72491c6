/*
 * Walks the UI as a user would, through AppDriver, to reach a work's menu and act in the dialogs
 * that follow. open goes first: it opens the home tab, a channel's list and the named work's menu,
 * and returns the list activity. The other methods act on the dialog shown last.
 */
package com.telmerex.winsharemusic.view;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reaches a work's "more" menu the way a user does; for the tests of the menu's jobs.
 */
public final class WorksMenu {
	private WorksMenu() {
	}

	/** From the main screen's home tab: a channel's list (R.id.likemusiclay ...), then the work's menu button. */
	public static Activity open(Activity main, int channel, String worksName) {
		AppDriver.openTab(main, R.id.original);
		AppDriver.waitForText(main, "爱听歌");
		main.findViewById(channel).performClick();
		Activity list = AppDriver.next(main);
		AppDriver.row(list, worksName).findViewById(R.id.imgMenu).performClick();
		AppDriver.waitForDialogText("举报");
		return list;
	}

	/** The item names of the menu shown last, without their counts (likes, comments, downloads). */
	public static List<String> items() {
		List<String> items = new ArrayList<String>(AppDriver.dialogTexts());
		for (Iterator<String> i = items.iterator(); i.hasNext(); ) {
			// Whole-string digit match: an item "12" is dropped, but a name that has digits among
			// other text is kept.
			if (i.next().matches("\\d+")) {
				i.remove();
			}
		}
		return items;
	}

	/** Waits for the text in the dialog shown last, and taps it. */
	public static void clickInDialog(String text) {
		AppDriver.waitForDialogText(text);
		AppDriver.clickInDialog(text);
	}

	/** Taps WeChat Pay in the pay dialog and waits until the app hands WeChat the payment request. */
	public static PayReq payWithWeChat(Activity activity) {
		PayReq before = WXAPIFactory.lastRequest();
		clickInDialog("微信支付");
		// At most ten settle rounds; compared by identity, so only a new request object counts as
		// the hand-off to WeChat.
		for (int i = 0; i < 10 && WXAPIFactory.lastRequest() == before; i++) {
			AppDriver.settle(activity);
		}
		if (WXAPIFactory.lastRequest() == before) {
			throw new AssertionError("no payment request reached WeChat");
		}
		return WXAPIFactory.lastRequest();
	}
}
