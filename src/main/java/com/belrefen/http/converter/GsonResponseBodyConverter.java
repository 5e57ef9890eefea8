/*
 * Unwraps the ApiResponse envelope and decides between data and error by the code field. Codes 0,
 * 100, 11999999 and 11040002 return the data. Codes 104, 105 and 999 throw ApiException with code
 * 104 and the server's message. Any other code throws ApiException carrying the server's own code
 * and message.
 */
package com.belrefen.http.converter;

import retrofit2.Converter;

import com.belrefen.net.exception.ApiException;
import com.belrefen.http.model.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

@SuppressWarnings("NullableProblems")
/**
 * 数据响应转换
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @SuppressWarnings("unchecked")
    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // The cast holds because the factory built this adapter for ApiResponse<type>, not for
            // T itself.
            ApiResponse<T> apiResponse = (ApiResponse<T>) adapter.fromJson(value.charStream());
            int code = apiResponse.getCode();
            switch (code) {
                case 0:
                case 100:
                case 11999999: {
                    // The data is returned as parsed, so a missing data or result field yields
                    // null.
                    return apiResponse.getData();
                }

                case 104:
                case 105: {
                    // 105 and, below, 999 are reported as 104, so callers see one code for all
                    // three cases.
                    throw new ApiException(104, apiResponse.getMessage());
                }

                case 999:
                    throw new ApiException(104, apiResponse.getMessage());


                case 11040002: {
                    return apiResponse.getData();
                }

                default: {
                    // For example, a code of 500 reaches the caller as ApiException(500, message).
                    throw new ApiException(apiResponse.getCode(), apiResponse.getMessage());
                }

            }

        } finally {
            // The body is closed whether data is returned or an exception is thrown, including
            // parse failures from fromJson.
            value.close();
        }
    }
}
