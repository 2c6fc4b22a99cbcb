/*
 * Wraps one Jackson ObjectMapper, configured once in the constructor so empty beans serialize
 * without error, to turn JSON text into typed objects or string-keyed maps and to turn objects
 * back into JSON text. getInstance hands out a shared instance created on first call, and every
 * conversion method goes through that same mapper; parse and mapping failures reach the caller as
 * IOException subclasses.
 */
package com.belvatix.utils;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;

/**
 * Json转换工具类
 */
public class JacksonUtil {
	/**
	 * Set lazily by getInstance with no locking; because the constructor is public, separately
	 * built instances with their own mapper can also exist.
	 */
	static JacksonUtil mJacksonUtil;
	ObjectMapper oBjectMapper = new ObjectMapper();
	JsonFactory mJsonFactory;

	public static JacksonUtil getInstance() {
		if (mJacksonUtil == null) {
			mJacksonUtil = new JacksonUtil();
		}
		return mJacksonUtil;
	}

	public JacksonUtil() {
		// 避免空JavaBean类序列化异常
		oBjectMapper.configure(
				SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		mJsonFactory = oBjectMapper.getJsonFactory();
	}

	/**
	 * json字符串转对象
	 */
	public <T> T jsonToObject(String jsonStr, Class<T> cls)
			throws JsonParseException, IOException {
		return oBjectMapper.readValue(jsonStr, cls);
	}

	/**
	 * 对象转Json字符串
	 */
	public String objectToJson(Object t) throws JsonGenerationException,
			JsonMappingException, IOException {
		return oBjectMapper.writeValueAsString(t);
	}

	/**
	 * Json转HashMap对象
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> jsonToHashMap(String jsonStr)
			throws JsonParseException, JsonMappingException, IOException {
		// The anonymous TypeReference subclass keeps the full generic type at runtime, so Jackson
		// builds a HashMap whose nested JSON objects and arrays become maps and lists.
		return oBjectMapper.readValue(jsonStr,
				new TypeReference<HashMap<String, Object>>() {
				});
	}

}
