/*
 * Three scopes chained by parent: TEST's parent is POKE, POKE's is MAIN, and MAIN's is null.
 */
package dorriria.api.common;

public enum Scope
{
	MAIN(null), POKE(MAIN), TEST(POKE);

	private final Scope parent;

	private Scope(Scope parent)
	{
		this.parent = parent;
	}

	public Scope getParent()
	{
		return parent;
	}
}
