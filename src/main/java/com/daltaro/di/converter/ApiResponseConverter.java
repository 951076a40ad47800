/*
 * Retrofit response converter that first parses the body as an ApiResponse envelope with a
 * delegate converter, then passes the envelope's payload through ModelValidator.validateInvariants
 * and lets Jackson convert the result into the requested type.
 */
package com.daltaro.di.converter;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltaro.model.ModelValidator;
import com.daltaro.net.ApiResponse;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

public class ApiResponseConverter<T> implements Converter<ResponseBody, T> {

  private ObjectMapper mapper;
  private Type type;
  private ModelValidator validator;
  private Converter<ResponseBody, ApiResponse<T>> responseConverter;

  ApiResponseConverter(
      Type type, Converter<ResponseBody,
      ApiResponse<T>> responseConverter,
      ObjectMapper mapper,
      ModelValidator validator) {
    this.responseConverter = responseConverter;
    this.mapper = mapper;
    this.type = type;
    this.validator = validator;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    ApiResponse<T> response = responseConverter.convert(value);
    // The target JavaType is built from the reflective Type on each call, so generic types such as
    // List<Foo> keep their type arguments during conversion.
    JavaType javaType = mapper.getTypeFactory().constructType(type);
    return mapper.convertValue(validator.validateInvariants(response.getPayload()), javaType);
  }
}
