package pl.calrimex.synergia.backend.networking.utils;

import com.fasterxml.jackson.databind.util.StdConverter;

/**
 * A simple converter implementation that uses Jackson converters.
 * If the value is a String, it is returned unchanged.
 * Otherwise String.valueOf(value) is returned.
 */
public class ToStringConverter extends StdConverter<Object, String> {
    @Override
    public String convert(Object value) {
        // A null value becomes the string "null", never a null result.
        return value instanceof String ? (String) value : String.valueOf(value);
    }
}
