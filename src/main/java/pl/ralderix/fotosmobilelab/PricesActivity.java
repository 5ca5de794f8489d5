/*
 * Shows one company's price list. The Company arrives as EXTRA_COMPANY in the launching intent, or
 * from saved state after recreation, and its formats feed a PricesAdapter bound to the list view.
 */
package pl.ralderix.fotosmobilelab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import pl.ralderix.fotosmobilelab.adapter.PricesAdapter;
import pl.ralderix.fotosmobilelab.model.Company;

public class PricesActivity extends AppCompatActivity {
  public static final String EXTRA_COMPANY = "PricesActivity.EXTRA_COMPANY";
  private static final String STATE_COMPANY = "PricesActivity.STATE_COMPANY";

  private Company company;
  private PricesAdapter pricesAdapter;
  private ListView listView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_prices);
    if (getIntent() != null) {
      company = (Company) getIntent().getSerializableExtra(EXTRA_COMPANY);
    }
    // On recreation the saved company replaces the intent extra.
    if (savedInstanceState != null) {
      company = (Company) savedInstanceState.getSerializable(STATE_COMPANY);
    }
    // getFormats() is called directly, so a company must come from either the intent or the saved
    // state.
    pricesAdapter = new PricesAdapter(company.getFormats(), this);
    listView = (ListView) findViewById(R.id.activity_prices_list_view);
    listView.setAdapter(pricesAdapter);
  }

  /**
   * Saves the company so that onCreate can rebuild the list after recreation.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(STATE_COMPANY, company);
  }
}
