/*
 * Wraps a service reply parsed from JSON into a status code, a message and a typed result, and
 * maps the numeric code to a ResultStatus. Success is decided solely from the code. getResult
 * hides the payload unless that check passes, so a null result may mean a failed call rather than
 * an empty one.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import ir.talnorel.sn.content.ServiceResponse;

public class BaseResponse<T> implements ServiceResponse<Integer, T>{
    @SerializedName("status")
    protected int resultStatusCode;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private T result;

    @Override
    public Integer getData() {
        return getStatusCode();
    }

    public BaseResponse() {
    }

    public BaseResponse(T result) {
        this.result = result;
        // Code 0 maps to Success, so a response built locally from a result reads as successful
        // and getResult returns that result.
        this.resultStatusCode = 0;
        this.message = "";
    }

    public boolean isSuccess2() {
        return getResultStatus().equals(ResultStatus.Success);
    }

    public ResultStatus getResultStatus() {
        return ResultStatus.fromStatusCode(resultStatusCode);
    }

    public void setStatusCode(int statusCode){
        this.resultStatusCode = statusCode;
    }

    public Integer getStatusCode() {
        return resultStatusCode;
    }

    @Override
    public boolean isSuccess() {
        return isSuccess2();
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        if (isSuccess2())
            return result;
        else
            return null;
    }

    public enum ResultStatus {
        AuthenticationFailed, Failure, Success;

        /**
         * Only 0 and -20 are recognized; any other code, for example -2 or 1, becomes Failure.
         */
        public static ResultStatus fromStatusCode(int statusCode) {
            switch (statusCode) {
                case 0:
                    return ResultStatus.Success;
                case -20:
                    return ResultStatus.AuthenticationFailed;
                default:
                    return ResultStatus.Failure;
            }
        }
    }
}
