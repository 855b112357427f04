/*
 * Pairs a task identifier with its list of FileTransfer entries.
 */
package com.belnotec.app.transfer;

import java.util.ArrayList;

public class TaskInfo {
    public int taskID;
    public ArrayList<TransferEngine.FileTransfer> tasks;
}
