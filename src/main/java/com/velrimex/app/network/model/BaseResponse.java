/*
 * Public mutable fields with no logic; the type of data is fixed by T.
 */
package com.velrimex.app.network.model;

/**
 * 服务器统一响应结构，code 为 1 表示成功
 */
public class BaseResponse<T> {

  public int code;
  public String msg;
  public T data;

}
