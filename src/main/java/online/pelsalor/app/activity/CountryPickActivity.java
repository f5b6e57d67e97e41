package online.pelsalor.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.R;
import online.pelsalor.app.adapter.MyCountryRecyclerViewAdapter;
import online.pelsalor.app.model.Country;
import online.pelsalor.app.model.CountryBundleObject;
import online.pelsalor.app.util.ContactsUtil;

/**
 * Lists every country, grouped under initial letters. The chosen one is handed back through Hawk
 * under "COUNTRY_PICK_COUNTRY", which the login and register screens read when they resume.
 */
public class CountryPickActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_pick);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.country_pick_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyCountryRecyclerViewAdapter(ContactsUtil.getAllCountriesWithDivider(this), this));
    }

    /**
     * Stores the country with its calling code ("+90") and ISO code ("TR"), then closes.
     */
    public void onCountrySelected(Country country) {
        Hawk.put("COUNTRY_PICK_COUNTRY", new CountryBundleObject(country.getName(), country.getCode(), country.getIso()));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
