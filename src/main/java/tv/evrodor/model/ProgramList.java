/*
 * Holds one parsed day-grid reply as three plain fields: the channel schedules, the reply's error
 * object and a messages count. Each is written through its setter, and messages has no getter
 * here.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.List;

/** Day grid reply (epg3): one Schedule per channel. */
public class ProgramList implements Serializable {
    private List<Schedule> channels;
    private Progress error;
    private long messages;

    public List<Schedule> getChannels() {
        return channels;
    }

    public void setPrograms(List<Schedule> channels) {
        this.channels = channels;
    }

    public Progress getError() {
        return error;
    }

    public void setError(Progress error) {
        this.error = error;
    }

    public void setMessages(long messages) {
        this.messages = messages;
    }
}
