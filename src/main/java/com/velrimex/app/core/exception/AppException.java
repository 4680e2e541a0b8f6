/*
 * Unchecked, so it propagates without throws clauses and carries only the message.
 */
package com.velrimex.app.core.exception;

/**
 * 自定义 app 异常，消息会直接提示给用户
 */
public class AppException extends RuntimeException {

  public AppException(String message) {
    super(message);
  }

}
