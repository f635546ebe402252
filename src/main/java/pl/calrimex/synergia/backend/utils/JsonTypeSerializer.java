package pl.calrimex.synergia.backend.utils;

import com.activeandroid.serializer.TypeSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stores a column of the given type as JSON text, as Unit.LessonRangeList.Serializer does. Null
 * maps to null both ways, and text that cannot be written or read also gives null.
 */
public abstract class JsonTypeSerializer extends TypeSerializer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Class<?> type;

    protected JsonTypeSerializer(Class<?> type) {
        this.type = type;
    }

    @Override
    public Class<?> getDeserializedType() {
        return type;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        if (data == null) return null;

        try {
            return MAPPER.writeValueAsString(data);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object deserialize(Object data) {
        if (data == null) return null;

        try {
            return MAPPER.readValue((String) data, type);
        } catch (Exception e) {
            return null;
        }
    }
}
