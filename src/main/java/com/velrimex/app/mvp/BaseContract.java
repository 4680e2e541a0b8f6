package com.velrimex.app.mvp;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velrimex.app.network.subscription.RequestTag;

public interface BaseContract {

  interface View extends LifecycleOwner {
  }

  /**
   * 跟随 View 生命周期的 Presenter，同时作为请求的 tag
   */
  interface Presenter extends LifecycleEventObserver, RequestTag {

    default void onCreate(LifecycleOwner owner) {
    }

    default void onDestroy(LifecycleOwner owner) {
    }

    @Override
    default void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      if (event == Lifecycle.Event.ON_CREATE) {
        onCreate(source);
      } else if (event == Lifecycle.Event.ON_DESTROY) {
        onDestroy(source);
      }
    }
  }

}
