/*
 * Keeps the app's storage layout as mutable path strings, one for each enum constant, built from
 * the external storage root plus the product name. Constants are constructed in declaration order,
 * so each can be built from earlier ones through toString. Each constant exists once, so setDir
 * changes the path for every user. initDirectory rebuilds derived paths after the product name
 * changes, and needChange and IsHasSecondSdCard move the root between two candidates.
 */
package cn.com.quarinix.agrinews.constance;

import android.os.Environment;
import android.os.StatFs;

import cn.com.quarinix.agrinews.zlibrary.util.db.Dev_MountInfo;

import java.io.File;

public enum Directory {
	/** 项目名称 */
	PRODUCT_NAME(ConstConfig.PRODUCT_NAME),

	/** 保存apk的项目名称 */
	PRODUCT_MAIN_APK_NAME(ConstConfig.PRODUCT_NAME),

	DB_NAME("database.db"),

	/** 内部SD卡路径 */
	SDCARD_PATH(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"),

	/** 外部SD卡路径 */
	SDCARD_PATH2(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"),

	/** 项目根路径 */
	ROOT_PATH(SDCARD_PATH.toString() + PRODUCT_NAME + "/"),

    /**
     * Concatenating a constant calls its toString, so this string reflects ROOT_PATH only at
     * construction time; later setDir calls on ROOT_PATH do not reach it.
     */
    UPDATE_APK(ROOT_PATH + "/update/"+ PRODUCT_NAME + ".apk"),

	/////////////////////////////// 配置文件 ///////////////////////////////
	FILE_CONFIG(ROOT_PATH + "config/"),

	FILE_CONFIGRegionMap(FILE_CONFIG + "config.properties"),
	/** 类目编号  */
	FILE_CategoryXML(FILE_CONFIG + "category.xml"),
	/** 区域编号 */
	FILE_RegionXML(FILE_CONFIG + "region.xml"),

	FILE_VoiceAssistantJSON(FILE_CONFIG + "voice_assistant.json"),


	/// ////////////////////////////// 文件；其他文件；缓存文件，可删除 ///////////////////////////////
	FILE_DB(ROOT_PATH + DB_NAME.toString()),

	WEBVIEW_CACHE(ROOT_PATH + "webviewCache/"),

	FILE_HELP(ROOT_PATH + "help/help.htm"),

	/** 日志文件存放路径 */
	DIR_LOG(ROOT_PATH + "log/"),

	DIR_VOICE(ROOT_PATH + "voice/"),

	DIR_MAPDATA(ROOT_PATH + "Map/"),

	DIR_ICON(ROOT_PATH + "Icon/"),

	FILE_LOG_PROPERTY(ROOT_PATH + "logging.properties"),

	DIR_CELLDATA(DIR_MAPDATA + "Cell/"),

	/// ////////////////////////////// 多媒体文件 ///////////////////////////////
	DIR_MEDIA_ROOT(ROOT_PATH + "Medias/"),

	DIR_FILE_ROOT(ROOT_PATH + "File/"),

	DIR_MEDIA_TASK(DIR_MEDIA_ROOT + "TaskMedias/"),

	DIR_TEMP_MEDIA(DIR_MEDIA_ROOT + "TempMedias/"),

	DIR_MAPSHOT_IMAGE(DIR_MEDIA_ROOT + "MapShotImage/"),
	//上传或添加媒体目录
	DIR_ADD_MEDIA(DIR_MEDIA_ROOT + "AddMedia/"),
	//裁剪媒体目录
	DIR_CROP_MEDIA(DIR_MEDIA_ROOT + "CropMedia/"),
	//存放缓存文件但是不希望被删掉的（例如本地创建和缓存的照片区分开）
	DIR_CACHE_MEDIA(DIR_MEDIA_ROOT + "CacheMedia/"),
	/** 拍照目录 */
	DIR_MEDIA_CAMERA(DIR_MEDIA_ROOT + "Camera/"),
	/** 头像目录 */
	DIR_MEDIA_HEADER(DIR_MEDIA_ROOT + "Head/");


	/** 判断是否存在选择双SD卡的选择框对话框 */
	public static boolean IsShowSdCardSelector = false;
	public static boolean HasSecondSdCard = false;

	private String dirStr = "";

	Directory(String str) {
		dirStr = str;
	}


    /**
     * Returns the current path, which is why expressions like ROOT_PATH + "log/" build child
     * paths.
     */
    @Override
	public String toString() {
		return dirStr;
	}

	private void setDir(String dir) {
		this.dirStr = dir;
	}

	/**
	 * Null or blank input is ignored. Otherwise the input is trimmed and given a trailing slash,
	 * so " /data/maps " becomes "/data/maps/". DIR_CELLDATA is not rebuilt here, and a later
	 * initDirectory resets DIR_MAPDATA, so this call must come after it.
	 */
	public static void setMapDataDir(String mapDataDir) {
		if (mapDataDir == null || mapDataDir.trim().equals(""))
			return;
		mapDataDir = mapDataDir.trim();
		if (!mapDataDir.endsWith("/")) {
			mapDataDir += "/";
		}

		DIR_MAPDATA.setDir(mapDataDir);
	}

	/**
	 * The order of calls here matters: ROOT_PATH is reset before the entries built from it, and
	 * DIR_MEDIA_ROOT before its children. Entries not listed, such as UPDATE_APK, FILE_CONFIG,
	 * DIR_VOICE and DIR_CROP_MEDIA, keep the paths built from the startup root.
	 */
	public static void initDirectory(String productName) {
        PRODUCT_NAME.setDir(productName);
        ROOT_PATH.setDir(SDCARD_PATH.toString() + PRODUCT_NAME + "/");
        FILE_DB.setDir(ROOT_PATH + DB_NAME.toString());
        WEBVIEW_CACHE.setDir(ROOT_PATH + "webviewCache/");
        FILE_HELP.setDir(ROOT_PATH + "help/help.htm");
        DIR_LOG.setDir(ROOT_PATH + "log/");
        FILE_LOG_PROPERTY.setDir(ROOT_PATH + "logging.properties");
        DIR_MAPDATA.setDir(ROOT_PATH + "Map/");
        DIR_CELLDATA.setDir(DIR_MAPDATA + "Cell/");
		DIR_ICON.setDir(ROOT_PATH + "Icon/");
        DIR_MEDIA_ROOT.setDir(ROOT_PATH + "Medias/");
        DIR_MEDIA_TASK.setDir(DIR_MEDIA_ROOT + "TaskMedias/");
        DIR_TEMP_MEDIA.setDir(DIR_MEDIA_ROOT + "TempMedias/");
        DIR_MAPSHOT_IMAGE.setDir(DIR_MEDIA_ROOT + "MapShotImage/");
        DIR_ADD_MEDIA.setDir(DIR_MEDIA_ROOT + "AddMedia/");
        DIR_MEDIA_CAMERA.setDir(DIR_MEDIA_ROOT + "Camera/");
        DIR_MEDIA_HEADER.setDir(DIR_MEDIA_ROOT + "Head/");
	}

	/**
	 * Swaps the two card roots. Derived paths keep their old values until initDirectory runs
	 * again.
	 */
	public static void needChange() {
		String strTemp = SDCARD_PATH.toString();
		SDCARD_PATH.setDir(SDCARD_PATH2.toString());
		SDCARD_PATH2.setDir(strTemp);
	}

	/**
	 * 判断是否存在第二个SD卡 如果存在第二个SD卡,则准备显示让用户选择使用哪个SD的对话框
	 */
	public static boolean IsHasSecondSdCard() {
		try {
			boolean bHasSecondSdCard = false;
			Dev_MountInfo minfo = Dev_MountInfo.getInstance();
			// The candidate second card is the internal mount, unless that mount is already the
			// current root; in that case the external mount is used.
			String strInternalSdCardPath = minfo.getInternalInfo().getPath() + "/";

			if (strInternalSdCardPath.equals(SDCARD_PATH.toString()))
				strInternalSdCardPath = minfo.getExternalInfo().getPath() + "/";

			File fi = new File(strInternalSdCardPath);
			// Both StatFs objects are built before the existence checks, and a path they cannot
			// read makes them throw. The exception is caught below, and the method then returns
			// false.
			StatFs statFs1 = new StatFs(strInternalSdCardPath);
			StatFs statFs2 = new StatFs(SDCARD_PATH.toString());

			if (fi.exists() == false || statFs1.getBlockCount() == 0) {
				bHasSecondSdCard = false;
			} else if (new File(SDCARD_PATH.toString()).exists() == false || statFs2.getBlockCount() == 0) {
				SDCARD_PATH.setDir(strInternalSdCardPath);
				SDCARD_PATH2.setDir(strInternalSdCardPath);
				bHasSecondSdCard = false;
			} else {
				// The two mounts count as different cards when any of their block figures differ.
				// Identical figures are treated as one volume seen under two paths.
				if (statFs2.getBlockCount() != statFs1.getBlockCount()
						|| statFs2.getAvailableBlocks() != statFs1.getAvailableBlocks()
						|| statFs2.getBlockSize() != statFs1.getBlockSize()
						|| statFs2.getFreeBlocks() != statFs1.getFreeBlocks())
					bHasSecondSdCard = true;
				else
					bHasSecondSdCard = false;
			}
			// 如果存在第二个SD卡
			if (bHasSecondSdCard) {
				String strTemp = SDCARD_PATH.toString();
				SDCARD_PATH.setDir(strTemp);
				SDCARD_PATH2.setDir(strInternalSdCardPath);
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
