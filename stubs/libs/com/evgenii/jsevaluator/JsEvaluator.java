package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for JsEvaluator (js-evaluator-for-android, served by no package registry), with the
 * one call this app makes. The JavaScript runs in Mozilla Rhino instead of a WebView; as with the
 * library, the result is delivered to the callback later, on the main thread, as the JavaScript
 * text of the returned value (a score of 3 arrives as "3").
 */
public class JsEvaluator {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsEvaluator(Context context) {
    }

    /**
     * Evaluates jsCode, then calls the function it defines under functionName with args.
     */
    public void callFunction(String jsCode, final JsCallback resultCallback, String functionName, Object... args) {
        org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
        String result = null;
        String error = null;
        try {
            rhino.setOptimizationLevel(-1);
            Scriptable scope = rhino.initStandardObjects();
            rhino.evaluateString(scope, jsCode, "jsCode", 1, null);
            Object function = scope.get(functionName, scope);
            if (function instanceof org.mozilla.javascript.Function) {
                Object[] jsArgs = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    jsArgs[i] = org.mozilla.javascript.Context.javaToJS(args[i], scope);
                }
                Object value = ((org.mozilla.javascript.Function) function).call(rhino, scope, scope, jsArgs);
                result = org.mozilla.javascript.Context.toString(value);
            } else {
                error = functionName + " is not a function";
            }
        } catch (RhinoException e) {
            error = e.getMessage();
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        final String value = result;
        final String errorMessage = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorMessage == null) {
                    resultCallback.onResult(value);
                } else {
                    resultCallback.onError(errorMessage);
                }
            }
        });
    }
}
