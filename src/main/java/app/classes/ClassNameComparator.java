/*
 * Orders Class objects by comparing their getName() strings lexicographically, with String
 * compareTo.
 */
package app.classes;

import java.util.Comparator;

class ClassNameComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		Class c1 = (Class)o1;
		Class c2 = (Class)o2;
		return c1.getName().compareTo(c2.getName());
	}
}
