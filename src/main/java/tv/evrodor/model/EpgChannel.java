package tv.evrodor.model;

import java.util.List;

/** One channel row of the TV grid. */
public interface EpgChannel {
    int getId();

    String getName();

    List<? extends EpgProgram> getPrograms();
}
