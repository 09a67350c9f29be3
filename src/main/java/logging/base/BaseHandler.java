/*
 * Declares an empty class with no fields or methods of its own.
 */
package logging.base;

public class BaseHandler {
}
