/*
 * Declares a single run method that returns an Object and may throw any Exception.
 */
package dorriria.util;

public interface Callable
{
	Object run() throws Exception;
}
