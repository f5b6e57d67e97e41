/*
 * Shows a toolbar with a back arrow and one text built from the support_details string, filled
 * with the build's version name and the base URL that AppConstraintProvider reports.
 */
package online.pelsalor.app.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import online.pelsalor.app.BuildConfig;
import online.pelsalor.app.R;
import online.pelsalor.app.helper.AppConstraintProvider;

/**
 * Tells the user how to reach support, with the app version and the server in use, which support
 * asks for.
 */
public class ContactSupportActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.support_details)
    TextView supportDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks the views up in this
        // layout.
        setContentView(R.layout.activity_contact_support);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.support_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The two values fill the string's format arguments in order, version first, then base
        // URL, and are read once per creation of the screen.
        supportDetails.setText(getString(R.string.support_details,
                BuildConfig.VERSION_NAME, AppConstraintProvider.getInstance().getBaseUrl()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
