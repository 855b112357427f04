/*
 * Singleton registry that passes each message read by SocketInputThread, or a cancel signal, to
 * every registered SocketCallBack in registration order. The copy-on-write list lets a dispatch
 * loop over a snapshot while other threads add listeners. While a dispatch is running, the
 * isSendStatus flag turns removal into a no-op.
 */
package com.belnotec.app.socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketCallBackManager {

    private static final String TAG = SocketCallBackManager.class.getSimpleName();

    private List<SocketCallBack> callBackList;

    public static SocketCallBackManager instance;

    /**
     * True only while sendCallBack or sendCancelCallBack is looping over listeners; removeCallBack
     * checks it.
     */
    private boolean isSendStatus;

    public static synchronized SocketCallBackManager getInstance() {
        if (instance == null)
            instance = new SocketCallBackManager();
        return instance;
    }

    public SocketCallBackManager() {
        callBackList = new CopyOnWriteArrayList<SocketCallBack>();
    }

    public void sendCallBack(String msg) {
        isSendStatus = true;
        for (SocketCallBack callback : callBackList) {
            if (callback != null) {
                callback.success(msg);
            }
        }
        isSendStatus = false;
    }
    
    public void sendCancelCallBack() {
        isSendStatus = true;
        for (SocketCallBack callback : callBackList) {
            if (callback != null) {
                callback.cancel();
            }
        }
        isSendStatus = false;
    }

    public void addCallBack(SocketCallBack exerciseCallback) {
        // Duplicates are found by reference, so adding the same listener twice keeps a single
        // entry.
        boolean isExit = false;
        for (SocketCallBack tmpExerciseCallback : callBackList) {
            if (tmpExerciseCallback == exerciseCallback) {
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            callBackList.add(exerciseCallback);
        }
    }

    // 回调分发期间不移除，避免遍历时修改列表
    public void removeCallBack(SocketCallBack exerciseCallback) {
        if (!isSendStatus) {
            int len = callBackList.size();
            // Walks backward so that removing index i does not shift entries still to be checked;
            // every entry identical to the argument is removed.
            for (int i = len - 1; i >= 0; i--) {
                if (callBackList.get(i) == exerciseCallback) {
                    callBackList.remove(i);
                }
            }
        }
    }

    public void removeAllCallBack() {
        if (callBackList != null) {
            callBackList.clear();
        }
    }

}
