package com.velrimex.app.network.config;

import okhttp3.OkHttpClient;

/**
 * 修改 OkHttp Client 的配置钩子
 */
public interface OkHttpConfig {

  /**
   * Receives the builder before the client is built, so changes made here apply to it.
   */
  void onOkHttpConfig(OkHttpClient.Builder builder);

}
