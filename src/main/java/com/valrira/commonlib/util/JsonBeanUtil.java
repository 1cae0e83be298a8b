/*
 * Fills a new bean from a JSON object by reflection. For each key that names a field declared by
 * the class, it invokes the declared setter named set plus the key with its first letter
 * uppercased, whose parameter is the field's type. Primitive, wrapper and String fields get the
 * raw JSON value. List and Map fields are built from nested arrays or objects, or from strings
 * that hold them, and List elements of bean type are converted recursively through
 * jsonStringToBean. Any exception in the main loop abandons the whole bean and returns null.
 */
package com.valrira.commonlib.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBeanUtil {

    /**
     * json字符串转 Bean
     *
     * @param jsonStr 字符串
     * @param cl      Bean对应的类
     * @param <T>     类泛型
     * @return 转换后的Bean
     */
    public static <T> T jsonStringToBean(String jsonStr, Class<T> cl) {
        // Malformed JSON text is logged and gives null, and any conversion failure in
        // jsonObjectToBean also ends in null.
        try {
            JSONObject json = new JSONObject(jsonStr);
            return jsonObjectToBean(json, cl);
        } catch (JSONException e) {
            LogUtil.logWarnWithThrowable("jsonToBean", e);
        }
        return null;
    }

    // json 对象转 bean
    public static <T> T jsonObjectToBean(JSONObject json, Class<T> cl) {
        try {
            // Needs a public no-argument constructor; without one, getConstructor throws and the
            // method returns null.
            T t_cl = cl.getConstructor().newInstance();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = json.get(key);
                // A JSON null, or a key the bean has no field for, leaves the bean as it is.
                if (value == JSONObject.NULL) {
                    continue;
                }
                Field field;
                try {
                    // Only fields declared by cl itself match, not inherited ones.
                    field = cl.getDeclaredField(key);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                Class<?> type_cl = field.getType();
                // Fields of any other type that are neither a List nor a Map, arrays included, are
                // left unset.
                if (!type_cl.isPrimitive() && !isPrimitiveWrapper(type_cl) &&
                        type_cl != String.class) {
                    if (type_cl.isArray()) {
                        System.out.println("isArray");
                    } else if (List.class.isAssignableFrom(type_cl)) {
                        Type gen_type = field.getGenericType();
                        if (gen_type instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) gen_type;
                            // Takes the List's first type argument as a Class. A wildcard or
                            // nested generic there fails the cast and aborts the whole bean.
                            Class gen_type_cl = (Class) pt.getActualTypeArguments()[0];
                            List<Object> arr_list = new ArrayList<>();
                            JSONArray json_arr;
                            try {
                                // value may be a string that holds a JSON array. If that parse
                                // fails, including when value is already a JSONArray and the
                                // String cast throws, value is used directly as a JSONArray.
                                json_arr = new JSONArray((String) value);
                            } catch (Exception e) {
                                json_arr = (JSONArray) value;
                            }
                            if (gen_type_cl.isPrimitive() || isPrimitiveWrapper(gen_type_cl) ||
                                    gen_type_cl == String.class) {
                                // Scalar elements are added as org.json returns them, such as
                                // Integer, Double or String, with no conversion to the declared
                                // element type.
                                for (int i = 0; i < json_arr.length(); i++) {
                                    arr_list.add(json_arr.get(i));
                                }
                            } else {
                                for (int i = 0; i < json_arr.length(); i++) {
                                    // Each object element is serialized and parsed again through
                                    // jsonStringToBean. An element that fails becomes a null entry
                                    // in the list instead of aborting the bean.
                                    JSONObject obj = (JSONObject) json_arr.get(i);
                                    arr_list.add(jsonStringToBean(obj.toString(),
                                            gen_type_cl));
                                }
                            }
                            // The setter must be declared on cl with exactly the field's type as
                            // its parameter; for example, the key items on a List field needs
                            // setItems(List).
                            Method method = cl.getDeclaredMethod("set" +
                                    key.substring(0, 1).toUpperCase(Locale.ROOT) +
                                    key.substring(1), type_cl);
                            method.invoke(t_cl, arr_list);
                        }
                    } else if (Map.class.isAssignableFrom(type_cl)) {
                        // An empty-string value is skipped. value can't be Java null here, because
                        // JSON null was already skipped above.
                        if (null != value && !value.equals("")) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject json_map;
                            try {
                                json_map = new JSONObject((String) value);
                            } catch (Exception e) {
                                json_map = (JSONObject) value;
                            }
                            Iterator<String> json_it = json_map.keys();
                            while (json_it.hasNext()) {
                                String j_key = json_it.next();
                                // Copies only the top-level entries, so nested objects stay
                                // JSONObject values in the map.
                                map.put(j_key, json_map.get(j_key));
                            }
                            Method method = cl.getDeclaredMethod("set" +
                                    key.substring(0, 1).toUpperCase(Locale.ROOT) +
                                    key.substring(1), type_cl);
                            method.invoke(t_cl, map);
                        }
                    } else {
                        System.out.println("else");
                    }
                } else {
                    Method method = cl.getDeclaredMethod("set" +
                            key.substring(0, 1).toUpperCase(Locale.ROOT) +
                            key.substring(1), type_cl);
                    // The value is passed without conversion. If its runtime type can't fit the
                    // setter, invoke throws and the whole bean becomes null, as with a JSON number
                    // for a String field or a decimal (Double) for an int field.
                    method.invoke(t_cl, value);
                }
            }
            return t_cl;
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable("jsonToBean", e);
        }
        return null;
    }

    // 是否为包装类
    private static boolean isPrimitiveWrapper(Class<?> cl) {
        try {
            // Wrapper classes expose a static TYPE field holding their primitive class, so
            // Integer.TYPE is int. A class without that field gives false.
            Field type = cl.getField("TYPE");
            return ((Class) type.get(null)).isPrimitive();
        } catch (Exception e) {
            return false;
        }
    }

}
