/*
 * Selection listener with empty callbacks, so subclasses override only the one they need and leave
 * the other empty.
 */
package pl.calrimex.synergia.helpers;

import android.view.View;
import android.widget.AdapterView;

public class SimpleSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
