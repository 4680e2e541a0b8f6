/*
 * Observer that shows loading on subscribe, hides it on each result, completion or error, and
 * routes results to onSuccess or a toast. A BaseResponse whose code is not 1 is reported through
 * its message instead of reaching onSuccess; other result types pass straight through.
 */
package com.velrimex.app.network.observer;

import io.reactivex.disposables.Disposable;

import android.widget.Toast;

import com.velrimex.app.core.App;
import com.velrimex.app.core.exception.AppException;
import com.velrimex.app.core.callback.LoadingCallback;
import com.velrimex.app.network.exception.ServerException;
import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.subscription.RequestTag;

import retrofit2.adapter.rxjava2.HttpException;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * <strong>请求成功回调</strong> 和 <strong>若干错误情况处理</strong>
 */
public abstract class ResponseObserver<T> extends BaseObserver<T> {

  private LoadingCallback loadingCallback;

  public ResponseObserver(RequestTag requestTag) {
    this(requestTag, null);
  }

  public ResponseObserver(RequestTag requestTag, LoadingCallback loadingCallback) {
    super(requestTag);
    this.loadingCallback = loadingCallback;
  }

  public void showLoading() {
    if (loadingCallback != null) {
      loadingCallback.showLoading();
    }
  }

  public abstract void onSuccess(T result);

  public void showToast(String message) {
    Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
  }

  public void hideLoading() {
    if (loadingCallback != null) {
      loadingCallback.hideLoading();
    }
  }

  @Override
  public void onNext(T result) {
    // With code 0 and msg "x" the user sees a toast "x" and onSuccess is skipped; a value that is
    // not a BaseResponse goes to onSuccess unchanged.
    if (result instanceof BaseResponse) {
      //noinspection unchecked
      BaseResponse<T> baseResponse = (BaseResponse<T>) result;
      if (baseResponse.code != 1) {
        showToast(baseResponse.msg);
      } else {
        onSuccess(result);
      }
    } else { // 如果 T 不是 BaseResponse 则不处理
      onSuccess(result);
    }
    // Loading is hidden after every item and again in onComplete, so a LoadingCallback must
    // tolerate repeated hideLoading calls.
    hideLoading();
  }

  @Override
  public void onComplete() {
    hideLoading();
  }

  @Override
  public void onError(Throwable e) {
    e.printStackTrace();
    // The two custom exceptions show their own message, network failures map to fixed texts, and
    // anything unmatched shows its toString.
    if (e instanceof ServerException) { // 自定义服务器异常
      showToast(e.getMessage());
    } else if (e instanceof AppException) { // 自定义 app 异常
      showToast(e.getMessage());
    } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
      showToast("网络异常");
    } else if (e instanceof SocketTimeoutException) {
      showToast("网络连接超时");
    } else if (e instanceof HttpException) {
      // The message includes the HTTP status code.
      showToast("服务器开小差啦 > <! " + ((HttpException) e).code());
    } else if (e instanceof EOFException) {
      showToast("暂无数据 EOF");
    } else {
      showToast(e.toString());
    }
    hideLoading();
  }

  @Override
  public void onSubscribe(Disposable d) {
    super.onSubscribe(d);
    // Registration with the manager happens before showLoading, so the request is cancellable from
    // its first callback.
    showLoading();
  }

}
