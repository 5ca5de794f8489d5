/*
 * Response holding one company's formats, which StartActivity stores on the selected company.
 */
package pl.ralderix.fotosmobilelab.network.response;

import java.util.List;

import pl.ralderix.fotosmobilelab.model.Format;

public class ResponseGetFormats extends Response {

    private List<Format> formats;

    public List<Format> getFormats() {
        return formats;
    }
}
