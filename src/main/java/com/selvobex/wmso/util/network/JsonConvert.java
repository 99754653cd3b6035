/*
 * Turns an OkGo HTTP response body into the caller's type with one shared Gson. convertResponse
 * chooses the target type in this order: an explicit Type, then a Class, then the type argument of
 * the subclass's generic superclass. It then hands off to parseParameterizedType, parseClass or
 * parseType. For PjResult<...> targets the parsed code is checked, and any code other than "0000"
 * is thrown as UnionRuntimeException carrying the server message.
 */
package com.selvobex.wmso.util.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>描述：自定义Json转换器</p>
 */
public class JsonConvert<T> implements Converter<T> {

    /**
     * Only one of clazz and type is set by the constructors; when both are null, convertResponse
     * fills type on the first response.
     */
    protected Class<T> clazz;
    protected Type type;


    /**
     * With no argument the converter must be a subclass such as new JsonConvert<Foo>(){}. On a
     * plain JsonConvert the generic superclass is Object.class, and the cast at 284 throws
     * ClassCastException.
     */
    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {

        // A Class target goes straight to parseClass and skips the PjResult code check.
        if (type == null) {
            if (clazz != null) {
                return parseClass(response, clazz);
            } else {
                // 未指定类型时，从子类声明的泛型父类中取出实际类型参数
                Type genType = getClass().getGenericSuperclass();
                // The result is stored in the field, so later responses on the same converter skip
                // this lookup. For example, a subclass of JsonConvert<PjResult<String>> yields
                // PjResult<String>.
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            }
        }

        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    private static Gson create() {
        return GsonHolder.getInstance();
    }
    /**
     * This path handles types that are neither a Class nor a ParameterizedType, such as generic
     * arrays, and parses them with no code check.
     */
    private T parseType(okhttp3.Response response, Type type) throws Exception {
        if (type == null) return null;
        T data = null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        data = create().fromJson(jsonReader, type);
        response.close();
        return data;
    }

    /**
     * 针对返回class为String,JSONObject,JSONArray,T
     */
    private T parseClass(Response response, Class<?> Clazz) throws Exception {
        T o = null;
        if (Clazz == null)
        return o;
        ResponseBody body = response.body();
        if (body == null)
        return o;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // body.string() reads the whole body and closes it, which is why only the Gson branch
        // closes the response itself.
        if (Clazz == String.class) o = (T) body.string();
        else if (Clazz == JSONObject.class) o = (T) new JSONObject(body.string());
        else if (Clazz == JSONArray.class) o = (T) new JSONArray(body.string());
        else {
            o = (T) create().fromJson(jsonReader, Clazz);
            response.close();
        }
        return o;
    }

    /**
     * 针对参数化类型，PjResult<T>需校验返回码
     */
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {

        if (type == null) return null;

        T data = null;

        ResponseBody body = response.body();
        if (body == null) return null;

        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();
        // Only the first type argument is checked, for example Void for PjResult<Void> or
        // List<Foo> for PjResult<List<Foo>>.
        Type typeArguments = type.getActualTypeArguments()[0];
        // Any other generic type, such as List<Foo>, is parsed without a code check.
        if (rawType != PjResult.class) {
            data = create().fromJson(jsonReader, type);
            response.close();
        } else {
            // PjResult<Void> is read as SimpleResponse; as below, only code "0000" is passed on.
            if (typeArguments == Void.class) {
                SimpleResponse simpleResponse = create().fromJson(jsonReader, SimpleResponse.class);
                response.close();
                if (!AppCodeEnum.SUCCESS.getCode().equals(simpleResponse.code)) {
                    throw new UnionRuntimeException(simpleResponse.msg);
                }
                data = (T) simpleResponse.toPjResult();
            } else {
                // Parsing with the full generic type gives the payload inside PjResult its real
                // type.
                PjResult pjResult = create().fromJson(jsonReader, type);
                response.close();
                String code = pjResult.getCode();
                if (code.equals(AppCodeEnum.SUCCESS.getCode())){
                    data = (T) pjResult;
                }else{
                    // The server's text becomes the exception message, so an error handler
                    // downstream can show it.
                    throw new UnionRuntimeException(pjResult.getmessage());
                }
            }
        }
        return data;
    }

    /**
     * This holder class is first loaded on the first create() call, so the Gson is built lazily,
     * and JVM class initialization guards its construction.
     */
    private static class GsonHolder {
        // Dates are read as epoch milliseconds, e.g. 1000 becomes one second after the epoch;
        // a date string in the JSON fails here. Built once, so requests on several threads share it.
        private static final Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsJsonPrimitive().getAsLong()))
                .create();

        public static Gson getInstance() {
            return gson;
        }
    }
}
