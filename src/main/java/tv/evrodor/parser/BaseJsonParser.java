package tv.evrodor.parser;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import tv.evrodor.model.Progress;

public abstract class BaseJsonParser {
    /**
     * Reads an error object. Only "code" is kept, carried in the Progress code field; a missing
     * code gives 0.
     */
    protected static Progress parseError(JsonReader reader) throws IOException {
        int e = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "code":
                    e = reader.nextInt();
                    break;
                case "message":
                    reader.nextString();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        Progress error = new Progress();
        error.setCode(e);
        return error;
    }

    public boolean isLenient() {
        return false;
    }
}
