/*
 * Retrofit converter factory that routes every response body through an ApiResponse envelope. It
 * asks Retrofit for the next converter able to read ApiResponse and wraps that converter in an
 * ApiResponseConverter. The wrapper returns only the validated payload, converted to the method's
 * declared type.
 */
package com.daltaro.di.converter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltaro.model.ModelValidator;
import com.daltaro.net.ApiResponse;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ApiResponseConverterFactory extends Converter.Factory {

  private ObjectMapper mapper;
  private ModelValidator validator;

  // Reads response bodies as ApiResponse and converts their payload to the requested type.
  public ApiResponseConverterFactory(ObjectMapper mapper, ModelValidator validator) {
    this.mapper = mapper;
    this.validator = validator;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(
      Type type, Annotation[] annotations, Retrofit retrofit) {
    // Passing this factory as skipPast makes Retrofit search only the converter factories
    // registered after it, so the lookup cannot return this factory again and recurse.
    Converter<ResponseBody, ApiResponse<?>> responseConverter =
        retrofit.nextResponseBodyConverter(this, new ApiResponseType(), annotations);
    return new ApiResponseConverter(type, responseConverter, mapper, validator);
  }

  // Raw ApiResponse type used to look up the delegate converter.
  private static class ApiResponseType implements ParameterizedType {
    @Override
    public Type[] getActualTypeArguments() {
      return new Type[0];
    }

    @Override
    public Type getRawType() {
      return ApiResponse.class;
    }

    @Override
    public Type getOwnerType() {
      return null;
    }
  }
}
