/*
 * A BaseResponse whose result is an Integer, with an accessor that unboxes it.
 */
package ir.talnorel.sn.service.model;

import java.io.Serializable;

public class IntValue extends BaseResponse<Integer> implements Serializable {

    /**
     * Unboxing throws NullPointerException when the response carried no result.
     */
    public int getInt() {
        return getResult();
    }

}
