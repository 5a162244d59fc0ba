/*
 * Wraps the outcome of a request as a success flag, a nullable error code, a message and a
 * string-keyed data map. Constructors set any mix of these fields. getErrorCode folds the flag and
 * code into one number. getDataList reads the entry under KEY_LIST and maps each element through
 * an IMapProcessor using convert. The package-private helpers copy a list of maps into
 * string-valued CaseInsensitiveMap instances, passing each value through getInteger first.
 */
package cn.com.quarinix.agrinews.zlibrary.util.net;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：结果信息对象<code>ResultInfo</code>
 */
public class ResultInfo {
	
	/**
	 * Data-map key that getDataList reads its list from.
	 */
	public static final String KEY_LIST = "list";
	public static final String KEY_RES_STR = "resultStr";
	
	/**
	 * 缺省的业务错误码 -1
	 */
	public static final int CODE_FAIL = -1;
	
	/**
	 * 成功 0
	 */
	public static final int CODE_SUCCESS = 0;
	
	/**
	 * 连接错误 -999
	 */
	public static final int CONNECTION_ERROR = -999;
	
	/**
	 * 异常 -2
	 */
	public static final int CODE_EXCEPTION = -2;
	
	/**
	 * 网络错误
	 */
	public static final int CODE_NET_ERROR = -999;
	
	/**
	 * 缺省的Token交换失败码 1
	 */
	public static final int CODE_ERROR_TOKEN = 1;
	
	public static final String DESC_EXCEPTION = "请求异常";
	
	/**
	 * 缺省的网络异常描述信息
	 */
	public static final String DESC_NET_ERROR = "网络连接错误";
	
	/**
	 * 缺省的连接错误描述信息
	 */
	public static final String CONNECTION_ERROR_MSG = "网络连接错误";
	
	public static final String ERROR_TOKEN = "鉴权异常";
	
	/**
	 * Identity processor that returns each map as it is, so getDataList() yields the raw maps,
	 * with null entries then dropped by convert.
	 */
	public static final IMapProcessor<Map<String, Object>> BASIC_MAP_PROCESSOR = new IMapProcessor<Map<String, Object>>() {
		@Override
		public Map<String, Object> convert(Map<String, Object> data) {
			return data;
		}
	};

	/** 描述返回结果 */
	protected boolean success = false;

    /**  错误码 */
    protected Integer code = null;
    
    /**  操作结果描述  */
    protected String message = null;

    /**
     * 存放领域业务数据
     */
    public Map<String, Object> data = new HashMap<String, Object>();
    
	public ResultInfo() {}
	
	public ResultInfo(int errorCode) {
		code = errorCode;
	}
	
	/**
	 * Counts as a success carrying one data entry; code and message stay null.
	 */
	public ResultInfo(String key, Object obj) {
		success = true;
		data.put(key, obj);
	}
	
	public ResultInfo(boolean success) {
		this.success = success;
	}

	public ResultInfo(boolean success, int errorCode) {
		this.success = success;
		code = errorCode;
	}
	
	public ResultInfo(boolean success, int errorCode, String errorMsg) {
		this.success = success;
		code = errorCode;
		message = errorMsg;
	}

	public ResultInfo(boolean success, String errorMsg) {
		this.success = success;
		message = errorMsg;
	}
	
	public ResultInfo(boolean success, String key, Object obj) {
		this.success = success;
		data.put(key, obj);
	}

