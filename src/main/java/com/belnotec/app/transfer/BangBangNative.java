/*
 * Declares the JNI bridge to the "bb_hauler" native library and a single static slot for
 * transfer-event callbacks. The static initializer loads the library when the class is first
 * initialized, before any native method here can run. getDataFromNative hands each event to
 * whichever NativeListener was registered last. TransferEngine registers its listener during
 * initTransferEngine.
 */
package com.belnotec.app.transfer;

public class BangBangNative {

    public static interface NativeListener {
        public void onNativeListener(String fileName, int uid, int fileLength,
                int useMs, int residuaLength, boolean isOver);
    }
    
    public static native boolean nativeInit(String libPath, boolean reload);

    public static native boolean nativeDeInit();

    public static native boolean initModule(int UID, int PORT, String StoragePath);

    public static native void deinitModule();

    public static native boolean setEngineStatus(boolean status);

    public static native boolean connectRemoteDevice(String IP, int PORT);

    public static native boolean disConnectRemoteDevice(String remoteIP);

    public static native boolean checkFileInStorage(String fileName);

    public static native boolean checkFileComplete(String fileName);

    public static native boolean addFileToStorage(String fileName, int fileSize, String macAddr, int fileType);

    public static native boolean removeFileFromStorage(String fileName);

    public static native StorageFile[] getStorageFileList();

    public static native boolean freeStorageFileList();

    public static native TransferDataSum[] getTransferSumInformation();

    public static native boolean checkAllFilesFinished();

    /**
     * Holds one listener at a time. Registering again replaces the previous one, and registering
     * null stops forwarding.
     */
    static NativeListener nativeListener = null;

    static {
        System.loadLibrary("bb_hauler");
    }

    public static void registerNativeListener(NativeListener cb) {
        nativeListener = cb;
    }

    /**
     * An event that arrives while no listener is registered is dropped without any notice.
     */
    public static void getDataFromNative(String fileName, int uid,
            int fileLength, int useMs, int residuaLength, boolean isOver) {

        if (nativeListener != null) {
            nativeListener.onNativeListener(fileName, uid, fileLength, useMs,
                    residuaLength, isOver);
        }

    }

}
