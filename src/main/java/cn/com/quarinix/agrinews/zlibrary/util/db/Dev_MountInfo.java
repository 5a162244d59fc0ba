/*
 * Gives storage root paths through a lazily created shared instance. Each call builds a new
 * DevInfo from the current environment.
 */
package cn.com.quarinix.agrinews.zlibrary.util.db;

import android.os.Environment;

import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

/**
 * 存储设备信息：内置存储为系统主外部存储目录，外置SD卡取环境变量 SECONDARY_STORAGE 的第一项
 * （没有第二张卡时路径为 null）。
 */
public class Dev_MountInfo implements IDev {

	private static Dev_MountInfo instance;

	public static synchronized Dev_MountInfo getInstance() {
		if (instance == null) {
			instance = new Dev_MountInfo();
		}
		return instance;
	}

	@Override
	public DevInfo getInternalInfo() {
		return new DevInfo(Environment.getExternalStorageDirectory().getPath());
	}

	@Override
	public DevInfo getExternalInfo() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		// SECONDARY_STORAGE may list several paths separated by colons. An unset or empty variable
		// gives a null path.
		return new DevInfo(StringUtils.isEmpty(secondary) ? null : secondary.split(":")[0]);
	}

	public class DevInfo {
		private String path;

		DevInfo(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
}
