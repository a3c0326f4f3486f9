package com.ixtatia.mbfa.android.domain.user;

/**
 * Value object of a user: the names and id from the login session and the VIN of the vehicle
 * the user works with. Stored as {@link UserEntity}.
 */
public class UserVO {
    public String givenName;
    public String lastName;
    public String id;
    public String currentVin;

    public UserVO(String givenName, String lastName, String id) {
        this.givenName = givenName;
        this.lastName = lastName;
        this.id = id;
    }

    public UserVO(String givenName, String lastName, String id, String currentVin) {
        this(givenName, lastName, id);
        this.currentVin = currentVin;
    }

    /**
     * @return given name and last name, as far as they are known
     */
    public final String getName() {
        final StringBuilder name = new StringBuilder();
        if (givenName != null && !givenName.isEmpty()) {
            name.append(givenName);
        }
        if (lastName != null && !lastName.isEmpty()) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName);
        }
        return name.toString();
    }

    @Override
    public String toString() {
        return "UserVO{"
                + "givenName='" + givenName + '\''
                + ", lastName='" + lastName + '\''
                + ", id='" + id + '\''
                + ", currentVin='" + currentVin + '\''
                + '}';
    }
}
