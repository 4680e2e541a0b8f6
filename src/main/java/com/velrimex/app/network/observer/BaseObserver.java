/*
 * Observer base that records each subscription's Disposable under its request tag, so
 * SubscriptionManager can later cancel the request.
 */
package com.velrimex.app.network.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.velrimex.app.network.subscription.RequestTag;
import com.velrimex.app.network.subscription.SubscriptionManager;

public abstract class BaseObserver<T> implements Observer<T> {

  private RequestTag requestTag;

  public BaseObserver(RequestTag requestTag) {
    this.requestTag = requestTag;
  }

  @Override
  public void onSubscribe(Disposable d) {
    // A null tag leaves the subscription untracked, so it cannot be cancelled by tag.
    if (requestTag != null) {
      SubscriptionManager.getInstance().addDisposable(requestTag, d);
    }
  }

}
