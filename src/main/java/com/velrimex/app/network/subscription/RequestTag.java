package com.velrimex.app.network.subscription;

/**
 * 标记请求的归属，按 tag 取消请求
 */
public interface RequestTag {
}
