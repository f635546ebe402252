package pl.calrimex.synergia.backend.utils;

import com.activeandroid.serializer.TypeSerializer;

/**
 * Stores a StringArray as its values joined with " ": an empty array as "" and null as null, so
 * that "!= ''" finds the rows that hold values.
 */
public class UtilStringArraySerializer extends TypeSerializer {

    private static final String DELIMETER = " ";

    @Override
    public Class<?> getDeserializedType() {
        return StringArray.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object o) {
        if (o == null)
            return null;

        return String.join(DELIMETER, (StringArray) o).trim();
    }

    @Override
    public StringArray deserialize(Object o) {
        if (o == null)
            return null;

        StringArray stringData = new StringArray();
        for (String s : ((String) o).split(DELIMETER)) {
            // an empty array is serialized as an empty string
            if (!s.trim().isEmpty())
                stringData.add(s.trim());
        }
        return stringData;
    }
}
