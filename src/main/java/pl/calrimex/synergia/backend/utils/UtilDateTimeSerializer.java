package pl.calrimex.synergia.backend.utils;

import com.activeandroid.serializer.TypeSerializer;

import org.joda.time.DateTime;

/**
 * Stores a joda DateTime as its epoch milliseconds, like the java.util.Date columns, so that
 * queries can order by it.
 */
public class UtilDateTimeSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return DateTime.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return Long.class;
    }

    @Override
    public Long serialize(Object o) {
        return o == null ? null : ((DateTime) o).getMillis();
    }

    @Override
    public DateTime deserialize(Object o) {
        return o == null ? null : new DateTime((long) (Long) o);
    }
}
