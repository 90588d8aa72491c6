/*
 * Holds the view and model references a presenter works with. The view is set and cleared by the
 * activity's lifecycle, while the model is set only through setModel, so getModel() returns null
 * until then.
 */
package com.telmerex.library.base.mvp;

/**
 * MVP中的Presenter：持有视图和数据模型。getView() is null before attachView and after detachView.
 */
public abstract class BaseMvpPresenter<V extends MvpView, M extends MvpModel> {

	private V view;
	private M model;

	public void attachView(V view) {
		this.view = view;
	}

	public void detachView() {
		this.view = null;
	}

	public V getView() {
		return view;
	}

	public M getModel() {
		return model;
	}

	public void setModel(M model) {
		this.model = model;
	}
}
