package tv.evrodor.model;

/** One programme cell of the TV grid. */
public interface EpgProgram {
    /** Start in seconds since the epoch. */
    long getStart();

    String getText();
}
