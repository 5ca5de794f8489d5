/*
 * Launches the app: the incoming intent goes to IntentHandler with the shared cart, then the
 * company list is requested. The companies response fills the list. A tap stores the tapped
 * company in selectedCompany and requests its formats and papers. Each of those two responses
 * writes its list onto that company and then tries to open the login. All three requests report
 * back to this activity through onSuccess and onError, which tell them apart by request type.
 */
package pl.ralderix.fotosmobilelab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.ralderix.fotosmobilelab.controller.AppConstants;
import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Company;
import pl.ralderix.fotosmobilelab.network.ApiCall;
import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.ResponseListener;
import pl.ralderix.fotosmobilelab.network.request.Request;
import pl.ralderix.fotosmobilelab.network.request.RequestCompanies;
import pl.ralderix.fotosmobilelab.network.request.RequestGetFormats;
import pl.ralderix.fotosmobilelab.network.request.RequestGetPapers;
import pl.ralderix.fotosmobilelab.network.response.Response;
import pl.ralderix.fotosmobilelab.network.response.ResponseCompanies;
import pl.ralderix.fotosmobilelab.network.response.ResponseGetFormats;
import pl.ralderix.fotosmobilelab.network.response.ResponseGetPapers;
import pl.ralderix.fotosmobilelab.session.LoginActivity;
import pl.ralderix.fotosmobilelab.utils.IntentHandler;

/**
 * Launcher: puts images shared to the app into the cart, lists the lab's companies and, once the
 * tapped company's formats and papers are in, opens LoginActivity with it.
 */
public class StartActivity extends AppCompatActivity implements ResponseListener {

    private ListView listView;
    /**
     * Starts empty until the companies response replaces it. Row N of the list is companies.get(N)
     * because the names are added in the same order as the companies.
     */
    private List<Company> companies = new ArrayList<>();
    /**
     * The company whose formats and papers are being loaded. Both responses write into this one
     * object, which is the same instance as the tapped list entry.
     */
    private Company selectedCompany;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        new IntentHandler(this, Cart.getInstance()).handle(getIntent());
        listView = (ListView) findViewById(R.id.activity_start_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCompany(companies.get(position));
            }
        });
        // The answer comes back to onSuccess with type COMPANIES, or to onError.
        ApiCall.call(this, new RequestCompanies(AppConstants.APP_KEY), this);
    }

    private void selectCompany(Company company) {
        selectedCompany = company;
        // Both requests are sent here and this code does not depend on which answers first:
        // whichever response lands second finds both lists set and opens the login.
        ApiCall.call(this, new RequestGetFormats(company.getId()), this);
        ApiCall.call(this, new RequestGetPapers(company.getId()), this);
    }

    /**
     * Opens the login only when both the formats and the papers of the company have arrived.
     */
    private void openLoginWhenLoaded() {
        // Null means that list has not arrived yet, so a response carrying a null list keeps the
        // screen here.
        if (selectedCompany.getFormats() != null && selectedCompany.getPapers() != null) {
            Intent intent = new Intent(this, LoginActivity.class);
            // The company goes along as a Serializable extra, carrying the formats and papers just
            // loaded onto it.
            intent.putExtra(AppConstants.EXTRA_COMPANY, selectedCompany);
            startActivity(intent);
            // Finishing removes the start screen, so Back from the login does not return to the
            // company list.
            finish();
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        if (request.getType() == Request.Type.COMPANIES) {
            // From here on, taps index into these companies.
            companies = ((ResponseCompanies) response).getCompanies();
            List<String> names = new ArrayList<>();
            for (Company company : companies) {
                names.add(company.getName());
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        } else if (request.getType() == Request.Type.GET_FORMATS) {
            selectedCompany.setFormats(((ResponseGetFormats) response).getFormats());
            openLoginWhenLoaded();
        } else if (request.getType() == Request.Type.GET_PAPERS) {
            selectedCompany.setPapers(((ResponseGetPapers) response).getPapers());
            openLoginWhenLoaded();
        }
    }

    @Override
    public void onError(Request request, Error error) {
        // Every failed request shows the same message, whatever its type. Nothing is retried, and
        // a tapped company stays selected.
        Toast.makeText(this, R.string.start_request_failure, Toast.LENGTH_LONG).show();
    }
}
