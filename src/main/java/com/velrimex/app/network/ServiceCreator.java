package com.velrimex.app.network;

/**
 * 由 RetrofitClient 的 Retrofit 创建接口实例
 */
public class ServiceCreator {

  public static <T> T create(Class<T> service) {
    // Each call returns a new service proxy from the shared Retrofit instance.
    return RetrofitClient.getInstance().getRetrofit().create(service);
  }

}
