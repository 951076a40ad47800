package com.daltaro.thirdparty.billing;

/**
 * The outcome of a billing call: a response code of the Play billing service (0 is OK, positive
 * codes are the service's own) or one of the client's negative codes, with a message that ends in
 * "(response: CODE:DESCRIPTION)", e.g. "User canceled. (response: -1005:User cancelled)".
 */
public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        if (message == null || message.trim().length() == 0) {
            this.message = BillingClient.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + BillingClient.getResponseDesc(response) + ")";
        }
    }

    public boolean isSuccess() {
        return response == BillingClient.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
