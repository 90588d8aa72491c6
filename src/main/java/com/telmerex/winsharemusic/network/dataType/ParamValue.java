/*
 * Public-field code/value pair whose constructor sets both fields at once.
 */
package com.telmerex.winsharemusic.network.dataType;

public class ParamValue {
    public String code;
    public String value;

    public ParamValue(String code, String value) {
        this.code = code;
        this.value = value;
    }
}
