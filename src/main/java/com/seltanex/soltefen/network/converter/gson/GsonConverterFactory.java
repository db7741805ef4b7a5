/*
 * Connects the app's Gson to Retrofit. create() wraps one Gson instance, and whenever Retrofit
 * needs a body converter for a declared type, the factory asks that Gson for a TypeAdapter and
 * passes both to a per-type converter. Request and response converters share the same Gson, so any
 * adapters registered on it apply in both directions.
 */
package com.seltanex.soltefen.network.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory on the app's Gson: request bodies are written as JSON, and response
 * bodies go through GsonResponseBodyConverter, which also runs the models' post-parse setup.
 */
public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static GsonConverterFactory create(Gson gson) {
        // A missing Gson fails here, when the factory is built, instead of on the first call that
        // needs a converter.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // TypeToken.get keeps generic arguments, so a declared List of models gets a list adapter
        // rather than a raw one.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
