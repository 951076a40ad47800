/*
 * Maps one backend reply envelope with Jackson, skipping unknown JSON keys. error, message,
 * server_time and payload are bound from JSON. data is filled afterwards through setData, and
 * ApiRequest.envelopeError reads getError and getMessage to turn a non-zero code into an
 * exception.
 */
package com.daltaro.net;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The envelope of every backend reply: {"error": int, "message": text, "server_time": ms,
 * "payload": ...}. error 0 means success; data holds the payload converted by the parser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse<T> {

    @JsonProperty("error")
    private int error;

    @JsonProperty("message")
    private String message;

    @JsonProperty("server_time")
    private long serverTime;

    /**
     * The payload stays an untyped JSON tree; its typed form goes in data.
     */
    @JsonProperty("payload")
    private JsonNode payload;

    /**
     * Never read from or written to JSON, so it stays null until setData is called.
     */
    @JsonIgnore
    private T data;

    public ApiResponse() {
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public JsonNode getPayload() {
        return payload;
    }

    public void setPayload(JsonNode payload) {
        this.payload = payload;
    }

    @JsonIgnore
    public T getData() {
        return data;
    }

    @JsonIgnore
    public void setData(T data) {
        this.data = data;
    }
}
