package com.fenreren.nls.generator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fedorahosted.tennera.jgettext.Catalog;
import org.fedorahosted.tennera.jgettext.Message;
import org.fedorahosted.tennera.jgettext.catalog.parse.ParseException;

public class PoParser {

	/**
	 * An extension filter for po files.
	 */
	private final static String PO = ".po"; //$NON-NLS-1$

	/** The directory containing po files. */
	private final File poFilesDir;

	/** The prefix for po files. */
	private final String header;

	/** The set of locales found in po files. */
	private final Set<NLSLocale> locales;

	/** The set of NLS message keys found in po files. */
	private final Set<String> messagesKeys;

	/** The last file on which an error has been raised. */
	private File fileLastError;


	//
	// Constructor
	//

	/**
	 * Default constructor. Initializes this object to parse the given folder
	 * containing po files. <code>header</code> is the prefix used to identify
	 * the po files to be parsed; i.e., a file with a name that does not start
	 * with <code>header</code> is ignored.
	 * 
	 * @param poFilesDir
	 *            the folder containing po files to be parsed.
	 * @param header
	 *            the prefix used to identify po files; a file with a name that
	 *            does not start with <code>header</code> is ignored.
	 */
	public PoParser(File poFilesDir, String header) {
		this.poFilesDir = poFilesDir;
		this.header = header;
		this.locales = new HashSet<NLSLocale>();
		this.messagesKeys = new HashSet<String>();
	}


	//
	// Methods
	//


	/**
	 * Parses the po files in the directory given to this object.
	 */
	public void parse() throws FileNotFoundException, IOException {

		// Only the error file is reset here; locales and messagesKeys are never cleared, so
		// calling parse twice adds the second run's entries to the first.
		fileLastError = null;

		// A null directory parses nothing and leaves both sets empty. A non-null path that is not
		// an existing directory makes listFiles throw IllegalArgumentException.
		if (poFilesDir == null) {
			return;
		}

		// Lists the po files to be parsed
		List<File> listFiles = listFiles(poFilesDir, header, PO);

		// Reads the files
		for (File file : listFiles) {

			// Parses the file
			org.fedorahosted.tennera.jgettext.PoParser parser = new org.fedorahosted.tennera.jgettext.PoParser();
			Catalog catalog = null;
			try {
				catalog = parser.parseCatalog(file);
			} catch (IOException | ParseException e) {
				// Recorded before rethrowing so callers can report the file through
				// getLastErrorOnFile. Parsing stops at the first bad file, but locales from files
				// already read stay in the set.
				fileLastError = file;
				throw new IOException(String.format("error while parsing the po file '%s'", file.getAbsoluteFile()), e); //$NON-NLS-1$
			}
			Iterator<Message> messages = catalog.iterator();

			// Get the locale name
			String fileName = file.getName();
			// The name keeps the header prefix. With header "app_", file "app_fr.po" gives
			// "app_fr" until a "Language:" header line replaces it.
			String localeName = fileName.substring(0, fileName.length() - PO.length());
			String displayName = localeName;
			// Created before the messages are read so the header entry can overwrite its names.
			NLSLocale locale = new NLSLocale(localeName, displayName);

			while (messages.hasNext()) {
				Message msg = messages.next();
				if (!msg.isObsolete() && !msg.isPlural()) {
					if (msg.isHeader()) {
						// Get the display name and the locale name, given explicitly
						String headerMsg = msg.getMsgstr();
						// The dot does not match a newline, so group 1 is the rest of the line.
						// The field must be followed by "\n", so a field on the unterminated last
						// line is not matched.
						Pattern pat = Pattern.compile("Language-Team: *(.*)\n.*"); //$NON-NLS-1$
						Matcher matcher = pat.matcher(headerMsg);
						if(matcher.find()) {
							displayName = matcher.group(1);
							locale.setDisplayName(displayName);
						}
						// Does not match "Language-Team:", because the character after "Language"
						// must be ':'.
						pat = Pattern.compile("Language: *(.*)\n.*"); //$NON-NLS-1$
						matcher = pat.matcher(headerMsg);
						if(matcher.find()) {
							localeName = matcher.group(1);
							locale.setLocaleName(localeName);
						}
					} else {
						String poOriginalMsg = msg.getMsgid();
						String poTranslationMsg = msg.getMsgstr();
						// Different msgids can give the same key ("Hello World !" and "Hello World
						// ?" both give "Hello_World__"); messagesKeys keeps it once.
						String nlsMsgKey = stringToKey(poOriginalMsg);
						locale.addTranslation(nlsMsgKey, poTranslationMsg);
						// Add the message key to the set
						messagesKeys.add(nlsMsgKey);
					}
				}
			}
			locales.add(locale);
		}
	}


