package garmetix.da.util;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * Runs a TransactionAction inside a Hibernate transaction.
 */
public class TransactionRunner
{
	/**
	 * Opens a session, runs the action in a transaction and commits it. On any Throwable the
	 * transaction is rolled back and the Throwable thrown on; the session is closed in every case.
	 *
	 * @param sessionFactory the caller's session factory
	 * @param action the action to run
	 * @throws Throwable whatever the action throws
	 */
	public static void run(SessionFactory sessionFactory, TransactionAction action) throws Throwable
	{
		try (Session session = sessionFactory.openSession())
		{
			Transaction transaction = session.beginTransaction();
			try
			{
				action.transaction(session);
				transaction.commit();
			}
			catch (Throwable t)
			{
				transaction.rollback();
				throw t;
			}
		}
	}
}
