package tv.evrodor.parser;

import com.a.a.b.a_2;

import java.io.IOException;

import tv.evrodor.model.Progress;

public abstract class BaseJsonParser {
    /**
     * Reads an error object. Only "code" is kept, carried in the Progress seconds field; a missing
     * code gives 0.
     */
    protected static Progress parseError(a_2 reader) throws IOException {
        int e = 0;
        reader.c();
        while (reader.e()) {
            switch (reader.g()) {
                case "code":
                    e = reader.k();
                    break;
                case "message":
                    reader.h();
                    break;
                default:
                    reader.l();
            }
        }
        reader.d();
        Progress error = new Progress();
        error.setSeconds(e);
        return error;
    }

    public boolean isLenient() {
        return false;
    }
}
