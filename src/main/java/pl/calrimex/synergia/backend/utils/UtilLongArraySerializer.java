/*
 * ActiveAndroid type serializer that stores a LongArray in one text column as space-separated
 * numbers and reads it back. Null maps to null in both directions.
 */
package pl.calrimex.synergia.backend.utils;

import com.activeandroid.serializer.TypeSerializer;

public class UtilLongArraySerializer extends TypeSerializer {

    private static final String DELIMETER = " ";

    @Override
    public Class<?> getDeserializedType() {
        return LongArray.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object o) {
        if (o == null)
            return null;

        LongArray longArray = (LongArray) o;

        StringBuilder stringBuilder = new StringBuilder();
        for (Long data : longArray) {
            stringBuilder.append(data).append(DELIMETER);
        }

        // trim drops the trailing delimiter, so [12, 23, 55] becomes "12 23 55" and an empty array
        // becomes "".
        return stringBuilder.toString().trim();
    }

    @Override
    public LongArray deserialize(Object o) {
        if (o == null)
            return null;

        String data = (String) o;
        // The delimiter must match the one serialize uses, because rows already stored are parsed
        // with it.
        String[] splitData = data.split(DELIMETER);

        LongArray longData = new LongArray();
        for (String s : splitData) {
            // an empty array is serialized as an empty string
            if (s.trim().isEmpty())
                continue;
            longData.add(Long.valueOf(s.trim()));
        }

        return longData;
    }
}