	/**
	 * Returns the set of locales found in the po files. It returns an empty set
	 * if no locale was found.
	 * 
	 * @return the set of locales found in the po files or an empty set.
	 */
	public Set<NLSLocale> getLocales() {
		// This is the internal set itself, so changes made by the caller affect this parser.
		return locales;
	}


	/**
	 * Returns the set of NLS message keys found in the po files. It returns an
	 * empty set if no message key was found.
	 * 
	 * @return the set of NLS message keys found in the po files or an empty
	 *         set.
	 */
	public Set<String> getMessagesKeys() {
		return messagesKeys;
	}


	/**
	 * Returns the file that raised an error while parsing. If it returns
	 * <code>null</code>, then it means that may no error was raised.
	 * 
	 * @return the file that raised an error while parsing, or <code>null</code>
	 *         if may no error was raised.
	 */
	public File getLastErrorOnFile() {
		return fileLastError;
	}


	/**
	 * Converts the String given as parameter into a well-formed message key.
	 * <p>
	 * For instance the key <i>Hello World !</i> is converted into
	 * <i>Hello_World__</i> because the character ' ' and '!' are not
	 * authorized to be inside a method name.
	 * </p>
	 * 
	 * @param string
	 *            the string to be converted.
	 * @return the well-formed version of the given string.
	 */
	static String stringToKey(String string) {

		// Remove diacritical marks in the string
		string = Normalizer.normalize(string, Normalizer.Form.NFD);
		// NFD splits an accented letter into its base letter plus a combining mark; removing the
		// marks turns "Été" into "Ete".
		string = string.replaceAll("\\p{IncombiningDiacriticalMarks}+", ""); //$NON-NLS-1$ //$NON-NLS-2$

		int len = string.length();
		StringBuffer key = new StringBuffer();
		// An empty string throws StringIndexOutOfBoundsException here.
		char firstChar = string.charAt(0);
		if (Character.isLetter(firstChar) || firstChar == '$' || firstChar == '_') {
			key.append(firstChar);
		} else {
			key.append('_');
			// A leading digit cannot start an identifier, so it is kept after a '_': "5 ans"
			// becomes "_5_ans".
			if (Character.isDigit(firstChar)) {
				key.append(firstChar);
			}
		}
		// The pre-increment starts at index 1, because the first character was handled above.
		for (int i = 0; ++i < len;) {
			char c = string.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '$' || c == '_') {
				key.append(c);
			} else {
				key.append('_');
			}
		}
		return key.toString();
	}


	/**
	 * Lists all the files contained in the given folder, including all files in
	 * subdirectories. This method lists only files match filters defined by
	 * <code>prefix</code> and <code>extension</code>. A file with a name that
	 * does not start with <code>prefix</code> or does not end with
	 * <code>extension</code> is ignored.
	 * 
	 * @param directory
	 *            the directory to be listed.
	 * @param prefix
	 *            the prefix of the file to be listed.
	 * @param extension
	 *            the extension of the file to be listed.
	 * 
	 * @return the files matching prefix and extension found in the given
	 *         directory and all subdirectories.
	 * 
	 * @throw NullPointerException if any argument is <code>null</code>.
	 **/
	public static List<File> listFiles(File directory, String prefix, String extension) throws NullPointerException, IllegalArgumentException {
		if (!directory.exists() || !directory.isDirectory()) {
			throw new IllegalArgumentException("Given file does not denote an existing directory pathname"); //$NON-NLS-1$
		}
		List<File> files = new ArrayList<File>();
		// The order of the result follows File.listFiles, which is not specified, so the order in
		// which files are parsed is not fixed either.
		for (File child : directory.listFiles()) {
			if (child.isFile()) {
				if (child.getName().startsWith(prefix) && child.getName().endsWith(extension)) {
					files.add(child);
				}
			} else {
				// Any child that is not a regular file is treated as a directory and listed
				// recursively.
				files.addAll(listFiles(child, prefix, extension));
			}
		}
		return files;
	}

}
