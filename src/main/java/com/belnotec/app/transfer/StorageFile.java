/*
 * Plain data holder for one storage entry, as returned by getStorageFileList.
 */
package com.belnotec.app.transfer;

public class StorageFile {
    public String fileName;
    public int fileLength;
    public int priority;
    public int isDirty;
    public int isFull;
    public String macAddr;
}
