/*
 * Lazily built singleton holding the app's one Retrofit instance: the constructor builds an OkHttp
 * client with 60-second timeouts, lets each registered OkHttpConfig adjust the builder, then adds
 * scalar and Gson converters and the RxJava2 call adapter.
 */
package com.velrimex.app.network;

import com.velrimex.app.network.config.OkHttpConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitClient {

  private Retrofit retrofit;

  /**
   * The holder class loads on the first getInstance call, so the client is built once, under class
   * initialization.
   */
  private static class SingletonHolder {
    private static final RetrofitClient instance = new RetrofitClient();
  }

  public static RetrofitClient getInstance() {
    return SingletonHolder.instance;
  }

  private RetrofitClient() {
    OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
        .connectTimeout(60L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS);

    // Iterates a snapshot so a config that changes NetworkConfig.configs during setup does not
    // break the loop.
    List<OkHttpConfig> copy = new ArrayList<>(NetworkConfig.configs);
    for (OkHttpConfig config : copy) {
      config.onOkHttpConfig(okHttpBuilder);
    }

    OkHttpClient okHttpClient = okHttpBuilder.build();

    // Retrofit asks converter factories in the order added, so scalars take String and primitive
    // bodies before Gson handles the rest; the base URL falls back to the default when the system
    // property is unset.
    retrofit = new Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(System.getProperty("pureweather.baseUrl", "https://api.example/"))
        .build();
  }

  public Retrofit getRetrofit() {
    return retrofit;
  }

}
