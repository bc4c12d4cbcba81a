package tv.evrodor.model;

import java.io.Serializable;

/** Error object of a server reply; seconds holds the error code (index into R.array.errors). */
public class Progress implements Serializable {
    private int seconds;

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
