/*
 * Holds one API call: its relative function name, a parameter map that can be changed, and
 * optional upload fields that default to no upload.
 */
package cn.com.quarinix.agrinews.zlibrary.util.net;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：接口名称（相对路径，如 api/user/loginOut）、请求参数及上传文件流。
 * paramMap 为公开字段，HttpUtils 直接读取并在其中补充 mobile、sessionKey、userId。
 */
public class RequestParam {

	/** 接口名称 */
	private String functionName;

	/** 请求参数 */
	public Map<String, Object> paramMap = new HashMap<String, Object>();

	/** 是否上传文件 */
	private boolean uploadFile = false;

	/** 上传文件流 */
	private InputStream fileInputStream;

	/** 上传文件表单字段名称 */
	private String uploadFileName;

	/**
	 * The function name is set only here and has no setter.
	 */
	public RequestParam(String functionName) {
		this.functionName = functionName;
	}

	/**
	 * 添加请求参数，同名参数后者覆盖前者
	 */
	public void put(String key, Object value) {
		// Values are stored as given, null included.
		paramMap.put(key, value);
	}

	public String getFunctionName() {
		return functionName;
	}

	public boolean isUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(boolean uploadFile) {
		// The upload flag, the stream and the form field name are set separately, and setting one
		// does not set the others.
		this.uploadFile = uploadFile;
	}

	public InputStream getFileInputStream() {
		return fileInputStream;
	}

	public void setFileInputStream(InputStream fileInputStream) {
		this.fileInputStream = fileInputStream;
	}

	public String getUploadFileName() {
		return uploadFileName;
	}

	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}
}
