/*
 * Shows the help content in a WebView built in code, with no layout resource. The action bar's up
 * arrow finishes the screen.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.models.HelpTopic;

/**
 * The help page: every stored help topic, as Controllers.Help renders them. Up or back closes it.
 */
public class HelpActivity extends BaseFragmentActivity {

    /**
     * Topic.ALL, the only topic, shows the whole page.
     */
    public static void showHelpFor(HelpTopic.Topic topic, Context ctx) {
        // The topic argument is not put into the intent, so every call opens the same page.
        ctx.startActivity(new Intent(ctx, HelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_help);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        // The content arrives already Base64-encoded, which is why "base64" is passed as the
        // encoding; the MIME type declares UTF-8 for the decoded bytes.
        webView.loadData(Controllers.Help.getBase64HelpContent(), "text/html; charset=utf-8", "base64");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in onCreate; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
