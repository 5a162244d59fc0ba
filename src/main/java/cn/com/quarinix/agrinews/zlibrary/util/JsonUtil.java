/*
 * Wraps one shared Gson instance. Every parse goes through the Type-based getObject, which logs
 * any failure and returns null.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 工具类（Gson）。解析失败时记录日志并返回 null。
 * 解析为 Map/List/Object 时，JSON 对象为 Map，数组为 List，数字为 Double（取值请用 TypeConvert）。
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T getObject(String json, Class<T> clazz) {
		return getObject(json, (Type) clazz);
	}

	public static <T> T getObject(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			Logger.error("JsonUtil", "解析json失败:" + json, e);
			return null;
		}
	}

	/**
	 * 解析为列表，如 getList(json, List.class)
	 */
	@SuppressWarnings("rawtypes")
	public static List getList(String json, Class<?> clazz) {
		// With a raw class such as List.class no element type is known, so the elements come back
		// in the generic forms described above.
		return (List) getObject(json, (Type) clazz);
	}

	/**
	 * 解析为指定元素类型的列表，如 new TypeToken&lt;List&lt;MediaBO&gt;&gt;() {}.getType()
	 */
	public static <T> List<T> getList(String json, Type type) {
		// T of getObject is inferred as List<T> here, so the Type must describe a list with that
		// element type.
		return getObject(json, type);
	}
}
