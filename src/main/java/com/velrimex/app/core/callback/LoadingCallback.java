/*
 * Implementers show and hide a loading indicator around a request.
 */
package com.velrimex.app.core.callback;

/**
 * 请求加载状态回调
 */
public interface LoadingCallback {

  void showLoading();

  void hideLoading();

}
