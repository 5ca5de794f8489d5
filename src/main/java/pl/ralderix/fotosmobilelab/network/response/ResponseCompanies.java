/*
 * Response holding the companies that StartActivity turns into rows of its list.
 */
package pl.ralderix.fotosmobilelab.network.response;

import java.util.List;

import pl.ralderix.fotosmobilelab.model.Company;

public class ResponseCompanies extends Response {

    private List<Company> companies;

    public List<Company> getCompanies() {
        return companies;
    }
}
