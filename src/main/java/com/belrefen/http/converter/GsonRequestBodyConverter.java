/*
 * Writes a value as a JSON request body. Gson's JsonWriter encodes the value as UTF-8 into an
 * in-memory okio Buffer, and the resulting bytes become a RequestBody tagged "application/json;
 * charset=UTF-8".
 */
package com.belrefen.http.converter;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * 数据请求转换
 */
public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset utf8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), utf8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer chain into the buffer. Without it, characters still held in
        // the OutputStreamWriter would be missing from the body.
        jsonWriter.close();
        // readByteString drains the whole buffer into an immutable ByteString for the body.
        return RequestBody.create(mediaType, buffer.readByteString());
    }
}
