/*
 * Process-wide registry of active requests, grouping Disposables by RequestTag in a HashMap; every
 * access goes through methods synchronized on the single instance.
 */
package com.velrimex.app.network.subscription;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求订阅管理类
 */
public class SubscriptionManager {

  private Map<RequestTag, CompositeDisposable> subscriptions;

  private SubscriptionManager() {
    subscriptions = new HashMap<>();
  }

  private static final class SingletonHolder {
    private static SubscriptionManager instance = new SubscriptionManager();
  }

  public static SubscriptionManager getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * 根据 tag 取消相关请求
   */
  public synchronized void cancel(RequestTag tag) {
    CompositeDisposable disposables = subscriptions.get(tag);
    if (disposables != null) {
      // clear disposes every tracked request; removing the entry means a later add for this tag
      // starts a fresh composite.
      disposables.clear();
      subscriptions.remove(tag);
    }
  }

  /**
   * 添加到订阅列表
   */
  public synchronized void addDisposable(RequestTag tag, Disposable disposable) {
    // Tags are matched by equals and hashCode, so two equal tags share one composite.
    if (!subscriptions.containsKey(tag)) {
      subscriptions.put(tag, new CompositeDisposable());
    }
    CompositeDisposable disposables = subscriptions.get(tag);
    if (disposables != null) {
      disposables.add(disposable);
    }
  }
}
