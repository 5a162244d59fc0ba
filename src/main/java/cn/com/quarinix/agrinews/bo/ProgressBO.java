/*
 * Turns a local and a remote byte length into a whole-number percentage string.
 */
package cn.com.quarinix.agrinews.bo;

import java.io.Serializable;

public class ProgressBO implements Serializable
{

	private static final long serialVersionUID = 1L;

	private long remoteLength;// 网络文件长度
	private long localLength;// 本地文件长度

	public ProgressBO()
	{
		super();
	}

	public ProgressBO(long localLength, long remoteLength)
	{
		super();
		this.localLength = localLength;
		this.remoteLength = remoteLength;
	}

	public String getProgress()
	{
		// Truncates rather than rounds, and treats a remote length of 0 or less as "0%". For
		// example, 512 of 2048 gives "25%", and 999 of 1000 gives "99%".
		return remoteLength <= 0 ? "0%" : (int)(1.0 * localLength / remoteLength * 100) + "%";
	}

	public long getRemoteLength()
	{
		return remoteLength;
	}

	public void setRemoteLength(long remoteLength)
	{
		this.remoteLength = remoteLength;
	}

	public long getLocalLength()
	{
		return localLength;
	}

	public void setLocalLength(long localLength)
	{
		this.localLength = localLength;
	}

}
