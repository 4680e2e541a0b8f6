/*
 * Marker interfaces: a view is a lifecycle owner, and a presenter observes lifecycles and also
 * serves as a request tag.
 */
package com.velrimex.app.mvp;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velrimex.app.network.subscription.RequestTag;

public interface BaseContract {

  interface View extends LifecycleOwner {
  }

  /**
   * 跟随 View 生命周期的 Presenter，同时作为请求的 tag
   */
  interface Presenter extends DefaultLifecycleObserver, RequestTag {
  }

}
