/*
 * Empty serializable root of the model hierarchy, annotated to ignore unknown properties and skip
 * null values.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseModelEmptyClass implements Serializable {
}
