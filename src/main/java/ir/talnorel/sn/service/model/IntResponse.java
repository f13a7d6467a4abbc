/*
 * Response whose result is a single integer, read back as a count.
 */
package ir.talnorel.sn.service.model;

import java.io.Serializable;

public class IntResponse extends BaseResponse<Integer> implements Serializable {

    public int getCount() {
        return getResult();
    }
}
