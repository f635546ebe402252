/*
 * Lists recorded failures from a FailuresController query and lets the user export them as CSV
 * text through a share chooser or clear them. It also toggles the empty-state and progress
 * overlays. loadFailures creates the query once and then reuses it. setItemsIntoList builds the
 * adapter on first use and afterwards only swaps its query. updateViews then enables the buttons
 * only when the query has items.
 */
package pl.calrimex.synergia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.FailuresListAdapter;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.controllers.FailuresController;

public class FailuresReportActivity extends BaseFragmentActivity {

    private static final String TAG = "FailuresReportActivity";
    /**
     * Fractions of the screen in each dimension, where 1 means full size; getSizesOccupancy sets
     * them from integer percentages, so 80 gives 0.8.
     */
    private static float screenOccupancyX = 1;
    private static float screenOccupancyY = 1;

    FailuresController.Query query = null;
    FailuresListAdapter adapter = null;

    Button btnExport;
    Button btnClear;

    ListView listView;
    RelativeLayout overlayNoItems;
    RelativeLayout mProgressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void closeFailureReport(){
        finish();
    }

    protected void setWindowSize() {
    }

    protected void updateViews(){
        // query must already be loaded; a count of zero disables both buttons and shows the
        // no-items overlay.
        boolean enable = query.count>0;

        btnClear.setEnabled(enable);
        btnExport.setEnabled(enable);

        overlayNoItems.setVisibility(query.count>0? View.INVISIBLE : View.VISIBLE);
    }

    protected void clearReports(){
        // After clearing, the list reloads through the same query object rather than a new one.
        Controllers.Failures.clear(query);
        refreshFailures();
    }

    /** shares the failure report as CSV text **/
    protected void saveReport(){

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/csv");
        // The whole report goes out as the text extra, and the chooser lets the user pick the
        // receiving app.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, query.toReport());

        startActivity(Intent.createChooser(shareIntent, getString(R.string.export_picker_title)));

    }

    protected void refreshFailures(){
        showProgress();
        loadFailures();
    }

    protected void loadFailures(){
        if(query == null)
        {
            query = Controllers.Failures.queryForAll();
        }
        setItemsIntoList();
    }

    protected void setItemsIntoList() {

        if(adapter == null) {
            // The adapter is created once and attached to the list; later loads only hand it the
            // query.
            adapter = new FailuresListAdapter(getLayoutInflater(), query);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setQuery(query);
        }

        // The progress overlay shown by refreshFailures is hidden once the items are set.
        hideProgress();
        updateViews();
    }

    private void getSizesOccupancy() {
        screenOccupancyX = getResources().getInteger(R.integer.failure_dialog_width)/100f;
        screenOccupancyY = getResources().getInteger(R.integer.failure_dialog_height) / 100f;
    }

    private void hideProgress(){
        mProgressLayout.setVisibility(View.GONE);
    }

    private void showProgress(){
        mProgressLayout.setVisibility(View.VISIBLE);
    }
}
