/*
 * Common contract for summary-list entries: view type, display text, date and the intent to open.
 */
package pl.calrimex.synergia.adapters.data.wrappers.summary;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public interface Summarable {
    int getType();
    String getDescription();
    Intent prepareIntent(Context c);
    Date getDate();
}
