// Stand-in for Smooch's User: the chat user of this device and the name it goes by.
package io.smooch.core;

public final class User {
    private static final User currentUser = new User();

    private String firstName;

    private User() {
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public synchronized String getFirstName() {
        return firstName;
    }

    public synchronized void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
