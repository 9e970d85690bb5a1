/*
 * Declares a callback that receives a Hibernate Session and may throw any Throwable.
 */
package garmetix.da.util;

import org.hibernate.Session;

public interface TransactionAction
{
	void transaction(Session session) throws Throwable;
}
