/*
 * A BaseResponse whose result is a String, with getStringValue returning that result.
 */
package ir.talnorel.sn.service.model;

import java.io.Serializable;

public class StringResponse extends BaseResponse<String> implements Serializable {
    public String getStringValue(){
        return getResult();
    }
}
