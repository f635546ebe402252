/*
 * List of string ids that can load the matching Realization rows from the local ActiveAndroid
 * database. It prints itself as a bracket-free, comma-separated list.
 */
package pl.calrimex.synergia.backend.utils;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.networking.models.Realizations;

public class StringArray extends ArrayList<String> {

    public StringArray() {
    }

    public StringArray(List<String> strings) {
        super(strings);
    }

    public static StringArray newFromListOfRealizationPointers(List<Realizations.Pointer> pointers) {
        StringArray stringArray = new StringArray();
        // pointers must be non-null, because the loop reads it directly; each pointer's id is
        // copied in order.
        for (Realizations.Pointer pointer : pointers) {
            stringArray.add(pointer.id);
        }
        return stringArray;
    }

    /**
     * Zwraca listę obiektów Realization zapisanych w bazie danych, których Id znajdują się w tej tablicy
     * @return Lista obiektów Realization
     */
    public List<Realization> toListOfRealizations() {
        // One ? placeholder per element, so three ids give "?, ?, ?". The ids are bound as
        // arguments through toArray() rather than spliced into the SQL text.
        String inStr = String.join(", ", Collections.nCopies(size(), "?"));
        return new Select().distinct().from(Realization.class).where("RealizationId IN " + " (" + inStr + ") ", toArray()).execute();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : this) {
            if (stringBuilder.length() > 0)
                stringBuilder.append(", ");
            stringBuilder.append(str);
        }

        return stringBuilder.toString();
    }
}
