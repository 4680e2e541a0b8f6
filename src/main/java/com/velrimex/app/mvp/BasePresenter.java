/*
 * Base presenter tied to a lifecycle owner: on create it registers with the default EventBus, and
 * on destroy it cancels every request tagged with this presenter, then unregisters.
 */
package com.velrimex.app.mvp;

import androidx.lifecycle.LifecycleOwner;

import com.velrimex.app.core.model.NothingEvent;
import com.velrimex.app.network.subscription.SubscriptionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter {

  private V view;

  public BasePresenter(V view) {
    // Passes the view as its own lifecycle owner, which compiles only because the view type is a
    // LifecycleOwner.
    this(view, view);
  }

  public BasePresenter(V view, LifecycleOwner lifecycleOwner) {
    lifecycleOwner.getLifecycle().addObserver(this);
    this.view = view;
  }

  public V getView() {
    return view;
  }

  @Override
  public void onCreate(LifecycleOwner owner) {
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy(LifecycleOwner owner) {
    // The presenter itself is the request tag here.
    SubscriptionManager.getInstance().cancel(this);
    EventBus.getDefault().unregister(this);
  }


  // 空订阅方法，保证每个 presenter 至少有一个订阅方法
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(NothingEvent event) {

  }

}
