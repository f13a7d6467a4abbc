/*
 * Maps an exception to a category with a localized message for toasts. fromException scans the
 * constants in declaration order for one that lists the exception's exact class, unwraps an
 * ExecutionException to its cause, and otherwise returns UNKNOWN_ERROR. getMessage turns the
 * category into a string resource.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.CacheMissException;
import ir.talnorel.sn.shamim.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public enum ErrorKind {
    UNKNOWN_ERROR(Exception.class),
    NETWORK_ERROR(UnknownHostException.class),
    CONNECTION_TIME_OUT(TimeoutException.class, SocketTimeoutException.class),
    DATA_INVALID(com.google.gson.JsonSyntaxException.class, com.google.gson.JsonParseException.class, com.google.gson.stream.MalformedJsonException.class),
    CACHE_INVALID(CacheMissException.class);

    private Class<? extends Exception>[] exceptions;

    private ErrorKind(Class<? extends Exception>... exceptions) {
        this.exceptions = exceptions;
    }

    public static ErrorKind fromException(Throwable e) {
        ErrorKind[] values = ErrorKind.values();
        for (ErrorKind type : values) {
            for (Class anyClass : type.exceptions) {
                // This is an exact class comparison, so a subclass of a listed exception does not
                // match and ends as UNKNOWN_ERROR unless it is itself listed.
                if (anyClass.equals(e.getClass())) {
                    return type;
                }
            }
        }

        if (e instanceof ExecutionException) {
            // Example: an ExecutionException whose cause is a SocketTimeoutException matches
            // nothing in the loop, and the recursive call then yields CONNECTION_TIME_OUT.
            return fromException(e.getCause());
        }

        return UNKNOWN_ERROR;
    }

    public String getMessage() {
        Context context = MyApplication.getAppContext();
        int res;
        switch (this) {
            case NETWORK_ERROR:
            // A cache miss reports the same text as an unknown host.
            case CACHE_INVALID:
                res = R.string.message_network_error;
                break;
            case CONNECTION_TIME_OUT:
                res = R.string.message_connection_timeout;
                break;
            case DATA_INVALID:
                res = R.string.message_data_invalid;
                break;
            default:
                res = R.string.message_unknown_error;
                break;
        }
        return context.getString(res);
    }
}
