/*
 * Reusable RxJava transformers: one turns a BaseResponse whose code is not 1 into a
 * ServerException error, and the others subscribe on the io scheduler and deliver on the Android
 * main thread for Observable, Completable and Single.
 */
package com.velrimex.app.network.transformer;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.velrimex.app.network.exception.ServerException;
import com.velrimex.app.network.model.BaseResponse;

/**
 * Transformer 钩子集合
 */
public class ResponseTransformers {

  /**
   * Throwing inside the flatMap function makes RxJava end the stream with this ServerException, so
   * it reaches the observer's onError instead of onNext.
   */
  private static <T> ObservableSource<BaseResponse<T>> checkResponse(BaseResponse<T> response) {
    if (response.code != 1) {
      throw new ServerException(response.msg);
    }
    return Observable.just(response);
  }

  /**
   * 响应 code 不为 1 时抛出服务器异常
   */
  public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> responseTransformer() {

    // Use through compose; a response with code 1 passes on as the same object, re-emitted by
    // Observable.just.
    return observable -> ResponseTransformers.mapResponse(observable);
  }

  private static <T> ObservableSource<BaseResponse<T>> mapResponse(Observable<BaseResponse<T>> observable) {
    return observable.flatMap(ResponseTransformers::checkResponse);
  }

  /**
   * http 调度 应用到 Observable
   */
  public static <T> ObservableTransformer<T, T> schedulersTransformer() {
    return observable -> ResponseTransformers.applyObservable(observable);
  }

  private static <T> ObservableSource<T> applyObservable(Observable<T> observable) {
    // Subscribes upstream work on the io scheduler and delivers results on the
    // Android main thread, so observers may touch views.
    return observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Same io-then-main-thread scheduling as schedulersTransformer, applied to a Completable.
   */
  public static CompletableTransformer completableTransformer() {
    return completable -> ResponseTransformers.applyCompletable(completable);
  }

  private static CompletableSource applyCompletable(Completable completable) {
    return completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Same io-then-main-thread scheduling as schedulersTransformer, applied to a Single.
   */
  public static <T> SingleTransformer<T, T> singleTransformer() {
    return single -> ResponseTransformers.applySingle(single);
  }

  private static <T> SingleSource<T> applySingle(Single<T> single) {
    return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

}
