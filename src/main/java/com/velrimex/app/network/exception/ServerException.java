/*
 * Unchecked, carrying only the server's message text.
 */
package com.velrimex.app.network.exception;

/**
 * 服务器返回的业务错误
 */
public class ServerException extends RuntimeException {

  public ServerException(String message) {
    super(message);
  }

}
