/*
 * Checks TransactionRunner against an in-memory H2 database. One run creates the item table, a
 * second inserts a row and commits, and a third inserts and then throws, which must be rolled
 * back. count opens its own session, so it sees only committed rows.
 */
package garmetix.da.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.Test;

public class TransactionRunnerTest
{
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after each session closes, so the table
	 * outlives the run that made it.
	 */
	private final SessionFactory factory = new Configuration()
			.setProperty("hibernate.connection.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1")
			.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect").buildSessionFactory();

	private final TransactionAction insert = session -> session
			.createNativeQuery("INSERT INTO item VALUES (?1)").setParameter(1, "a").executeUpdate();

	private String count()
	{
		try (Session session = factory.openSession())
		{
			return session.createNativeQuery("SELECT COUNT(*) FROM item").getSingleResult().toString();
		}
	}

	@Test
	public void commitsOnSuccessAndRollsBackOnError() throws Throwable
	{
		TransactionRunner.run(factory,
				session -> session.createNativeQuery("CREATE TABLE item (name VARCHAR(9))").executeUpdate());
		TransactionRunner.run(factory, insert);
		assertEquals("1", count());

		Error error = new Error();
		// The same Error must come out of run, and the count staying at 1 shows the insert before
		// it was undone.
		assertSame(error, assertThrows(Error.class, () -> TransactionRunner.run(factory, session ->
		{
			insert.transaction(session);
			throw error;
		})));
		assertEquals("1", count());
	}
}
