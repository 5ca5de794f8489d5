/*
 * Response holding the User that authentication returned, read through getUser.
 */
package pl.ralderix.fotosmobilelab.network.response;

import pl.ralderix.fotosmobilelab.model.User;

public class ResponseAuth extends Response {

    private User user;

    public User getUser() {
        return user;
    }
}
