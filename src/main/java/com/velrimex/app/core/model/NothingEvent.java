package com.velrimex.app.core.model;

/**
 * 空事件，保证订阅者至少有一个订阅方法
 */
public class NothingEvent {
}
