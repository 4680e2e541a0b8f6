package com.velrimex.app.network;

import com.velrimex.app.network.config.OkHttpConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * RetrofitClient 创建 OkHttp Client 时依次应用的配置
 */
public class NetworkConfig {

  static final List<OkHttpConfig> configs = new ArrayList<>();

  /**
   * 设置 OkHttp Client 的定制配置，需在第一次请求之前调用
   */
  public static void setOkHttpCustomizer(OkHttpConfig config) {
    // Replaces any earlier customizer, so only the latest one is applied.
    configs.clear();
    configs.add(config);
  }

}
