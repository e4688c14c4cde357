package com.fenreren.giml.generator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;

/**
 * Sorts names, attributes and children by name, without regard to case, in the order in which the
 * generator writes them and the factories read them.
 */
public class GIMLGeneratorUtils {

	private GIMLGeneratorUtils() {
	}

	public static String[] sortIngnoreCase(Collection<String> names) {
		String[] sorted = names.toArray(new String[names.size()]);
		java.util.Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		return sorted;
	}

	public static Attribute[] sortNodeAttributesByName(Node node) {
		Attribute[] sorted = node.getAttributes().toArray(new Attribute[node.getAttributeCount()]);
		java.util.Arrays.sort(sorted, new Comparator<Attribute>() {
			public int compare(Attribute a1, Attribute a2) {
				return a1.getName().compareToIgnoreCase(a2.getName());
			}
		});
		return sorted;
	}

	/**
	 * The sort is stable: children of the same name keep their order.
	 */
	public static List<Node> sortNodeChildrenByName(Node node) {
		List<Node> sorted = new ArrayList<Node>(node.getChildren());
		sorted.sort(new Comparator<Node>() {
			public int compare(Node n1, Node n2) {
				return n1.getName().compareToIgnoreCase(n2.getName());
			}
		});
		return sorted;
	}
}
