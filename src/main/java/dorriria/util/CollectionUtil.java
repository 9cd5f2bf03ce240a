/*
 * Builds a one-element list that can still be changed, unlike Collections.singletonList, so
 * callers may add to it.
 */
package dorriria.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil
{
	public static <T> List<T> singletonList(T item)
	{
		List<T> list = new ArrayList<T>();
		list.add(item);
		return list;
	}
}
