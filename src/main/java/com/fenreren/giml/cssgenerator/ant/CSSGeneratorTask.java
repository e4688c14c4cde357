/*
 * Ant task that turns a set of CSS files into generated Java source through CSSGenerator. Ant
 * calls the setters from build-file attributes before execute. setCSSFilesRef fills the file list,
 * setOutputDir is required, and the package, class and method names are optional. execute checks
 * every listed path, configures one generator, parses the files in list order and then writes the
 * output to the output directory.
 */
package com.fenreren.giml.cssgenerator.ant;

import com.fenreren.giml.cssgenerator.CSSGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

public class CSSGeneratorTask extends Task {

	/**
	 * Paths from every setCSSFilesRef call; entries are only appended, so several references add
	 * up in the order they were set.
	 */
	private final List<File> _cssFiles;
	private String _generatedPackageName;
	private String _generatedClassName;
	private String _generatedMethodName;
	private File _outputDirectory;

	public CSSGeneratorTask() {

		_cssFiles = new ArrayList<File>();
	}

	@Override
	public void execute() throws BuildException {

		super.execute();

		// Every file is checked before any parsing starts, so a missing path fails the build
		// before generate is ever called.
		for (final File cssFile : _cssFiles) {

			if (!cssFile.exists()) {

				throw new BuildException(String.format("File %s does not exist", cssFile.getAbsolutePath()));
			}

			if (!cssFile.isFile()) {

				throw new BuildException(String.format("%s does not denote a file path", cssFile.getAbsolutePath()));
			}
		}

		if (_outputDirectory == null) {

			throw new BuildException("outputDir must be set.");
		}

		try {

			final CSSGenerator cssGenerator = new CSSGenerator();

			// A null name means the attribute was not set, and the generator keeps its own
			// setting.
			if (_generatedPackageName != null) {

				cssGenerator.setGeneratedPackageName(_generatedPackageName);
			}
			if (_generatedClassName != null) {

				cssGenerator.setGeneratedClassName(_generatedClassName);
			}
			if (_generatedMethodName != null) {

				cssGenerator.setGeneratedMethodName(_generatedMethodName);
			}
			for (final File file : _cssFiles) {

				cssGenerator.parseFile(file);
			}
			cssGenerator.generate(_outputDirectory);
		}
		catch (final Exception exception) {

			// The validation failures above are thrown outside the try and pass through as they
			// are; only exceptions from the generator are wrapped here.
			throw new BuildException(exception);
		}
	}

	public void setGeneratedPackageName(final String packageName) {

		_generatedPackageName = packageName;
	}

	public void setGeneratedClassName(final String className) {

		_generatedClassName = className;
	}

	public void setGeneratedMethodName(final String methodName) {

		_generatedMethodName = methodName;
	}

	public void setOutputDir(final File outputDirectory) {

		_outputDirectory = outputDirectory;
	}

	public void setCSSFilesRef(final Reference reference) {

		// The reference is resolved through a Path bound to this task's project, and each listed
		// entry becomes one File.
		final Path dependenciesAsPath = new Path(getProject());

		dependenciesAsPath.setRefid(reference);

		final String[] paths = dependenciesAsPath.list();

		for (final String path : paths) {

			_cssFiles.add(new File(path));
		}
	}
}
