package tv.evrodor.model;

import java.io.Serializable;

/** One movie of a movie page: userId is its id, deviceKey its poster path, sessionKey its description. */
public class UserInfo implements Serializable {
    private int userId;
    private String name;
    private String deviceKey;
    private String sessionKey;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /** Nothing to reset: the item holds only the four fields above, which stay. */
    public void reset() {
    }

    /** Nothing to clear: the item holds only the four fields above, which stay. */
    public void clear() {
    }
}
