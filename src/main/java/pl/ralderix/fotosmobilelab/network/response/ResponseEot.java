package pl.ralderix.fotosmobilelab.network.response;

/**
 * The server answers eot with an empty object.
 */
public class ResponseEot extends Response {
}
