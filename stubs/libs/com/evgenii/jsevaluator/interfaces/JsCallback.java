package com.evgenii.jsevaluator.interfaces;

/**
 * Stand-in for JsEvaluator's JsCallback (js-evaluator-for-android, served by no package
 * registry): receives the result of an evaluation, or its error, on the main thread.
 */
public interface JsCallback {
    void onResult(String value);

    void onError(String errorMessage);
}
