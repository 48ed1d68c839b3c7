/*
 * A checked exception that only carries a message.
 */
package nz.org.cysania.app.infrastructure.shared;

public class RegistrationException extends Exception {

    public RegistrationException(String message) {
        super(message);
    }
}
