/*
 * Retrofit converter factory that shares one Gson between requests and responses. Responses are
 * parsed as an ApiResponse envelope around the declared return type, and GsonResponseBodyConverter
 * then checks the code and returns only the data. Request bodies get no envelope and are written
 * as plain JSON of their declared type. create() with no argument uses a default Gson.
 */
package com.belrefen.http.converter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.belrefen.http.model.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * gson解析数据工厂
 */
@SuppressWarnings("NullableProblems")
public class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    /**
     * 创建一个默认的factory
     *
     * @return  GsonConverterFactory
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * 根据给定的gson创建factory
     *
     * @param gson  gson
     * @return  GsonConverterFactory
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        // A null Gson fails here at construction rather than at the first conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                Retrofit retrofit) {
        // 将返回类型包装为ApiResponse<type>再交给gson解析
        ParameterizedType wrap = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[] { type };
            }

            @Override
            public Type getOwnerType() {
                // A null owner type describes a top-level class, which ApiResponse is.
                return null;
            }

            @Override
            public Type getRawType() {
                return ApiResponse.class;
            }
        };
        // The adapter actually produces ApiResponse objects even though it is handed over as the
        // converter's T, which is why the response converter casts its result.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(wrap));
        return new GsonResponseBodyConverter<>(this.gson, adapter);

    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                               Annotation[] methodAnnotations, Retrofit retrofit) {

        // Request bodies use the declared type directly, with no envelope.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
