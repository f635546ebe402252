/*
 * Serializable holder for an id and a resource URL copied from a REST pointer; both start as empty
 * strings.
 */
package pl.calrimex.synergia.backend.models;

import java.io.Serializable;

import pl.calrimex.synergia.backend.networking.models.RestImplementedSkill;

public class ImplementedSkill implements Serializable {
    public String id = "";
    public String url = "";

    private static final String EMPTY_STRING = "";

    /**
     * rms must be non-null, and any null field in it replaces the empty-string default with null.
     */
    public static ImplementedSkill newFromRest(RestImplementedSkill.Pointer rms) {
        ImplementedSkill result = new ImplementedSkill();

        result.id = rms.id;
        result.url = rms.resourceUrl;

        return result;
    }
}
