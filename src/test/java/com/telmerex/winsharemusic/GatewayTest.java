package com.telmerex.winsharemusic;

import static org.robolectric.Shadows.shadowOf;

import gateway.Gateway;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.player.Helpers.QueryBuilderHelper;
import com.telmerex.winsharemusic.player.NowPlayingActivity.RightFragment;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of the app's tests: the gateway stand-in (stubs/gateway) runs, and the app's gateway
 * setting points at it before the Application starts its first request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTest {
	public static final Gateway GATEWAY = Gateway.start(0);

	@BeforeClass
	public static void pointAppAtGateway() {
		System.setProperty("winsharemusic.gateway", GATEWAY.url());
	}

	/**
	 * The app keeps its open dialogs in static fields: close them while their test's looper still
	 * runs. Glide's loads still on their way would land in the next test: they are cancelled too.
	 */
	@After
	public void closeDialogs() {
		CustomWorksBottomDialog.dismissDialogs();
		DialogManager.dismissDialog();
		Glide.with(RuntimeEnvironment.getApplication()).pauseRequests();
	}

	/**
	 * An answer to this test's request still on its way would be taken in by the next test's app (a
	 * late user profile logs this test's user in there, on the network thread): wait until the app's
	 * network threads are done. What they hand the main looper is dropped with this test's looper.
	 */
	@After
	public void finishRequests() throws ReflectiveOperationException, InterruptedException {
		Field field = BaseCmd.class.getDeclaredField("netExecutor");
		field.setAccessible(true);
		ThreadPoolExecutor net = (ThreadPoolExecutor) field.get(null);
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& (net.getActiveCount() > 0 || !net.getQueue().isEmpty()); ) {
			Thread.sleep(10);
		}
	}

	/**
	 * Each test gets a new app, but static state outlives it, as a new process would not: the
	 * default EventBus (with the last test's subscribers, and main-thread deliveries stuck behind a
	 * looper that was reset), butterknife's click debounce (off until a main-looper runnable that
	 * the reset dropped), the play queue, the player's cache of author info, the local broadcasts (earlier screens would take this
	 * test's), Glide (it would hand this test their pictures) and the message service (its send loop,
	 * made with an earlier test's app, can still wait on a message of that test). The media player's shadow is told
	 * of the songs the stand-in serves.
	 */
	@Before
	public void resetStaticsOfEarlierTests() throws ReflectiveOperationException {
		reset(de.greenrobot.event.EventBus.class, "defaultInstance", null, null);
		reset(butterknife.internal.DebouncingOnClickListener.class, "enabled", null, true);
		QueryBuilderHelper.getInstance().clear();
		reset(RightFragment.class, "resultCache", null, new java.util.HashMap<>());
		reset(Glide.class, "glide", null, null);
		reset(RequestManagerRetriever.class, "applicationManager", RequestManagerRetriever.get(), null);
		reset(LocalBroadcastManager.class, "mInstance", null, null);
		reset(com.telmerex.winsharemusic.msg.MsgService.class, "instance", null, null);
		for (String id : new String[]{"101", "102", "104", "105", "721", "722", "723"}) {
			media("works" + id + ".wav", 20000);
		}
	}

	/**
	 * BaseCmd's "login again" chain is made once, when the class loads, and at once hands the main
	 * looper its first turn. A test that ends before the looper runs drops that turn, and the chain
	 * shows no dialog for the rest of the run: load the class here and let the looper run it.
	 */
	@Before
	public void startLoginAgainChain() throws ClassNotFoundException {
		Class.forName(BaseCmd.class.getName());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Tells the media player's shadow that a file the stand-in serves lasts ms milliseconds. */
	public static void media(String file, int ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse(GATEWAY.url().replace("/gateway", "/files/") + file)), new ShadowMediaPlayer.MediaInfo(ms, 100));
	}

	private static void reset(Class<?> type, String field, Object owner, Object value) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(owner, value);
	}
}