	/**
	 * The given map replaces the default empty one, so getData(key), setData(key, value) and
	 * addData then work on that map and need it to be non-null.
	 */
	public ResultInfo(boolean success, String errorMsg, Map<String, Object> data) {
		this.success = success;
		message = errorMsg;
		this.data = data;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * @return 返回是否成功的状态
	 */
	public boolean isSuccess() {
		return success;
	}
	
	/**
	 * 权限异常
	 * @return
	 */
	public boolean isLoginError() {
		// True only for a failed result whose code is -404; the null check comes first so the
		// Integer is never unboxed from null.
		return success == false && code != null && code == -404;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Hele methods with "message".
	
    public void setMessage(String errorMsg) {
		this.message = errorMsg;
	}
    
    public String getMessage() {
		return message;
	}
    
    public <T> List<T> getDataList(IMapProcessor<T> mapProcessor) {
    	// Anything under KEY_LIST that is not a List, including a missing entry, gives a new empty
    	// list. The cast to a list of HashMaps is unchecked, so elements of another type only show
    	// up inside convert.
    	Object obj = getData(KEY_LIST);
    	if(obj instanceof List<?>){
    		return convert((List<HashMap<String, Object>>)obj, mapProcessor);
    	}else {
    		return new ArrayList<T>(0);
    	}
    }

    public List<Map<String, Object>> getDataList() {
    	return getDataList(BASIC_MAP_PROCESSOR);
    }
    
    /**
     * Null or empty input, or a null processor, gives an empty list, and null results are dropped.
     * An exception on one item, including a ClassCastException from an element that is not a
     * map, is logged and that item is skipped; the remaining items are still converted.
     */
    public static <T> List<T> convert(List<HashMap<String, Object>> dataList,IMapProcessor<T> mapProcessor) {
		int size = dataList == null ? 0 : dataList.size();
		// Sized to the input, though items that are dropped leave the list shorter.
		ArrayList<T> resultList = new ArrayList<T>(size);
		if (size > 0 && mapProcessor != null) {
			for (Object eachItem : dataList) {
				try {
					T result = mapProcessor.convert((Map<String, Object>) eachItem);
					if (result != null) {
						resultList.add(result);
					}
				} catch (Exception e) {
					Logger.error("ResultInfo", "[convert]--转换错误", e);
				}
			}

		}
		return resultList;
	}

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 	// Hele methods with "data".
 	
     public Map<String, Object> getData() {
 		return data;
 	}

 	public void setData(Map<String, Object> data) {
 		this.data = data;
 	}

 	public void setData(String key, Object value) {
 		data.put(key, value);
 	}

 	public void addData(String key, Object value) {
 		data.put(key, value);
 	}

 	public Object getData(String key) {
 		return data.get(key);
 	}
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  	// Hele methods with "errorCode".
  	
	public Integer getCode() {
		return code;
	}
	
	public Integer getErrorCode() {
		// A successful result reports CODE_SUCCESS even when a code was set. Otherwise a missing
		// code falls back to CODE_FAIL: success=false with code=null gives -1, and success=false
		// with code=-404 gives -404.
		if(success){
			return CODE_SUCCESS;
		}
		return code==null?CODE_FAIL:code;
	}
	
	public String getErrorDesc() {
		return message;
	}
    
    public void setCode(Integer errorCode) {
		this.code = errorCode;
	}
    
    static CaseInsensitiveMap<String> getCaseInsensitiveMap(Map<String, Object> map){
    	CaseInsensitiveMap<String> returnMap = new CaseInsensitiveMap<String>();
    	for (String key : map.keySet()) {
			// Null values become empty strings; other values are stored through toString after
			// getInteger.
			Object value = getInteger(map.get(key));
			returnMap.put(key, value==null?"":value.toString());
		}
    	return returnMap;
    }
    
    static List<Map<String, String>> getCaseInsensitiveMapList(List<Map<String, Object>> list){
    	// A null list gives null rather than an empty list; each map is converted separately and
    	// in order.
    	if(list==null){
    		return null;
    	}
    	List<Map<String, String>> returlList = new ArrayList<Map<String, String>>();
    	for (Map<String, Object> map : list) {
			returlList.add(getCaseInsensitiveMap(map));
		}
    	return returlList;
    }
    
	private static Object getInteger(Object intObj){
		// Integer.MIN_VALUE serves as the sign of an unparsable value, and then the object comes
		// back unchanged. Otherwise the Integer is returned only when the double parse equals it:
		// parses of 5 and 5.0 give Integer 5, while 5 and 5.5 give back the original object.
		int intVal = TypeConvert.parseInt(intObj, Integer.MIN_VALUE);
		if(intVal==Integer.MIN_VALUE){
			return intObj;
		}
		double doubleVal = TypeConvert.parseDouble(intObj, 0D);
		if(doubleVal==intVal){
			return intVal;
		}
		return intObj;
	}
    
  	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 	// The other methods.
 	
    public void setErrorDesc(String errorMsg) {
		// Writes the same field that getMessage and getErrorDesc return.
		message = errorMsg;
	}
    
    /**
     * Writes the same field as setCode; getCode returns it raw, while getErrorCode adjusts it for
     * success.
     */
    public void setErrorCode(Integer code) {
		this.code = code;
	}
}
