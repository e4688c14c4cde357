package com.fenreren.giml.description;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The style descriptions registered as services, loaded through the class loader of the tools.
 */
public class StyleDescriptionFactory {

	private StyleDescriptionFactory() {
	}

	public static List<StyleDescription> getDescriptions() {
		List<StyleDescription> descriptions = new ArrayList<StyleDescription>();
		for (StyleDescription description : ServiceLoader.load(StyleDescription.class,
				StyleDescriptionFactory.class.getClassLoader())) {
			descriptions.add(description);
		}
		return descriptions;
	}
}
