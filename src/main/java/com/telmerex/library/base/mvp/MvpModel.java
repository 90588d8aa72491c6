package com.telmerex.library.base.mvp;

/**
 * MVP中的数据模型
 */
public interface MvpModel {
}
