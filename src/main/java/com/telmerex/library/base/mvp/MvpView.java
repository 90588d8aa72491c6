package com.telmerex.library.base.mvp;

/**
 * MVP中的视图（通常是Activity）
 */
public interface MvpView {
}
