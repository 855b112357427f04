/*
 * Listener contract through which received socket text and cancellations reach interested code.
 */
package com.belnotec.app.socket;

/**
 * Socket回调接口，数据返回后通知实现者
 */
public interface SocketCallBack {

    public void success(String data);

    public void fail();
    
    public void cancel();
}
