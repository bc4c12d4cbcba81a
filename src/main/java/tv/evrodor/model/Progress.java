package tv.evrodor.model;

import java.io.Serializable;

/** Error object of a server reply; code holds the error code (index into R.array.errors). */
public class Progress implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
