/*
 * Ties an activity's lifecycle to an MVP presenter. onCreate builds the presenter through the
 * subclass's createPresenter, attaches this activity as its view, then registers with the shared
 * event bus. onDestroy undoes those steps and also releases the view bindings that setContentView
 * made.
 */
package com.telmerex.library.base.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.telmerex.library.helper.ButterKnifeHelper;
import com.telmerex.library.helper.EventBusHelper;

/**
 * MVP Activity基类：onCreate时创建Presenter并绑定本视图、注册EventBus，onDestroy时解除。
 * setContentView also binds the ButterKnife fields.
 */
public abstract class BaseMvpActivity<P extends BaseMvpPresenter> extends Activity implements MvpView {

	/**
	 * 本界面发出的网络请求所用的tag（sessionId），与 toString() 相同
	 */
	protected final String requestOwner = toString();

	private P presenter;

	protected abstract P createPresenter();

	public P getPresenter() {
		return presenter;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = createPresenter();
		// attachView is reached through a raw type, hence the unchecked suppression;
		// createPresenter must not return null or this line throws.
		presenter.attachView(this);
		EventBusHelper.getInstance().register(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnifeHelper.getInstance().bind(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops bus events from reaching this activity once the presenter has
		// dropped its view and getView() returns null.
		EventBusHelper.getInstance().unregister(this);
		presenter.detachView();
		ButterKnifeHelper.getInstance().unbind(this);
		super.onDestroy();
	}
}
