/*
 * Response holding one company's papers, which StartActivity stores on the selected company.
 */
package pl.ralderix.fotosmobilelab.network.response;

import java.util.List;

import pl.ralderix.fotosmobilelab.model.Paper;

public class ResponseGetPapers extends Response {

    private List<Paper> papers;

    public List<Paper> getPapers() {
        return papers;
    }
}
