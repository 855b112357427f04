/*
 * Plain holder for one record returned by getTransferSumInformation.
 */
package com.belnotec.app.transfer;

public class TransferDataSum {
    public int UID;
    public int endTime;
    public int countSize;
    public int beginTime;
}
