package com.belnotec.app.entity;

/**
 * Local progress of one transfer task, found by the task's tranid.
 */
public class InfoTransferProgressLogEntity extends BaseEntity {
	private int tranid;        //任务Id，-1 表示没有
	private String MAC;        //设备mac
	private int type;          //1 下载 2 上传
	private int fileSize;      //文件个数
	private int fileSizeDown;  //已下载个数
	private int fileSizeUp;    //已上传个数
	private int isvaild;
	private int is3GDownload;  //1 未决定 2 允许移动数据下载 3 不允许

	public InfoTransferProgressLogEntity() {
	}

	/**
	 * Starts a download record for the task; a tranid that is not a number gives task id -1.
	 */
	public InfoTransferProgressLogEntity(PoorTaskEntity task, int is3GDownload) {
		try {
			this.tranid = Integer.parseInt(task.getTranid());
		} catch (NumberFormatException e) {
			this.tranid = -1;
		}
		this.MAC = task.getMac();
		this.isvaild = task.getIsvaild();
		this.is3GDownload = is3GDownload;
		this.type = 1;
	}

	public int getTaskId() {
		return tranid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getFileSizeDown() {
		return fileSizeDown;
	}
	public void setFileSizeDown(int fileSizeDown) {
		this.fileSizeDown = fileSizeDown;
	}
	public int getFileSizeUp() {
		return fileSizeUp;
	}
	public void setFileSizeUp(int fileSizeUp) {
		this.fileSizeUp = fileSizeUp;
	}
	public int getIsvaild() {
		return isvaild;
	}
	public int getIs3GDownload() {
		return is3GDownload;
	}
}
