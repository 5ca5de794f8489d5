/*
 * Holds the signed-in user's id, name and phone number. Only the phone number has a setter.
 */
package pl.ralderix.fotosmobilelab.model;

import java.io.Serializable;

public class User implements Serializable {

    private long id;
    private String name;
    private String phoneNumber;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * How the user signs in; the value is the type that RequestAuth sends.
     */
    public enum AccountType {
        PHOTO_LAB(0),
        FACEBOOK(1),
        GOOGLE(2);

        /**
         * Each constant's number is fixed explicitly (PHOTO_LAB 0, FACEBOOK 1, GOOGLE 2), so
         * reordering the constants keeps the numbers sent.
         */
        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
